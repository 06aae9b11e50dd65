// Stand-in for the Rajawali 3D engine's rajawali.animation.ColorAnimation3D (no GL): blends the
// object's ARGB colour channel by channel.
package rajawali.animation;

public class ColorAnimation3D extends Animation3D {
    private final int mFromColor;
    private final int mToColor;

    public ColorAnimation3D(int fromColor, int toColor) {
        mFromColor = fromColor;
        mToColor = toColor;
    }

    @Override
    protected void applyTransformation(double t) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (mFromColor >>> shift) & 0xff;
            int to = (mToColor >>> shift) & 0xff;
            color |= ((int) Math.round(from + (to - from) * t) & 0xff) << shift;
        }
        mTransformable3D.setColor(color);
    }
}
