// Stand-in for the Rajawali 3D engine's rajawali.math.vector.Vector3 (no GL): a 3D vector.
package rajawali.math.vector;

public class Vector3 {
    public enum Axis { X, Y, Z }

    public double x;
    public double y;
    public double z;

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        setAll(x, y, z);
    }

    public Vector3 setAll(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3 setAll(Vector3 other) {
        return setAll(other.x, other.y, other.z);
    }

    public Vector3 add(Vector3 other) {
        return setAll(x + other.x, y + other.y, z + other.z);
    }

    public Vector3 subtract(Vector3 other) {
        return setAll(x - other.x, y - other.y, z - other.z);
    }

    public Vector3 multiply(double factor) {
        return setAll(x * factor, y * factor, z * factor);
    }

    public double dot(Vector3 other) {
        return x * other.x + y * other.y + z * other.z;
    }

    public Vector3 cross(Vector3 other) {
        return setAll(y * other.z - z * other.y, z * other.x - x * other.z, x * other.y - y * other.x);
    }

    public double length() {
        return Math.sqrt(dot(this));
    }

    /**
     * Returns this vector, left unchanged when its length is zero, unlike Rajawali, whose
     * normalize returns a double rather than the vector.
     */
    public Vector3 normalize() {
        double length = length();
        return length == 0 ? this : multiply(1 / length);
    }

    @Override
    public Vector3 clone() {
        return new Vector3(x, y, z);
    }

    @Override
    public String toString() {
        return "Vector3(" + x + ", " + y + ", " + z + ")";
    }
}
