/*
 * Opens each preset screen the way the home preset's trigger does, then inspects its renderer and
 * scene and advances frames with Vr.run. Screens are built on the home activity by open(), which
 * keeps that activity for tests that need its views. A rotation-vector sensor is registered before
 * every test, and pitchHead feeds it head pitches. The tests cover a GIF-textured skeletal model
 * on a fogged floor, a model travelling under a skybox, a 4 by 4 thumbnail grid, the rear-camera
 * zoom and focus screen, and the calibration plane.
 */
package jp.co.alneto.android.taovisor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.mesh.ThumbnailMesh;
import jp.co.alneto.android.taovisor.scene.AndroidModelScene;
import jp.co.alneto.android.taovisor.scene.CalibrationScene;
import jp.co.alneto.android.taovisor.scene.CameraPreviewScene;
import jp.co.alneto.android.taovisor.scene.MeshRenderer;
import jp.co.alneto.android.taovisor.scene.ThumbnailRenderer;
import rajawali.Object3D;
import rajawali.animation.mesh.SkeletalAnimationObject3D;
import rajawali.materials.textures.AnimatedGIFTexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.VideoTexture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;
import rajawali.scene.RajawaliScene;

/** Issue 9: each preset screen, opened from the home preset as its trigger does, and its frames. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PresetScreensTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    /**
     * Registered with the sensor manager before each test, so screens listening for the rotation
     * vector find a sensor, and pitchHead can send events to their listeners.
     */
    private Sensor rotation;
    private FragmentVRActivity activity;

    @Before
    public void headSensor() {
        rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
    }

    /** Home first, then the preset; returns the renderer on the surface. */
    private <T> T open(ScreenId id, Class<T> type) {
        // Kept in the field so a test can reach the activity's fragment views afterwards.
        activity = Vr.home().get();
        Vr.open(activity, id);
        // cast throws if the screen built a renderer of another class.
        return type.cast(Vr.renderer(activity));
    }

    /** The head turned by the given angle about the x axis (nose up), then one more frame. */
    private void pitchHead(double degrees) {
        // A rotation by θ about x is the quaternion (sin θ/2, 0, 0, cos θ/2); for 60° that is
        // (0.5, 0, 0, 0.866).
        double half = Math.toRadians(degrees) / 2;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{(float) Math.sin(half), 0, 0, (float) Math.cos(half)}).build(), rotation);
        // One 50 ms frame lets the scene apply the new head pose.
        Vr.run(50);
    }

    private static <T> T child(RajawaliRenderer renderer, Class<T> type) {
        // Returns the first child of the type in scene order. With Object3D it returns the first
        // child at all; if no child matches, it fails the test.
        for (Object3D child : renderer.getCurrentScene().getChildrenCopy())
            if (type.isInstance(child))
                return type.cast(child);
        throw new AssertionError("no " + type.getSimpleName() + " in the scene");
    }

    @Test
    public void characterPlaysItsAnimationWithItsGifOverAFoggedFloorAndTurnsWithTheHead() {
        MeshRenderer renderer = open(ScreenId.OOHASHI, MeshRenderer.class);
        RajawaliScene scene = renderer.getCurrentScene();
        SkeletalAnimationObject3D model = child(renderer, SkeletalAnimationObject3D.class);
        Object3D floor = child(renderer, Plane.class);
        // The background matches the fog colour, so the floor fades into it.
        assertEquals(0xffc9e8f8, scene.getFog().color);
        assertEquals(scene.getFog().color, scene.getBackgroundColor());
        assertEquals(-4, floor.getY(), 0);
        assertTrue(model.isPlaying());
        assertEquals(2, model.getAnimationSequence().getNumFrames());
        AnimatedGIFTexture gif = (AnimatedGIFTexture) model.getMaterial().getTextureList().get(0);
        long played = gif.getPlayTime();
        Set<Integer> frames = new HashSet<>();
        // Ten samples 10 ms apart; both frames of the two-frame animation must show up among them.
        for (int i = 0; i < 10; i++, Vr.run(10))
            frames.add(model.getCurrentFrame());
        assertEquals("both frames of the animation play", 2, frames.size());
        assertTrue("the GIF advances with the frames", gif.getPlayTime() > played);

        // A 60° head pitch tilts the model and the floor by the same angle; pitching back to 0
        // restores the model.
        pitchHead(60);
        assertEquals(60, model.getRotX(), 1e-3);
        assertEquals(60, floor.getRotX(), 1e-3);
        pitchHead(0);
        assertEquals(0, model.getRotX(), 1e-3);
    }

    @Test
    public void objectTravelsBackAndForthUnderTheSkyboxAndPitchesWithTheHead() {
        AndroidModelScene renderer = open(ScreenId.CUBE_MAP, AndroidModelScene.class);
        // Six resource ids, one per cube face.
        assertEquals(6, renderer.getCurrentScene().getSkybox().getResourceIds().length);
        Object3D model = child(renderer, Object3D.class);
        assertEquals(-4, model.getX(), 0);
        double z = model.getZ();
        // After 27 s the model has moved more than 20 along z towards the camera; after 10 s more
        // it is back below z = 20.
        Vr.run(27000);
        assertTrue("travels towards the camera", model.getZ() > z + 20);
        Vr.run(10000);
        assertTrue("and back", model.getZ() < 20);

        assertEquals(0, model.getRotX(), 1e-3);
        pitchHead(60);
        // Only the direction is checked: the model's pitch exceeds 10° for a 60° head pitch.
        assertTrue("pitch follows the head", model.getRotX() > 10);
    }

    @Test
    public void photoMessDrawsUpToSixteenThumbnailsOnASwingingMeshLitFromTheCamera() throws Exception {
        TestMedia.install();
        // Seventeen thumbnail rows: the first 16 get distinct colours rgb(10i, 200, 0) and the
        // seventeenth is blue. Only the 16 coloured cells are checked in the grid.
        for (int i = 0; i < 17; i++) {
            File file = dir.newFile("t" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i < 16 ? Color.rgb(10 * i, 200, 0) : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            TestMedia.add("images/thumbnails", 100 + i, file.getPath(), 1 + i);
        }
        ThumbnailRenderer renderer = open(ScreenId.PHOTOS, ThumbnailRenderer.class);
        ThumbnailMesh mesh = child(renderer, ThumbnailMesh.class);
        Bitmap grid = ((Texture) mesh.getMaterial().getTextureList().get(0)).getBitmap();
        for (int i = 0; i < 16; i++)
            assertEquals("cell " + i, Color.rgb(10 * i, 200, 0), grid.getPixel(i % 4 * 256 + 128, i / 4 * 256 + 128));

        double x = mesh.getX();
        Vr.run(1000);
        assertNotEquals("the mesh swings", x, mesh.getX(), 1e-6);
        // One frame after the camera moves, the mesh's light stands exactly at the camera.
        renderer.getCurrentCamera().setPosition(1, 2, 3);
        Vr.run(50);
        Vector3 light = ReflectionHelpers.getField(mesh.getLightPosition(), "position");
        assertArrayEquals(new double[]{1, 2, 3}, new double[]{light.x, light.y, light.z}, 0);
    }

    @Test
    public void fieldGlassesShowTheRearCameraZoomOnTriggerRefocusAndReleaseOnLeaving() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 faces back, so the screen finds a rear camera to preview.
        ShadowCamera.addCameraInfo(0, info);
        ShadowChoreographer.setPaused(true); // the label's fade takes its real time, as on a device
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        CameraPreviewScene renderer = open(ScreenId.FILED_GLASSES, CameraPreviewScene.class);
        Camera camera = ReflectionHelpers.getField(renderer, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Object3D plane = renderer.getCurrentScene().getChildrenCopy().get(0);
        assertTrue(plane.getMaterial().getTextureList().get(0) instanceof VideoTexture);

        Camera.Parameters parameters = camera.getParameters();
        // With a maximum zoom of 30, successive triggers set 15, then 30, then 0, labelled x2.0,
        // x3.0 and x1.0. The label is fully opaque right after each trigger.
        parameters.set("max-zoom", 30);
        camera.setParameters(parameters);
        TextView label = activity.fragment.getView().findViewById(R.id.textLeft);
        int[] zooms = {15, 30, 0};
        String[] labels = {"x2.0", "x3.0", "x1.0"};
        for (int i = 0; i < 3; i++) {
            activity.onCardboardTrigger();
            Vr.run(100);
            assertEquals(zooms[i], camera.getParameters().getZoom());
            assertEquals(labels[i], label.getText().toString());
            assertEquals(1f, label.getAlpha(), 0);
        }
        // Four seconds later the label has faded to fully transparent.
        Vr.run(4000);
        assertEquals("the label fades", 0f, label.getAlpha(), 0);

        assertTrue("focus asked after the preview starts", shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // After a focus result, no new request comes within 9.9 s, but one does by 10.1 s.
        Vr.run(9900);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        Vr.run(200);
        assertTrue("and again 10 s after each result", shadowOf(camera).hasRequestedAutoFocus());

        // Leaving the screen releases the camera within a second.
        activity.onBackPressed();
        Vr.run(1000);
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void fieldGlassesWithoutRearCameraToastAndTurnTiltOnAgain() {
        ActivityController<FragmentVRActivity> home = Vr.home();
        activity = home.get();
        // Shows the screen directly and runs the pending transactions, so the fragment is attached
        // but its scene is not yet built when the trigger comes. No camera info is added here, so
        // the screen finds no rear camera.
        activity.showScreen(ScreenId.FILED_GLASSES, TaoVisorApplication.screenEntries.get(ScreenId.FILED_GLASSES), null, true, null);
        activity.getFragmentManager().executePendingTransactions();
        activity.onCardboardTrigger(); // before the scene is built: no camera to zoom
        Vr.run(2500);
        assertEquals(app.getString(R.string.there_is_no_rear_camera), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.tiltAllowed);
        assertNotSame("resumeTilt recreates the activity", activity, home.get());
    }

    @Test
    public void eyePositionShowsTheCalibrationPictureOnAPlaneBeforeBlack() {
        // The scene holds one plane whose picture is 256 wide. The plane lies at a smaller z than
        // the camera, and the background is black.
        CalibrationScene renderer = open(ScreenId.EYES_POSITION, CalibrationScene.class);
        List<Object3D> children = renderer.getCurrentScene().getChildrenCopy();
        assertEquals(1, children.size());
        Bitmap picture = ((Texture) children.get(0).getMaterial().getTextureList().get(0)).getBitmap();
        assertEquals(256, picture.getWidth());
        assertTrue(children.get(0).getZ() < renderer.getCurrentCamera().getZ());
        assertEquals(Color.BLACK, renderer.getCurrentScene().getBackgroundColor());
    }
}
