// Stand-in for the Rajawali 3D engine's rajawali.Camera (no GL): starts at the origin looking down -Z.
package rajawali;

import rajawali.math.Quaternion;

public class Camera extends ATransformable3D {
    protected final Quaternion mOrientation = new Quaternion();
    /** Vertical field of view in degrees. */
    protected double mFieldOfView = 45;
    protected double mFarPlane = 120;

    public void setOrientation(Quaternion orientation) {
        mOrientation.setAll(orientation);
    }

    /** Copies the orientation into the given quaternion and returns it. */
    public Quaternion getOrientation(Quaternion out) {
        return out.setAll(mOrientation);
    }

    public void setFieldOfView(double degrees) {
        mFieldOfView = degrees;
    }

    public double getFieldOfView() {
        return mFieldOfView;
    }

    public void setFarPlane(double farPlane) {
        mFarPlane = farPlane;
    }

    public double getFarPlane() {
        return mFarPlane;
    }
}
