// Stand-in for the Rajawali 3D engine's rajawali.animation.RotateAnimation3D (no GL): turns the object
// from its Euler angles at start to the given ones (degrees), as its callers expect.
package rajawali.animation;

import rajawali.math.vector.Vector3;

public class RotateAnimation3D extends Animation3D {
    private final Vector3 mToRotation;
    private final Vector3 mFromRotation = new Vector3();

    public RotateAnimation3D(double xRotate, double yRotate, double zRotate) {
        mToRotation = new Vector3(xRotate, yRotate, zRotate);
    }

    @Override
    protected void onStart() {
        mFromRotation.setAll(mTransformable3D.getRotX(), mTransformable3D.getRotY(), mTransformable3D.getRotZ());
    }

    @Override
    protected void applyTransformation(double t) {
        mTransformable3D.setRotation(mFromRotation.x + (mToRotation.x - mFromRotation.x) * t,
                mFromRotation.y + (mToRotation.y - mFromRotation.y) * t,
                mFromRotation.z + (mToRotation.z - mFromRotation.z) * t);
    }
}
