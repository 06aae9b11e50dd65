// Stand-in for the Rajawali 3D engine's rajawali.primitives.Plane (no GL): a flat grid centred on the
// origin, facing +Z unless another up axis is given.
package rajawali.primitives;

import rajawali.Object3D;
import rajawali.math.vector.Vector3.Axis;

public class Plane extends Object3D {
    public Plane(float width, float height, int segmentsW, int segmentsH) {
        this(width, height, segmentsW, segmentsH, Axis.Z);
    }

    /** A 1 x 1 plane facing along the given axis. */
    public Plane(Axis upAxis) {
        this(1, 1, 1, 1, upAxis);
    }

    private Plane(float width, float height, int segmentsW, int segmentsH, Axis upAxis) {
        float[] vertices = new float[(segmentsW + 1) * (segmentsH + 1) * 3];
        int k = 0;
        for (int i = 0; i <= segmentsW; i++) {
            for (int j = 0; j <= segmentsH; j++) {
                float u = (i / (float) segmentsW - 0.5f) * width;
                float v = (j / (float) segmentsH - 0.5f) * height;
                vertices[k++] = upAxis == Axis.X ? 0 : u;
                vertices[k++] = upAxis == Axis.Y ? 0 : v;
                vertices[k++] = upAxis == Axis.Z ? 0 : upAxis == Axis.X ? u : v;
            }
        }
        // Rajawali also builds triangle indices, normals and texture coordinates, but this stub
        // passes an empty index array, so the plane has no faces.
        setData(vertices, new int[0]);
    }
}
