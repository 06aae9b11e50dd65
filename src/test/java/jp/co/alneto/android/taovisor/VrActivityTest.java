/*
 * Exercises FragmentVRActivity under Robolectric by feeding it fake sensor readings, touches, back
 * keys and preference values, then moving time through Vr. add registers a sensor type with the
 * shadow SensorManager. send delivers values to the listeners at once, stamped with the simulated
 * clock, so the order of send and Vr.run calls decides what each frame sees. Preferences are
 * written before the activity is built or resumed. Renderer state is read from the Rajawali scene
 * that Vr.renderer returns.
 */
package jp.co.alneto.android.taovisor;

import static jp.co.alneto.android.taovisor.common.ScreenId.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.scene.AppCarouselScene;
import jp.co.alneto.android.taovisor.scene.CameraFragment;
import jp.co.alneto.android.taovisor.scene.ConfirmFragment;
import jp.co.alneto.android.taovisor.scene.ConfirmScene;
import rajawali.Object3D;
import rajawali.materials.textures.ATexture;
import rajawali.scene.RajawaliScene;

/** The VR activity: confirmation, triggers, back, tilt, proximity, side by side, drag, low memory. */
@RunWith(RobolectricTestRunner.class)
public class VrActivityTest {
    /**
     * Rotation-vector values are a quaternion x, y, z, w; this one is no rotation.
     */
    private static final float[] HEAD_LEVEL = {0f, 0f, 0f, 1f};
    /**
     * A quaternion holds half the angle: x is sin 15 degrees and w is cos 15 degrees.
     */
    private static final float[] HEAD_TILTED = {0.2588f, 0f, 0f, 0.9659f}; // 30 degrees pitch
    /**
     * The negative x pitches the other way from HEAD_TILTED, by about 20.6 degrees.
     */
    private static final float[] HEAD_DOWN = {-0.1785f, 0f, 0f, 0.984f}; // looks at the preset ring

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The one sensor manager whose shadow both add and send use.
     */
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

    /** Issue 2: the launcher activity opens on the confirmation screen, its model following the head. */
    @Test
    public void launchShowsConfirmationScreen() {
        Sensor head = add(Sensor.TYPE_ROTATION_VECTOR);
        FragmentVRActivity activity = Robolectric.buildActivity(FragmentVRActivity.class).create().start().resume().get();
        send(head, HEAD_TILTED); // before setup's view frames move the clock
        Vr.run(1000);
        assertTrue(activity.screen == CONFIRM && activity.fragment instanceof ConfirmFragment);
        ConfirmScene scene = (ConfirmScene) Vr.renderer(activity);
        assertTrue(scene.isRendering());
        // A first child turned more than 10 degrees shows the tilted head reached the model
        // through frames.
        assertTrue("frames turn the model with the head", Math.abs(scene.getCurrentScene().getChildrenCopy().get(0).getRotX()) > 10);
    }

    @Test
    public void confirmationWaitsForNetEightLevelFramesThenComesBackOnHome() {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1)); // view frames move the clock 1 ms, not 16
        Sensor head = add(Sensor.TYPE_ROTATION_VECTOR);
        ActivityController<FragmentVRActivity> controller =
                Robolectric.buildActivity(FragmentVRActivity.class).create().start().resume();
        FragmentVRActivity confirming = controller.get();
        send(head, HEAD_TILTED);
        // Made visible only after the tilted reading, so the first frames already see a tilted
        // head.
        controller.visible();
        Vr.run(3000);
        assertEquals(CONFIRM, controller.get().screen);
        RajawaliScene scene = ((ConfirmScene) Vr.renderer(confirming)).getCurrentScene();
        // From here the clock steps 1 ms at a time until the first level frame, so the frame
        // counts below line up with 16 ms frames.
        send(head, HEAD_LEVEL);
        while (scene.getBackgroundColor() != 0xffdddddd) // the first level frame darkens it
            Vr.run(1);
        Vr.run(8 + 16 * 5); // between frames from here on: 6 level frames
        // Tilted frames take away from the level count instead of resetting it, which is why the
        // count is net.
        send(head, HEAD_TILTED);
        Vr.run(16 * 2);
        send(head, HEAD_LEVEL);
        Vr.run(16 * 3); // 6 - 2 + 3 = 7
        assertEquals(CONFIRM, controller.get().screen);
        // One more 16 ms frame is the eighth net level frame. The extra second lets the activity
        // be recreated on the home screen, as the new instance from controller.get shows.
        Vr.run(16 + 1000);
        FragmentVRActivity home = controller.get();
        assertNotSame(confirming, home);
        assertEquals(HOME, home.screen);
        assertTrue(home.fragment instanceof CameraFragment && ((AppCarouselScene) Vr.renderer(home)).isRendering());
        // By default home shows both eye views, so both focus markers exist.
        assertNotNull(home.pivotFrame.findViewById(R.id.focusLeft));
        assertNotNull(home.pivotFrame.findViewById(R.id.focusRight));
    }

    @Test
    public void magnetPullAndTapRunTheScreensFeedback() {
        Sensor magnet = add(Sensor.TYPE_MAGNETIC_FIELD);
        FragmentVRActivity activity = Vr.home().get();
        Vr.open(activity, EYES_POSITION);
        // Field readings along z of 40, 80 and 40: the rise is the pull and the return is the
        // release, which is when the screen vibrates. After 100 ms the vibration is over.
        send(magnet, 0f, 0f, 40f);
        send(magnet, 0f, 0f, 80f); // pulled
        assertFalse(vibrating(activity));
        send(magnet, 0f, 0f, 40f);
        assertTrue("magnet released: stop() vibrates", vibrating(activity));
        Vr.run(100);
        assertFalse(vibrating(activity));
        // Zero offsets make touch send only down and up, a tap.
        touch(activity, 0f, 0f);
        assertTrue("tap", vibrating(activity));
    }

    @Test
    public void completedStareOpensTheChosenPresetOnlyWithStareToSelectOn() {
        Sensor head = add(Sensor.TYPE_ROTATION_VECTOR);
        // A small canvas that exists only so focusLeft can be drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(44, 44, Bitmap.Config.ARGB_8888));
        // Runs twice on fresh home activities, with stare-to-select off and then on.
        for (boolean stare : new boolean[]{false, true}) {
            pref(R.string.pref_stare_at_to_select_key, stare);
            FragmentVRActivity activity = Vr.home().get();
            send(head, HEAD_DOWN);
            touch(activity, 9f, 0f); // the 3D object preset comes to the centre
            Vr.run(100);
            assertTrue(activity.fragment.isReady());
            // Up to 800 draws, with 8 ms of frames every 20th draw, stopping early once the
            // completed stare vibrates.
            for (int i = 0; i < 800 && !vibrating(activity); i++) {
                if (i % 20 == 0)
                    Vr.run(8); // frames keep the item chosen
                activity.focusLeft.draw(canvas); // the display draws the circle's frames
            }
            float grown = 0;
            // Steps 300 single looper tasks and keeps the largest scale focusLeft reaches: about
            // 30 with stare on, 1 with it off.
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                grown = Math.max(grown, activity.focusLeft.getScaleX());
            }
            Vr.run(1500);
            assertEquals(stare ? CUBE_MAP : HOME, activity.screen);
            assertEquals(stare ? 30f : 1f, grown, 0.1f);
            assertEquals(1f, activity.focusLeft.getScaleX(), 0f);
        }
    }

    @Test
    public void backReturnsToTheOpenerElseHomeAndLeavesFromHome() {
        pref(R.string.pref_back_button_key, false);
        ActivityController<FragmentVRActivity> controller = Vr.home();
        FragmentVRActivity activity = controller.get();
        assertEquals(View.GONE, activity.findViewById(R.id.btnBack).getVisibility());
        // Switching the preference on, then pausing and resuming the same activity, shows the
        // button. The flag is therefore read again on resume.
        pref(R.string.pref_back_button_key, true);
        controller.pause();
        Vr.run(10);
        assertNull("the screen leaves with the pause", activity.getFragmentManager().findFragmentByTag("taovisor"));
        controller.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBack).getVisibility());
        Vr.open(activity, EYES_POSITION);
        // CUBE_MAP is opened from EYES_POSITION, so the on-screen back button returns to
        // EYES_POSITION. EYES_POSITION, opened through Vr.open, goes back to HOME on the back key.
        activity.showScreenAfter(CUBE_MAP, TaoVisorApplication.screenEntries.get(CUBE_MAP), true, 1000, true, null);
        Vr.run(2500);
        assertEquals(CUBE_MAP, activity.screen);
        activity.findViewById(R.id.btnBack).performClick();
        assertEquals(EYES_POSITION, activity.screen);
        Vr.run(2500);
        backKey(activity);
        assertEquals(HOME, activity.screen);
        Vr.run(100);
        // The loading frame is up 100 ms after the change and gone by 1100 ms.
        assertEquals("loading frame over the screen change", View.VISIBLE, activity.loadingFrame.getVisibility());
        Vr.run(1000);
        assertEquals(View.GONE, activity.loadingFrame.getVisibility());
        assertFalse(activity.isFinishing());
        // Back on HOME leaves the activity.
        backKey(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void levelAgainAfterThreeSecondsGoesBackOnlyWithTiltOn() {
        // Gravity and field together give the orientation. Gravity along y counts as level, along
        // z as flat.
        Sensor gravity = add(Sensor.TYPE_ACCELEROMETER), field = add(Sensor.TYPE_MAGNETIC_FIELD);
        for (boolean tilt : new boolean[]{true, false}) {
            pref(R.string.pref_tilt_checkbox_key, tilt);
            FragmentVRActivity activity = Vr.home().get();
            Vr.open(activity, EYES_POSITION); // shown 1.5 s ago
            send(field, 0f, -20f, -40f);
            send(gravity, 0f, 9.81f, 0f); // level
            // By the end of this run the screen has been up 3.5 s and level throughout, and it
            // still has not gone back.
            Vr.run(2000);
            assertEquals("too early", EYES_POSITION, activity.screen);
            send(gravity, 0f, 0f, 9.81f); // flat
            Vr.run(1000);
            assertEquals("not level", EYES_POSITION, activity.screen);
            send(gravity, 0f, 9.81f, 0f);
            Vr.run(1000);
            // Level, then flat for a second, then level for a second goes back to HOME only when
            // the tilt preference is on.
            assertEquals(tilt ? HOME : EYES_POSITION, activity.screen);
        }
    }

    @Test
    public void coveringProximityPausesTheScreenUncoveringResumesIt() {
        Sensor proximity = add(Sensor.TYPE_PROXIMITY), gravity = add(Sensor.TYPE_ACCELEROMETER);
        FragmentVRActivity activity = Vr.home().get();
        send(gravity, 0f, 0f, 9.81f); // a proximity reading is one value: no magnetic field
        AppCarouselScene scene = (AppCarouselScene) Vr.renderer(activity);
        ATexture settings = scene.getCurrentScene().getChildrenCopy().stream().filter(item -> item.getY() == -3.0)
                .findFirst().get().getMaterial().getTextureList().get(0); // preset slot 0: Settings
        // A proximity reading of 0 counts as covered and uploads the disabled Settings icon; 5
        // restores the normal icon.
        send(proximity, 0f);
        assertTrue(scene.mTextureManager.getUploadedBitmap(settings).sameAs(icon(R.drawable.ic_setting_disable)));
        send(proximity, 5f);
        assertTrue(scene.mTextureManager.getUploadedBitmap(settings).sameAs(icon(R.drawable.ic_setting)));
    }

    @Test
    public void sideBySideChoosesTwoEyesOrOne() {
        Sensor proximity = add(Sensor.TYPE_PROXIMITY);
        for (boolean sideBySide : new boolean[]{true, false}) {
            pref(R.string.pref_sidebyside_checkbox_key, sideBySide);
            FragmentVRActivity activity = Vr.home().get();
            // Side by side on gives per-eye views (Right) and shows the overlay; off gives the
            // single Center views and hides the overlay.
            assertEquals(sideBySide, activity.pivotFrame.findViewById(R.id.focusRight) != null);
            assertEquals(!sideBySide, activity.pivotFrame.findViewById(R.id.focusCenter) != null);
            assertEquals(sideBySide ? View.VISIBLE : View.GONE, activity.overlayView.getVisibility());
            send(proximity, 0f); // settings refused while the phone is in the viewer
            // While covered, asking LoadingActivity for SettingActivity starts nothing. The
            // refusal text appears in toastFrame, laid out for two eyes or one.
            activity.startActivity(new Intent(activity, LoadingActivity.class)
                    .putExtra("EXTRA_PACKAGE_NAME", activity.getPackageName())
                    .putExtra("EXTRA_CLASS_NAME", SettingActivity.class.getName()));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals(sideBySide, activity.toastFrame.findViewById(R.id.textRight) != null);
            assertEquals(!sideBySide, activity.toastFrame.findViewById(R.id.textCenter) != null);
        }
    }

    @Test
    public void horizontalDragTurnsTheRings() {
        FragmentVRActivity activity = Vr.home().get();
        List<Object3D> items = ((AppCarouselScene) Vr.renderer(activity)).getCurrentScene().getChildrenCopy();
        items.removeIf(item -> item.getY() == 0); // the ring items sit above and below the eyes
        double[] before = items.stream().mapToDouble(Object3D::getRotY).toArray();
        // The vertical drag turns nothing. The 30 px horizontal drag lowers every ring item's rotY
        // by exactly 30, the same for all 40 or more items.
        touch(activity, 0f, 30f); // vertical: no turn
        touch(activity, 30f, 0f);
        assertTrue(items.size() >= 40);
        for (int i = 0; i < before.length; i++)
            assertEquals(before[i] - 30, items.get(i).getRotY(), 1e-9);
    }

    @Test
    public void lowMemoryShowsItsToastAndCloses() {
        FragmentVRActivity activity = Vr.home().get();
        // Within 10 ms the activity shows the low-memory toast and finishes.
        activity.onLowMemory();
        Vr.run(10);
        assertEquals(activity.getString(R.string.on_lowmemory), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Tests add sensors before building the activity, and send needs the returned Sensor object.
     */
    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /**
     * Delivers the values at once to the shadow manager's listeners. The timestamp comes from
     * elapsedRealtimeNanos, so readings sit on the simulated clock.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    private void pref(int key, boolean value) {
        // commit writes synchronously, so an activity built or resumed next reads the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(key), value).commit();
    }

    /** A tap, or a drag by dx, dy pixels (past the touch slop first), on the screen. */
    private static void touch(FragmentVRActivity activity, float dx, float dy) {
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        if (dx != 0 || dy != 0) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                    100 - Math.signum(dx) * 20, 300 - Math.signum(dy) * 20, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 - dx, 300 - dy, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100 - dx, 300 - dy, 0));
    }

    private static void backKey(FragmentVRActivity activity) {
        // Sends both the down and the up of a back press, as a hardware key does.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            activity.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
    }

    private static boolean vibrating(FragmentVRActivity activity) {
        // Reads the shadow Vibrator's current state; a finished vibration reads false.
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private Bitmap icon(int id) {
        // Scaled to 256 by 256 without filtering, so sameAs can compare it pixel for pixel with
        // the uploaded texture bitmap.
        return Bitmap.createScaledBitmap(((BitmapDrawable) app.getResources().getDrawable(id)).getBitmap(), 256, 256, false);
    }
}
