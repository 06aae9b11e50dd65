// Stand-in for the Rajawali 3D engine's rajawali.renderer.RajawaliRenderer (no GL): plays the GL
// thread's frame loop with a Handler on the main looper.
package rajawali.renderer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.Camera;
import rajawali.materials.textures.TextureManager;
import rajawali.math.Quaternion;
import rajawali.scene.RajawaliScene;

public class RajawaliRenderer {
    // Public: classes of the project's scene package that are no subclasses read them.
    public Context mContext;
    public TextureManager mTextureManager;
    /** Frames per second. */
    protected double mFrameRate = 60;

    private final RajawaliScene mCurrentScene = new RajawaliScene();
    private final Camera mCurrentCamera = new Camera();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSceneInitialized;
    private boolean mRendering;
    private long mLastFrameTime;

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            // An exception thrown here ends the loop, as it would kill the GL thread.
            onDrawFrame(null);
            if (mRendering) {
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, getFrameDelay());
            }
        }
    };

    public RajawaliRenderer(Context context) {
        mContext = context;
        mTextureManager = new TextureManager();
    }

    public Context getContext() {
        return mContext;
    }

    public void setFrameRate(double frameRate) {
        mFrameRate = frameRate;
    }

    /** Milliseconds between two frames: 1000 / frame rate, rounded down (16 at 60 fps, 8 at 120). */
    public long getFrameDelay() {
        return Math.max(1, (long) (1000 / mFrameRate));
    }

    public RajawaliScene getCurrentScene() {
        return mCurrentScene;
    }

    public Camera getCurrentCamera() {
        return mCurrentCamera;
    }

    public void setCameraOrientation(Quaternion orientation) {
        mCurrentCamera.setOrientation(orientation);
    }

    /** Number of side-by-side eye views the screen is split into. */
    public int getEyeCount() {
        return 1;
    }

    /** Builds the scene; runs once, from the first onSurfaceCreated. */
    public void initScene() {
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!mSceneInitialized) {
            mSceneInitialized = true;
            initScene();
        }
        startRendering();
    }

    public void onSurfaceDestroyed() {
        stopRendering();
    }

    public void onVisibilityChanged(boolean visible) {
        if (visible)
            startRendering();
        else
            stopRendering();
    }

    /** Draws one frame: onRender with the seconds since the previous frame (or since rendering started). */
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.uptimeMillis();
        double elapsed = (now - mLastFrameTime) / 1000.0;
        mLastFrameTime = now;
        // Rajawali clears the GL buffers and draws the current scene here; this stub draws nothing
        // and only advances the scene through onRender.
        onRender(elapsed);
    }

    /** Advances the scene's registered animations by deltaTime seconds. */
    protected void onRender(double deltaTime) {
        mCurrentScene.render(deltaTime);
    }

    /** Schedules frames every getFrameDelay() ms, the first one a frame delay from now. */
    public void startRendering() {
        mLastFrameTime = SystemClock.uptimeMillis();
        mRendering = true;
        mHandler.removeCallbacks(mFrameTask);
        mHandler.postDelayed(mFrameTask, getFrameDelay());
    }

    /** Stops the frames; true if they were running. */
    protected boolean stopRendering() {
        mHandler.removeCallbacks(mFrameTask);
        boolean wasRendering = mRendering;
        mRendering = false;
        return wasRendering;
    }

    public boolean isRendering() {
        return mRendering;
    }
}
