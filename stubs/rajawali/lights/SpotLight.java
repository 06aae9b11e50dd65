// Stand-in for the Rajawali 3D engine's rajawali.lights.SpotLight (no GL): a light cone turned by an orientation.
package rajawali.lights;

import rajawali.math.Quaternion;

public class SpotLight extends ALight {
    protected final Quaternion mOrientation = new Quaternion();

    public void setOrientation(Quaternion orientation) {
        mOrientation.setAll(orientation);
    }
}
