// Stand-in for the Rajawali 3D engine's rajawali.primitives.Sphere (no GL): a UV sphere centred on the origin.
package rajawali.primitives;

import rajawali.Object3D;

public class Sphere extends Object3D {
    public Sphere(float radius, int segmentsW, int segmentsH) {
        float[] vertices = new float[(segmentsW + 1) * (segmentsH + 1) * 3];
        int k = 0;
        for (int j = 0; j <= segmentsH; j++) {
            double theta = Math.PI * j / segmentsH;
            for (int i = 0; i <= segmentsW; i++) {
                double phi = 2 * Math.PI * i / segmentsW;
                vertices[k++] = (float) (radius * Math.sin(theta) * Math.cos(phi));
                vertices[k++] = (float) (radius * Math.cos(theta));
                vertices[k++] = (float) (radius * Math.sin(theta) * Math.sin(phi));
            }
        }
        // Unlike Rajawali, this stub gives no triangle indices, so the sphere has no faces.
        setData(vertices, new int[0]);
    }
}
