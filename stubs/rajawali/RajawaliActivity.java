// Stand-in for the Rajawali 3D engine's rajawali.RajawaliActivity (no GL): hosts the surface view and
// plays the GL thread's surface events for its renderer on the main looper.
package rajawali;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import rajawali.renderer.RajawaliRenderer;

public class RajawaliActivity extends Activity {
    protected FrameLayout mLayout;
    /** Never given a GL renderer: nothing draws on it. */
    protected GLSurfaceView mSurfaceView;

    private RajawaliRenderer mRenderer;
    private boolean mSurfaceCreated;
    private boolean mIsResumed;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The surface exists while the activity is resumed; it is created once per renderer. */
    private final Runnable mCreateSurface = new Runnable() {
        @Override
        public void run() {
            if (mRenderer != null && mIsResumed && !mSurfaceCreated) {
                mSurfaceCreated = true;
                // Runs on the main thread with null GL arguments, whereas a GLSurfaceView renderer
                // normally gets this call on the GL thread with a live context.
                mRenderer.onSurfaceCreated(null, null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new GLSurfaceView(this);
        mLayout = new FrameLayout(this);
        mLayout.addView(mSurfaceView);
        setContentView(mLayout);
    }

    /** A replaced renderer gets onSurfaceDestroyed; the new one gets its surface on a later loop turn. */
    public void setRenderer(RajawaliRenderer renderer) {
        if (renderer == mRenderer)
            return;
        destroySurface();
        mRenderer = renderer;
        mMainHandler.post(mCreateSurface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
        if (mSurfaceCreated)
            mRenderer.onVisibilityChanged(true);
        else
            mMainHandler.post(mCreateSurface);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
        if (mSurfaceCreated)
            mRenderer.onVisibilityChanged(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainHandler.removeCallbacks(mCreateSurface);
        destroySurface();
        mRenderer = null;
    }

    private void destroySurface() {
        if (mSurfaceCreated) {
            mSurfaceCreated = false;
            mRenderer.onSurfaceDestroyed();
        }
    }
}
