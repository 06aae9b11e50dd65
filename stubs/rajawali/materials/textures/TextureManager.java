// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.TextureManager (no GL): keeps what
// each texture last uploaded to the stand-in GPU.
package rajawali.materials.textures;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public class TextureManager {
    private final Map<ATexture, Bitmap> mUploaded = new HashMap<>();

    /** Uploads the texture's current bitmap again. */
    public synchronized void replaceTexture(ATexture texture) {
        // Rajawali re-uploads the texture's bitmap to the GPU here; this stub only records the
        // bitmap in the map.
        mUploaded.put(texture, texture.getBitmap());
    }

    /** The bitmap the texture last uploaded, or null. */
    public synchronized Bitmap getUploadedBitmap(ATexture texture) {
        return mUploaded.get(texture);
    }
}
