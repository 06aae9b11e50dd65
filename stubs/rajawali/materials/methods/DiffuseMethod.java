// Stand-in for the Rajawali 3D engine's rajawali.materials.methods.DiffuseMethod (no GL): diffuse shading methods.
package rajawali.materials.methods;

public final class DiffuseMethod {
    private DiffuseMethod() {
    }

    public static class Lambert {
        private final float mIntensity;

        public Lambert() {
            this(1);
        }

        public Lambert(float intensity) {
            mIntensity = intensity;
        }
    }
}
