// Stand-in for the Rajawali 3D engine's rajawali.lights.DirectionalLight (no GL): light from one direction.
package rajawali.lights;

import rajawali.math.vector.Vector3;

public class DirectionalLight extends ALight {
    protected final Vector3 mDirection;

    public DirectionalLight(double x, double y, double z) {
        mDirection = new Vector3(x, y, z);
    }
}
