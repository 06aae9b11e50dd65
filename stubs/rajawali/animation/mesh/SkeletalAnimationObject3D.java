// Stand-in for the Rajawali 3D engine's rajawali.animation.mesh.SkeletalAnimationObject3D (no GL): a
// jointed mesh that plays an animation sequence, looping, at the sequence's frame rate.
package rajawali.animation.mesh;

import android.os.SystemClock;

import rajawali.Object3D;

public class SkeletalAnimationObject3D extends Object3D {
    private final int mNumJoints;
    private SkeletalAnimationSequence mSequence;
    private boolean mPlaying;
    private long mStartTime;

    public SkeletalAnimationObject3D(int numJoints) {
        mNumJoints = numJoints;
    }

    public void setAnimationSequence(SkeletalAnimationSequence sequence) {
        mSequence = sequence;
    }

    public SkeletalAnimationSequence getAnimationSequence() {
        return mSequence;
    }

    /** Plays the sequence from its first frame. */
    public void play() {
        mStartTime = SystemClock.uptimeMillis();
        mPlaying = true;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /** The frame shown now: 0 until playing, then advancing at the frame rate and looping. */
    public int getCurrentFrame() {
        if (!mPlaying || mSequence == null)
            return 0;
        long frame = (SystemClock.uptimeMillis() - mStartTime) * mSequence.getFrameRate() / 1000;
        return (int) (frame % mSequence.getNumFrames());
    }
}
