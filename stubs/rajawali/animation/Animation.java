// Stand-in for the Rajawali 3D engine's rajawali.animation.Animation (no GL): a timed, interpolated
// effect advanced by the scene each frame.
package rajawali.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Animation {
    /**
     * NONE runs once; RESTART and REVERSE run repeatCount more times (REVERSE alternating
     * direction); INFINITE and REVERSE_INFINITE repeat forever.
     */
    public enum RepeatMode { NONE, INFINITE, RESTART, REVERSE, REVERSE_INFINITE }

    /** Seconds. */
    protected double mDuration;
    protected Interpolator mInterpolator = new LinearInterpolator();
    protected RepeatMode mRepeatMode = RepeatMode.NONE;
    protected int mRepeatCount;

    private final List<IAnimationListener> mListeners = new CopyOnWriteArrayList<>();
    // play() may come from a worker thread.
    private volatile boolean mPlaying;
    private boolean mStarted;
    private boolean mEnded;
    private boolean mReversed;
    private double mElapsed;
    private int mRepeats;

    public void setDurationMilliseconds(long milliseconds) {
        mDuration = milliseconds / 1000.0;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void registerListener(IAnimationListener listener) {
        mListeners.add(listener);
    }

    /** Starts (or, once ended, restarts) the animation from its next frame. */
    public void play() {
        if (mEnded) {
            mStarted = mEnded = mReversed = false;
            mElapsed = 0;
            mRepeats = 0;
        }
        mPlaying = true;
    }

    /** Advances a playing animation by deltaTime seconds and applies it. */
    public void update(double deltaTime) {
        if (!mPlaying)
            return;
        if (!mStarted) {
            mStarted = true;
            onStart();
            for (IAnimationListener listener : mListeners)
                listener.onAnimationStart(this);
        }
        mElapsed += deltaTime;
        while (mElapsed >= mDuration && repeats()) {
            mElapsed -= mDuration;
            mRepeats++;
            if (mRepeatMode == RepeatMode.REVERSE || mRepeatMode == RepeatMode.REVERSE_INFINITE)
                mReversed = !mReversed;
            for (IAnimationListener listener : mListeners)
                listener.onAnimationRepeat(this);
        }
        boolean ended = mElapsed >= mDuration;
        double fraction = ended ? 1 : mElapsed / mDuration;
        double interpolated = mInterpolator.getInterpolation((float) (mReversed ? 1 - fraction : fraction));
        applyTransformation(interpolated);
        for (IAnimationListener listener : mListeners)
            listener.onAnimationUpdate(this, interpolated);
        if (ended) {
            mPlaying = false;
            mEnded = true;
            for (IAnimationListener listener : mListeners)
                listener.onAnimationEnd(this);
        }
    }

    private boolean repeats() {
        if (mDuration <= 0)
            return false;
        switch (mRepeatMode) {
            case INFINITE:
            case REVERSE_INFINITE:
                return true;
            case RESTART:
            case REVERSE:
                return mRepeats < mRepeatCount;
            default:
                return false;
        }
    }

    /** Called on the first frame, before the first update: capture the starting state here. */
    protected void onStart() {
    }

    /** Applies the effect at the interpolated time, 0 = start, 1 = end. */
    protected abstract void applyTransformation(double interpolatedTime);
}
