// Stand-in for the Rajawali 3D engine's rajawali.animation.mesh.SkeletalAnimationSequence (no GL): the
// frames of a skeletal animation (animated joint components per frame) and their rate.
package rajawali.animation.mesh;

public class SkeletalAnimationSequence {
    private final String mName;
    private final double[][] mFrames;
    private final int mFrameRate;

    public SkeletalAnimationSequence(String name, double[][] frames, int frameRate) {
        mName = name;
        mFrames = frames;
        mFrameRate = frameRate;
    }

    public int getNumFrames() {
        return mFrames.length;
    }

    /** Frames per second. */
    public int getFrameRate() {
        return mFrameRate;
    }
}
