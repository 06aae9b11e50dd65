// Stand-in for the Rajawali 3D engine's rajawali.curves.CatmullRomCurve3D (no GL): a Catmull-Rom
// spline through all its points, the end points' tangents taken from their single neighbour.
package rajawali.curves;

import java.util.ArrayList;
import java.util.List;

import rajawali.math.vector.Vector3;

public class CatmullRomCurve3D {
    private final List<Vector3> mPoints = new ArrayList<>();

    public void addPoint(Vector3 point) {
        mPoints.add(point.clone());
    }

    /** The point at t, 0 = first point, 1 = last point, segments evenly spread over t. */
    public Vector3 calculatePoint(double t) {
        int n = mPoints.size();
        if (n < 2)
            return n == 0 ? new Vector3() : mPoints.get(0).clone();
        double f = Math.max(0, Math.min(1, t)) * (n - 1);
        int i = Math.min((int) f, n - 2);
        double u = f - i;
        // Clamped neighbours make the curve reach the first and last points; the engine's curve
        // uses those two only as control points.
        Vector3 p0 = mPoints.get(Math.max(i - 1, 0)), p1 = mPoints.get(i);
        Vector3 p2 = mPoints.get(i + 1), p3 = mPoints.get(Math.min(i + 2, n - 1));
        return new Vector3(blend(p0.x, p1.x, p2.x, p3.x, u), blend(p0.y, p1.y, p2.y, p3.y, u),
                blend(p0.z, p1.z, p2.z, p3.z, u));
    }

    private static double blend(double a, double b, double c, double d, double u) {
        return 0.5 * (2 * b + (c - a) * u + (2 * a - 5 * b + 4 * c - d) * u * u + (3 * b - a - 3 * c + d) * u * u * u);
    }
}
