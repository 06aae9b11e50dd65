// Stand-in for the Rajawali 3D engine's rajawali.lights.ALight (no GL): a light's colour and power.
package rajawali.lights;

public abstract class ALight {
    protected final float[] mColor = { 1, 1, 1 };
    protected float mPower = 1;

    public void setColor(float r, float g, float b) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
    }

    /** RGB of an ARGB colour. */
    public void setColor(int color) {
        setColor(((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f);
    }

    public void setPower(float power) {
        mPower = power;
    }
}
