// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.ATexture (no GL): a named texture
// and the bitmap it shows.
package rajawali.materials.textures;

import android.graphics.Bitmap;

public abstract class ATexture {
    public static class TextureException extends Exception {
    }

    protected final String mTextureName;
    protected volatile Bitmap mBitmap;

    protected ATexture(String textureName) {
        mTextureName = textureName;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
