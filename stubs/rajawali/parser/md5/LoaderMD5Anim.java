// Stand-in for the Rajawali 3D engine's rajawali.parser.md5.LoaderMD5Anim (no GL): reads the frames of
// an MD5 animation raw resource into a sequence.
package rajawali.parser.md5;

import java.util.ArrayList;
import java.util.List;

import rajawali.animation.mesh.SkeletalAnimationSequence;
import rajawali.math.Quaternion;
import rajawali.parser.ALoader;
import rajawali.parser.ParsingException;
import rajawali.renderer.RajawaliRenderer;

public class LoaderMD5Anim extends ALoader {
    private final String mAnimationName;
    private SkeletalAnimationSequence mSequence;

    public LoaderMD5Anim(String animationName, RajawaliRenderer renderer, int resourceId) {
        super(renderer.getContext().getResources(), resourceId);
        mAnimationName = animationName;
    }

    /** Each frame must hold numAnimatedComponents values; there must be numFrames frames, at least one. */
    public LoaderMD5Anim parse() throws ParsingException {
        int numFrames = 0, frameRate = 0, numComponents = 0;
        List<double[]> frames = new ArrayList<>();
        List<Double> frame = null;
        try {
            for (String[] t : readTokens()) {
                if (t[0].equals("numFrames")) {
                    numFrames = Integer.parseInt(t[1]);
                } else if (t[0].equals("frameRate")) {
                    frameRate = Integer.parseInt(t[1]);
                } else if (t[0].equals("numAnimatedComponents")) {
                    numComponents = Integer.parseInt(t[1]);
                } else if (t[0].equals("frame") && t[t.length - 1].equals("{")) {
                    frame = new ArrayList<>();
                } else if (frame != null && t[0].equals("}")) {
                    if (frame.size() != numComponents)
                        throw new ParsingException("Frame " + frames.size() + " holds " + frame.size() + " components, not " + numComponents);
                    double[] values = new double[frame.size()];
                    for (int i = 0; i < values.length; i++)
                        values[i] = frame.get(i);
                    frames.add(values);
                    frame = null;
                } else if (frame != null) {
                    for (String value : t)
                        frame.add(Double.parseDouble(value));
                }
            }
        } catch (RuntimeException e) {
            throw new ParsingException("Invalid MD5 animation data", e);
        }
        if (frames.isEmpty() || frames.size() != numFrames || frameRate <= 0)
            throw new ParsingException("MD5 animation data declares " + numFrames + " frames at " + frameRate + " fps but holds " + frames.size());
        // Rajawali combines each frame with the hierarchy and base frame to build a skeleton pose.
        // This stub ignores those blocks and keeps only each frame's raw component values.
        mSequence = new SkeletalAnimationSequence(mAnimationName, frames.toArray(new double[0][]), frameRate);
        return this;
    }

    public SkeletalAnimationSequence getParsedAnimationSequence() {
        return mSequence;
    }

    /** A unit quaternion from its x, y, z as MD5 stores it (w is the non-positive root). */
    static Quaternion orientation(double x, double y, double z) {
        double t = 1 - x * x - y * y - z * z;
        return new Quaternion(t < 0 ? 0 : -Math.sqrt(t), x, y, z);
    }
}
