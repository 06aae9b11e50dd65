// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.Texture (no GL): a diffuse texture
// from a bitmap or a drawable resource.
package rajawali.materials.textures;

import android.graphics.Bitmap;

public class Texture extends ATexture {
    private int mResourceId = -1;

    public Texture(String textureName, Bitmap bitmap) {
        super(textureName);
        mBitmap = bitmap;
    }

    public Texture(String textureName, int resourceId) {
        super(textureName);
        mResourceId = resourceId;
    }

    /** The drawable resource, or -1 for a bitmap texture. */
    public int getResourceId() {
        return mResourceId;
    }
}
