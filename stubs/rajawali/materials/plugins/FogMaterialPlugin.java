// Stand-in for the Rajawali 3D engine's rajawali.materials.plugins.FogMaterialPlugin (no GL): the fog settings.
package rajawali.materials.plugins;

public final class FogMaterialPlugin {
    private FogMaterialPlugin() {
    }

    public enum FogType { LINEAR }

    public static class FogParams {
        public final FogType type;
        /** ARGB colour. */
        public final int color;
        public final float near;
        public final float far;

        public FogParams(FogType type, int color, float near, float far) {
            this.type = type;
            this.color = color;
            this.near = near;
            this.far = far;
        }
    }
}
