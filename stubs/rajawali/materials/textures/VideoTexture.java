// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.VideoTexture (no GL): a texture fed
// by a media player or a camera preview.
package rajawali.materials.textures;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;

public class VideoTexture extends ATexture {
    private MediaPlayer mMediaPlayer;
    private Camera mCamera;
    private SurfaceTexture.OnFrameAvailableListener mFrameListener;

    public VideoTexture(String textureName, MediaPlayer mediaPlayer) {
        super(textureName);
        mMediaPlayer = mediaPlayer;
    }

    public VideoTexture(String textureName, Camera camera, SurfaceTexture.OnFrameAvailableListener listener) {
        super(textureName);
        mCamera = camera;
        mFrameListener = listener;
    }

    /** Latches the latest video frame into the texture; without GL there is no frame to latch. */
    public void update() {
    }
}
