/*
 * A fragment that hosts CameraPreviewScene and adds an overlay label showing the zoom step.
 * createRenderer looks for a back-facing camera and shows a centered toast when there is none. It
 * then builds the scene with pivot and tilt off, and the scene reads hasRearCamera, isPortrait,
 * handler and controller from here. onCreateView creates the handler and reads the side-by-side
 * preference, which defaults to true. It then inflates either a two-label or a one-label overlay.
 * showZoomLabel posts a ZoomLabelTask to that handler, so label changes run on the handler's
 * thread.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.VrMainActivity;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

/**
 * Fragment showing the rear camera feed with a zoom control.
 */
public class CameraZoomFragment extends BaseRendererFragment {

    /**
     * Checks for the autofocus camera feature through the application context's package manager.
     */
    public static boolean hasAutofocus(Context context) {
        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }
    private CameraPreviewScene cameraScene;
    private PreferenceStore preferences;
    /**
     * Set in createRenderer before the scene is built. Both start and the scene's initScene and
     * onDrawFrame branch on it.
     */
    boolean hasRearCamera = false;
    /**
     * Decides which labels exist. In side-by-side mode only leftText and rightText are set,
     * otherwise only centerText is, and the rest stay null.
     */
    boolean sideBySide = false;
    TextView leftText;
    TextView rightText;
    TextView centerText;
    /**
     * Created in onCreateView, so showZoomLabel needs onCreateView to have run first.
     */
    Handler handler;

    /**
     * Each call steps the zoom x1.0 -> x2.0 -> x3.0 -> x1.0. It does nothing until the renderer
     * exists, nor without a rear camera, which the scene then never opens.
     */
    @Override
    public void start() {
        if (cameraScene != null && hasRearCamera) {
            cameraScene.cycleZoom();
        }
    }

    @Override
    public void setTimeScale(double scale) {

    }

    public void showZoomLabel(final String zoomLabel) {
        // Posting means callers do not have to run on the handler's thread to change the views.
        handler.post(new ZoomLabelTask(this, zoomLabel));
    }

    @Override
    public void setPaused(boolean paused) {

    }

    @Override
    public void stop() {
        if (cameraScene != null) {
            cameraScene.vibrate();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    protected BaseRenderer createRenderer() {
        controller = (VrMainActivity) getActivity();
        int number = Camera.getNumberOfCameras();
        // Reset first so that a repeated call rescans the cameras. Any single back-facing camera
        // sets it true.
        hasRearCamera = false;
        for (int i = 0; i < number; ++i) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasRearCamera = true;
            }
        }
        if (!hasRearCamera) {
            Toast toast = Toast.makeText(controller, R.string.there_is_no_rear_camera, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The scene is built even without a rear camera. Its initScene then only enables tilt.
        cameraScene = new CameraPreviewScene(this, controller);
        cameraScene.setOverlayEnabled(false);
        cameraScene.allowLensDistortion(true);
        controller.setRenderer(cameraScene);
        controller.setTiltAllowed(false);
        controller.setUsePivot(false);
        return cameraScene;
    }

    public boolean isPortrait() {
        return this.controller.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new Handler();
        // Fetched here when createRenderer has not yet set it.
        if (controller == null) {
            controller = (VrMainActivity) getActivity();
        }
        this.preferences = new PreferenceStore(this.getActivity());
        sideBySide = this.preferences.getBooleanPreference(R.string.pref_sidebyside_checkbox_key, true);
        // The base view is taken as a FrameLayout so the overlay can be stacked on top of the
        // renderer.
        mLayout = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        View overlay;
        if (sideBySide) {
            overlay = inflater.inflate(R.layout.camera_zoom_vr, null);
            leftText = (TextView) overlay.findViewById(R.id.textLeft);
            rightText = (TextView) overlay.findViewById(R.id.textRight);
        } else {
            overlay = inflater.inflate(R.layout.camera_zoom, null);
            centerText = (TextView) overlay.findViewById(R.id.textCenter);
        }
        mLayout.addView(overlay);
        // Shows the x1.0 label at start. That is the label cycleZoom uses when the zoom index
        // returns to 0.
        showZoomLabel("x1.0");
        return mLayout;
    }
}
