// Stand-in for the Rajawali 3D engine's rajawali.Capabilities (no GL): the limits of a fixed stand-in GPU.
package rajawali;

public class Capabilities {
    private static final Capabilities INSTANCE = new Capabilities();

    private Capabilities() {
    }

    public static Capabilities getInstance() {
        return INSTANCE;
    }

    /** GL_MAX_TEXTURE_SIZE of the stand-in GPU. */
    public int getMaxTextureSize() {
        // Fixed value; the engine's class reads it from the GL context.
        return 4096;
    }
}
