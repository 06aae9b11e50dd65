// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.AnimatedGIFTexture (no GL): an
// animated GIF drawable played from its first frame.
package rajawali.materials.textures;

import android.os.SystemClock;

public class AnimatedGIFTexture extends ATexture {
    private final int mResourceId;
    private long mStartTime = SystemClock.uptimeMillis();
    private long mPlayTime;

    public AnimatedGIFTexture(String textureName, int resourceId) {
        super(textureName);
        mResourceId = resourceId;
    }

    /** Goes back to the first frame. */
    public void rewind() {
        mStartTime = SystemClock.uptimeMillis();
        mPlayTime = 0;
    }

    /** Moves to the frame due now. */
    public void update() throws TextureException {
        // Rajawali draws the GIF frame due now into the texture's bitmap and uploads it; this stub
        // only records the elapsed play time.
        mPlayTime = SystemClock.uptimeMillis() - mStartTime;
    }

    /** Milliseconds played since the last rewind, as of the last update. */
    public long getPlayTime() {
        return mPlayTime;
    }
}
