// Stand-in for the Rajawali 3D engine's rajawali.math.Matrix4 (no GL): a 4x4 matrix, column-major
// like OpenGL and android.opengl.Matrix.
package rajawali.math;

public class Matrix4 {
    private final double[] m = new double[16];

    public Matrix4() {
        m[0] = m[5] = m[10] = m[15] = 1;
    }

    public Matrix4 setAll(float[] values) {
        for (int i = 0; i < 16; i++)
            m[i] = values[i];
        return this;
    }

    /** The element at row, column. */
    public double get(int row, int column) {
        return m[column * 4 + row];
    }
}
