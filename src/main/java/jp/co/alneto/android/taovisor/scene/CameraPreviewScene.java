/*
 * Opens camera 0, streams its preview into a VideoTexture and shows it on a plane on a transparent
 * background. initScene does the setup in this order: it picks a preview size whose aspect matches
 * the screen, applies orientation and size, builds the plane, starts the preview and posts the
 * first AutoFocusTask. After that, AutoFocusListener re-arms focus every 10 s through
 * DelayedAutoFocusTask. onDrawFrame copies the latest camera frame into the texture, and
 * stopRendering releases the camera. When the owner found no rear camera, none of this happens:
 * initScene only hands tilt control to the activity.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.VideoTexture;
import rajawali.primitives.Plane;
import rajawali.util.OnObjectPickedListener;

/**
 * Scene that shows the camera feed on a plane.
 */
public class CameraPreviewScene extends BaseRenderer implements OnObjectPickedListener {

    /**
     * Supplies the handler, the controller, hasRearCamera and isPortrait that the setup reads.
     */
    final CameraZoomFragment owner;

    public CameraPreviewScene(CameraZoomFragment owner, Context context) {
        super(owner, context);
        this.owner = owner;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }
    /**
     * List from getSupportedPreviewSizes.
     */
    protected List<Camera.Size> previewSizes;
    /**
     * Chosen in initScene before applyParameters and the plane scaling use it.
     */
    protected Camera.Size previewSize;
    /**
     * Null until initScene opens it, and null again after releaseCamera. Both autofocus tasks
     * check for null before using it.
     */
    protected Camera camera;
    private int cameraId;
    private Vibrator vibrator;
    private Plane screenPlane;
    private VideoTexture videoTexture;
    private Material material;
    /**
     * One shared callback for every focus pass. Each pass therefore schedules the next through the
     * same listener.
     */
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

    /**
     * In portrait, target is screen height over width. In landscape, w and h are swapped, so
     * target is width over height. It is compared with each size's width over height, and the
     * closest ratio wins. Example, portrait 1080x1920: target is about 1.778, so 1280x720 (delta
     * 0) beats 640x480 (delta 0.444). Because the test is a strict less-than, the first of several
     * equal matches is kept. An empty list returns null.
     */
    protected Camera.Size pickPreviewSize(boolean isPortrait, int width, int height) {
        final int w;
        final int h;
        if (!isPortrait) {
            w = height;
            h = width;
        } else {
            w = width;
            h = height;
        }

        final float target = (float) h / w;

        float minDelta = Float.MAX_VALUE;
        Camera.Size bestSize = null;
        for (final Camera.Size s : this.previewSizes) {
            final float delta = Math.abs(target - ((float) s.width / s.height));
            if (delta < minDelta) {
                minDelta = delta;
                bestSize = s;
            }
        }
        return bestSize;
    }

    public void vibrate() {
        vibrator.vibrate(50);
    }

    protected void applyParameters(Camera.Parameters parameters, boolean isPortrait) {
        // Before Froyo, orientation goes in as a raw parameter. From Froyo on, the display
        // rotation maps 0 to 90, 90 to 0, 180 to 270 and 270 to 180 degrees, and an unknown
        // rotation falls through to 90.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            if (isPortrait) {
                parameters.set("orientation", "portrait");
            } else {
                parameters.set("orientation", "landscape");
            }
        } else {
            int deg;
            switch (owner.controller.getWindowManager().getDefaultDisplay().getRotation()) {
                default:
                case Surface.ROTATION_0:
                    deg = 90;
                    break;
                case Surface.ROTATION_90:
                    deg = 0;
                    break;
                case Surface.ROTATION_270:
                    deg = 180;
                    break;
                case Surface.ROTATION_180:
                    deg = 270;
                    break;
            }
            camera.setDisplayOrientation(deg);
        }
        // The preview size is written together with the parameters passed in, in a single
        // setParameters call.
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
    }

    /**
     * Steps by the current zoom index. At max it returns to 0 and shows x1.0, at 0 it goes to
     * max/2 and shows x2.0, and any other value goes to max and shows x3.0. Example with max 30:
     * 0, 15, 30, 0. The labels are fixed strings, not read from the camera's zoom ratios. If max
     * is 0, the first branch always matches, so the zoom stays at 0 showing x1.0.
     */
    public void cycleZoom() {
        Camera.Parameters parameters = camera.getParameters();
        int zoom = parameters.getZoom();
        int maxZoom = parameters.getMaxZoom();
        if (zoom == maxZoom) {
            owner.showZoomLabel("x1.0");
            parameters.setZoom(0);
        } else if (zoom == 0) {
            owner.showZoomLabel("x2.0");
            parameters.setZoom(maxZoom / 2);
        } else {
            owner.showZoomLabel("x3.0");
            parameters.setZoom(maxZoom);
        }
        camera.setParameters(parameters);
    }

    /**
     * Preview callbacks are cleared before stopping and releasing. Setting the field to null makes
     * pending focus tasks skip their work, and makes a second call do nothing.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void initScene() {
        // Without a rear camera, no camera is opened. Confirmation is waived and tilt is enabled
        // and resumed at once.
        if (!owner.hasRearCamera) {
            owner.controller.setHaveToConfirm(false);
            owner.controller.setTiltAllowed(true);
            owner.controller.resumeTilt();
            super.initScene();
        } else {
            setFrameRate(120);
            super.getCurrentScene().setBackgroundColor(Color.TRANSPARENT);
            super.getCurrentCamera().setFarPlane(1000.0);
            // Camera.open(int) exists only from Gingerbread. Older systems use the no-argument
            // form.
            cameraId = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSizes = parameters.getSupportedPreviewSizes();
            boolean shouldBePortrait = owner.isPortrait();
            DisplayMetrics display = mContext.getResources().getDisplayMetrics();
            previewSize = pickPreviewSize(shouldBePortrait, display.widthPixels, display.heightPixels);
            applyParameters(parameters, shouldBePortrait);
            material = new Material();
            // A 10x10 plane whose x scale becomes the preview aspect ratio. Example: 1280x720
            // gives 1.778, so the plane is about 17.8 units wide by 10 units tall.
            screenPlane = new Plane(10, 10, 1, 1);
            // The texture is built only while none exists yet. A creation failure leaves the
            // material untextured and the plane unscaled.
            if (this.videoTexture == null) {
                try {
                    videoTexture = new VideoTexture("anim", camera, new TextureFrameListener(this));
                    material.addTexture(videoTexture);
                    // A color influence of 0 means only the camera image shows on the plane.
                    material.setColorInfluence(0.0f);
                    screenPlane.setScaleX((float) previewSize.width / previewSize.height);
                } catch (ATexture.TextureException e) {

                }
            }
            screenPlane.setMaterial(material);
            screenPlane.setPosition(0, 0, -12.0);
            screenPlane.setRotY(180);
            // For that one device model, the plane is also turned half a turn about z, which flips
            // the image.
            if (Build.MODEL.equals("Nexus 5X")) {
                screenPlane.setRotZ(180);
            }
            super.getCurrentScene().addChild(screenPlane);
            // The preview starts only after the texture is bound. The first focus pass follows 1 s
            // later on the fragment's handler.
            camera.startPreview();
            owner.handler.postDelayed(new AutoFocusTask(this), 1000);
            super.initScene();
        }
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Nothing is drawn without a rear camera. A runtime error while drawing closes the
        // activity instead of continuing.
        if (owner.hasRearCamera) {
            try {
                super.onDrawFrame(glUnused);
            } catch (RuntimeException runtimeException) {
                owner.controller.finish();
                return;
            }
            // Pulls the latest camera frame into the texture once per drawn frame, if it was made.
            if (videoTexture != null) {
                videoTexture.update();
            }
        }
    }

    @Override
    public void onObjectPicked(Object3D object) {

    }

    @Override
    protected boolean stopRendering() {
        // The camera is released before the base class stops rendering.
        releaseCamera();
        return super.stopRendering();
    }
}
