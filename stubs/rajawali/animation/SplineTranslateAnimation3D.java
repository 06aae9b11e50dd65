// Stand-in for the Rajawali 3D engine's rajawali.animation.SplineTranslateAnimation3D (no GL): moves the
// object along a curve.
package rajawali.animation;

import rajawali.curves.CatmullRomCurve3D;

public class SplineTranslateAnimation3D extends Animation3D {
    private final CatmullRomCurve3D mSpline;

    public SplineTranslateAnimation3D(CatmullRomCurve3D spline) {
        mSpline = spline;
    }

    @Override
    protected void applyTransformation(double t) {
        mTransformable3D.setPosition(mSpline.calculatePoint(t));
    }
}
