// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.AlphaMapTexture (no GL): a bitmap
// used as an alpha mask.
package rajawali.materials.textures;

import android.graphics.Bitmap;

public class AlphaMapTexture extends ATexture {
    public AlphaMapTexture(String textureName, Bitmap bitmap) {
        super(textureName);
        mBitmap = bitmap;
    }
}
