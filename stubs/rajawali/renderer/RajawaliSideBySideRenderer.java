// Stand-in for the Rajawali 3D engine's rajawali.renderer.RajawaliSideBySideRenderer (no GL): the
// screen is split into a left and a right eye view of the same camera.
package rajawali.renderer;

import android.content.Context;

public class RajawaliSideBySideRenderer extends RajawaliRenderer {
    // Output options; without GL they are only recorded.
    protected boolean mLensDistortion;
    protected boolean mOverlayEnabled = true;
    protected boolean mIsConfirm;
    protected boolean mAnimated = true;
    protected boolean mInteractive = true;

    public RajawaliSideBySideRenderer(Context context) {
        super(context);
    }

    @Override
    public int getEyeCount() {
        return 2;
    }

    public void allowLensDistortion(boolean allow) {
        mLensDistortion = allow;
    }

    public void setOverlayEnabled(boolean enabled) {
        mOverlayEnabled = enabled;
    }

    public void setIsConfrim(boolean isConfirm) {
        mIsConfirm = isConfirm;
    }

    public void setAnimated(boolean animated) {
        mAnimated = animated;
    }

    public void setInteractive(boolean interactive) {
        mInteractive = interactive;
    }
}
