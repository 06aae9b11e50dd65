/*
 * Side-by-side Rajawali renderer that reads the latest head pose from an injected HeadTracker on
 * each render pass and applies it as the camera orientation before the base renderer draws the
 * frame.
 */
package jp.co.alneto.android.taovisor.vr;

import android.content.Context;

import com.google.vrtoolkit.cardboard.HeadTransform;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import javax.microedition.khronos.opengles.GL10;

import rajawali.math.Matrix4;
import rajawali.math.Quaternion;
import rajawali.renderer.RajawaliSideBySideRenderer;

public class HeadTrackingRenderer extends RajawaliSideBySideRenderer {

    /**
     * Set through setHeadTracker; while it is null, onRender skips head tracking and only renders.
     */
    protected HeadTracker headTracker;
    /**
     * When false, the head pose is still read each frame but is not applied to the camera.
     */
    private boolean orientationEnabled = true;

    protected HeadTransform headTransform = new HeadTransform();

    /**
     * Reused every frame as the 4x4 head-view buffer and its matrix form, so no allocation happens
     * per frame.
     */
    protected float[] headViewArray = new float[16];
    protected Matrix4 headViewMatrix = new Matrix4();

    protected float[] scratchArray = new float[16];
    protected Matrix4 scratchMatrix = new Matrix4();

    protected Quaternion orientation = new Quaternion();
    protected Quaternion scratchQuaternion = new Quaternion();

    public HeadTrackingRenderer(Context context) {
        super(context);
    }

    public void setHeadTracker(HeadTracker headTracker) {
        this.headTracker = headTracker;
    }

    public void setOrientationEnabled(boolean enabled) {
        orientationEnabled = enabled;
    }

    public void initScene() {
        super.initScene();
    }

    public void onDrawFrame(GL10 glUnused) {
        super.onDrawFrame(glUnused);
    }

    public void onRender(final double elapsedTime) {
        if( this.headTracker != null) {
            if(headViewArray == null)
                headViewArray = new float[16];

            // Any exception from the tracker or the conversion is swallowed, and the camera keeps
            // its previous orientation for that frame.
            try {
                // Fills the 16-float head-view matrix starting at offset 0, and then it is
                // converted to a quaternion.
                headTracker.getLastHeadView(headViewArray, 0);
                headViewMatrix.setAll(headViewArray);

                orientation.fromMatrix(headViewMatrix);
                // Negating x, y and z while keeping w gives the conjugate, which for a unit
                // quaternion is the inverse of the head-view rotation.
                orientation.x *= -1;
                orientation.y *= -1;
                orientation.z *= -1;

                if(orientationEnabled)
                    setCameraOrientation(orientation);
            } catch(Exception e) { }
        }
        // Base rendering runs every frame, even when there is no tracker or tracking failed.
        super.onRender(elapsedTime);
    }
}
