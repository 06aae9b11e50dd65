// Stand-in for the Rajawali 3D engine's rajawali.animation.ScaleAnimation3D (no GL): scales the object
// from its scale at start to the given one.
package rajawali.animation;

import rajawali.math.vector.Vector3;

public class ScaleAnimation3D extends Animation3D {
    private final Vector3 mToScale;
    private final Vector3 mFromScale = new Vector3();

    public ScaleAnimation3D(Vector3 toScale) {
        mToScale = toScale.clone();
    }

    @Override
    protected void onStart() {
        mFromScale.setAll(mTransformable3D.getScaleX(), mTransformable3D.getScaleY(), mTransformable3D.getScaleZ());
    }

    @Override
    protected void applyTransformation(double t) {
        mTransformable3D.setScaleX(mFromScale.x + (mToScale.x - mFromScale.x) * t);
        mTransformable3D.setScaleY(mFromScale.y + (mToScale.y - mFromScale.y) * t);
        mTransformable3D.setScaleZ(mFromScale.z + (mToScale.z - mFromScale.z) * t);
    }
}
