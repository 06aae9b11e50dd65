// Stand-in for the Rajawali 3D engine's rajawali.materials.methods.SpecularMethod (no GL): specular shading methods.
package rajawali.materials.methods;

public final class SpecularMethod {
    private SpecularMethod() {
    }

    public static class Phong {
        private float mShininess = 96;

        public void setShininess(float shininess) {
            mShininess = shininess;
        }
    }
}
