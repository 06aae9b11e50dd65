// Stand-in for the Rajawali 3D engine's rajawali.math.Quaternion (no GL): a rotation as w + xi + yj + zk.
package rajawali.math;

import rajawali.math.vector.Vector3;

public class Quaternion {
    public double w;
    public double x;
    public double y;
    public double z;

    /** The identity rotation. */
    public Quaternion() {
        this(1, 0, 0, 0);
    }

    public Quaternion(double w, double x, double y, double z) {
        setAll(w, x, y, z);
    }

    public Quaternion setAll(double w, double x, double y, double z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Quaternion setAll(Quaternion other) {
        return setAll(other.w, other.x, other.y, other.z);
    }

    /** Sets this to the rotation held by the upper 3x3 part of the matrix. */
    public Quaternion fromMatrix(Matrix4 matrix) {
        double m00 = matrix.get(0, 0), m01 = matrix.get(0, 1), m02 = matrix.get(0, 2);
        double m10 = matrix.get(1, 0), m11 = matrix.get(1, 1), m12 = matrix.get(1, 2);
        double m20 = matrix.get(2, 0), m21 = matrix.get(2, 1), m22 = matrix.get(2, 2);
        double trace = m00 + m11 + m22;
        if (trace > 0) {
            double s = 0.5 / Math.sqrt(trace + 1);
            return setAll(0.25 / s, (m21 - m12) * s, (m02 - m20) * s, (m10 - m01) * s);
        } else if (m00 > m11 && m00 > m22) {
            double s = 2 * Math.sqrt(1 + m00 - m11 - m22);
            return setAll((m21 - m12) / s, 0.25 * s, (m01 + m10) / s, (m02 + m20) / s);
        } else if (m11 > m22) {
            double s = 2 * Math.sqrt(1 + m11 - m00 - m22);
            return setAll((m02 - m20) / s, (m01 + m10) / s, 0.25 * s, (m12 + m21) / s);
        } else {
            double s = 2 * Math.sqrt(1 + m22 - m00 - m11);
            return setAll((m10 - m01) / s, (m02 + m20) / s, (m12 + m21) / s, 0.25 * s);
        }
    }

    /** The vector turned by this (unit) rotation, as a new vector. */
    public Vector3 multiply(Vector3 v) {
        Vector3 axis = new Vector3(x, y, z);
        Vector3 t = axis.clone().cross(v).multiply(2);
        return v.clone().add(t.clone().multiply(w)).add(axis.cross(t));
    }

    @Override
    public String toString() {
        return "Quaternion(w " + w + ", x " + x + ", y " + y + ", z " + z + ")";
    }
}
