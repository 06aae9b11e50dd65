// Stand-in for the Rajawali 3D engine's rajawali.ATransformable3D (no GL): something placed in space.
package rajawali;

import rajawali.math.vector.Vector3;

/**
 * Holds only a position; the engine's class also carries orientation and scale.
 */
public abstract class ATransformable3D {
    protected final Vector3 mPosition = new Vector3();

    public void setPosition(double x, double y, double z) {
        mPosition.setAll(x, y, z);
    }

    /** Copies the given position. */
    public void setPosition(Vector3 position) {
        mPosition.setAll(position);
    }

    /** The position itself, not a copy. */
    public Vector3 getPosition() {
        return mPosition;
    }

    public void setZ(double z) {
        mPosition.z = z;
    }

    public double getX() {
        return mPosition.x;
    }

    public double getY() {
        return mPosition.y;
    }

    public double getZ() {
        return mPosition.z;
    }
}
