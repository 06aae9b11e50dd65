// Stand-in for the Rajawali 3D engine's rajawali.materials.textures.CubeMapTexture (no GL): six faces
// (+x, -x, +y, -y, +z, -z) from drawable resources.
package rajawali.materials.textures;

public class CubeMapTexture extends ATexture {
    private final int[] mResourceIds;
    private boolean mEnvironmentTexture;

    public CubeMapTexture(String textureName, int[] resourceIds) {
        super(textureName);
        mResourceIds = resourceIds.clone();
    }

    public int[] getResourceIds() {
        return mResourceIds.clone();
    }

    /** Marks the cube map as an environment (reflection) map. */
    public void isEnvironmentTexture(boolean environmentTexture) {
        mEnvironmentTexture = environmentTexture;
    }
}
