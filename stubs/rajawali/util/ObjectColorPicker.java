// Stand-in for the Rajawali 3D engine's rajawali.util.ObjectColorPicker (no GL): instead of reading an
// off-screen colour buffer it casts the camera ray through the screen point against the registered
// objects' bounding spheres.
package rajawali.util;

import android.util.DisplayMetrics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.Camera;
import rajawali.Object3D;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.renderer.RajawaliRenderer;

public class ObjectColorPicker {
    private final RajawaliRenderer mRenderer;
    private final List<Object3D> mObjects = new CopyOnWriteArrayList<>();
    private OnObjectPickedListener mListener;

    public ObjectColorPicker(RajawaliRenderer renderer) {
        mRenderer = renderer;
    }

    public void registerObject(Object3D object) {
        if (!mObjects.contains(object))
            mObjects.add(object);
    }

    public void setOnObjectPickedListener(OnObjectPickedListener listener) {
        mListener = listener;
    }

    /**
     * Screen point (pixels of the display) to pick at. The screen is split into the renderer's eye
     * views side by side; the centre of an eye view looks along the camera's forward direction. The
     * listener gets the visible registered object whose centre lies nearest the ray, in front of the
     * camera and within the far plane, if the ray passes within the object's bounding radius;
     * otherwise nothing is called.
     */
    public void getObjectAt(float x, float y) {
        // Picks at once on the calling thread; the Rajawali picker only records the point and
        // picks while rendering the next frame.
        DisplayMetrics metrics = mRenderer.getContext().getResources().getDisplayMetrics();
        double eyeWidth = (double) metrics.widthPixels / mRenderer.getEyeCount();
        double height = metrics.heightPixels;
        double eyeX = x % eyeWidth;
        Camera camera = mRenderer.getCurrentCamera();
        double tan = Math.tan(Math.toRadians(camera.getFieldOfView()) / 2);
        Vector3 ray = new Vector3((2 * eyeX / eyeWidth - 1) * tan * eyeWidth / height, (1 - 2 * y / height) * tan, -1);
        Vector3 direction = camera.getOrientation(new Quaternion()).multiply(ray).normalize();

        Object3D picked = null;
        double nearest = Double.MAX_VALUE;
        for (Object3D object : mObjects) {
            if (!object.isVisible())
                continue;
            Vector3 toObject = object.getWorldPosition().subtract(camera.getPosition());
            double along = toObject.dot(direction);
            if (along <= 0 || along > camera.getFarPlane())
                continue;
            double offRay = toObject.subtract(direction.clone().multiply(along)).length();
            // Hits are tested against bounding spheres, so a point just beside a mesh can still
            // pick it, where Rajawali's colour buffer would not.
            if (offRay <= worldRadius(object) && offRay < nearest) {
                nearest = offRay;
                picked = object;
            }
        }
        if (picked != null && mListener != null)
            mListener.onObjectPicked(picked);
    }

    private static double worldRadius(Object3D o) {
        return o.getBoundingRadius() * Math.max(Math.abs(o.getScaleX()), Math.max(Math.abs(o.getScaleY()), Math.abs(o.getScaleZ())));
    }
}
