// Stand-in for the Rajawali 3D engine's rajawali.materials.Material (no GL): shading settings and textures.
package rajawali.materials;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.ATexture.TextureException;

public class Material {
    private final List<ATexture> mTextures = new CopyOnWriteArrayList<>();
    // Shading settings; nothing draws here.
    private boolean mLightingEnabled;
    private DiffuseMethod.Lambert mDiffuseMethod;
    private SpecularMethod.Phong mSpecularMethod;
    private final double[] mAmbientIntensity = { 0.2, 0.2, 0.2 };
    private float mColorInfluence = 1;
    private float mTime;

    public void enableLighting(boolean enabled) {
        mLightingEnabled = enabled;
    }

    public void setDiffuseMethod(DiffuseMethod.Lambert diffuseMethod) {
        mDiffuseMethod = diffuseMethod;
    }

    public void setSpecularMethod(SpecularMethod.Phong specularMethod) {
        mSpecularMethod = specularMethod;
    }

    public void setAmbientIntensity(double r, double g, double b) {
        mAmbientIntensity[0] = r;
        mAmbientIntensity[1] = g;
        mAmbientIntensity[2] = b;
    }

    /** Adds the texture unless the material already holds it. */
    public void addTexture(ATexture texture) throws TextureException {
        // Rajawali also throws TextureException once the material already holds its maximum number
        // of textures; this stub never throws here.
        if (!mTextures.contains(texture))
            mTextures.add(texture);
    }

    public void removeTexture(ATexture texture) {
        mTextures.remove(texture);
    }

    public List<ATexture> getTextureList() {
        return new ArrayList<>(mTextures);
    }

    /** How much the object's colour shows against its textures, 0 to 1. */
    public void setColorInfluence(float influence) {
        mColorInfluence = influence;
    }

    /** Shader time in seconds. */
    public void setTime(float time) {
        mTime = time;
    }
}
