// Stand-in for the Rajawali 3D engine's rajawali.animation.TranslateAnimation3D (no GL): moves the
// object along a straight line.
package rajawali.animation;

import rajawali.math.vector.Vector3;

public class TranslateAnimation3D extends Animation3D {
    private final Vector3 mFrom;
    private final Vector3 mTo;

    public TranslateAnimation3D(Vector3 from, Vector3 to) {
        mFrom = from.clone();
        mTo = to.clone();
    }

    @Override
    protected void applyTransformation(double t) {
        mTransformable3D.setPosition(mFrom.x + (mTo.x - mFrom.x) * t, mFrom.y + (mTo.y - mFrom.y) * t,
                mFrom.z + (mTo.z - mFrom.z) * t);
    }
}
