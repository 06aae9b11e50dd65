/*
 * Robolectric tests for the home screen. setUp installs fake launcher, viewer and Cardboard
 * activities and saves one chosen third-party app. Each test opens home through Vr, gazes at ring
 * slots by scrolling and turning the head tracker, triggers, and checks what is started, drawn,
 * bound or notified. TaoVisorApplication statics carry over between tests, so setUp resets the
 * binding flag. Helpers read scene fields by reflection.
 */
package jp.co.alneto.android.taovisor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.menu.AppItem;
import jp.co.alneto.android.taovisor.menu.WallpaperHelper;
import jp.co.alneto.android.taovisor.scene.MeshFragment;
import jp.co.alneto.android.taovisor.service.WatchingTiltNotiService;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;
import rajawali.Object3D;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;

/** Home: the three rings, gaze and trigger, LoadingActivity, and the tilt watch after another app starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The category under which Cardboard apps are registered with the fake package manager.
     */
    private static final String CARDBOARD = "com.google.intent.category.CARDBOARD";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TaoVisorApplication.serviceBound = false; // statics outlive the previous test's application
        // Registers two plain launcher apps, a viewer app with two activities in two categories, a
        // Cardboard-only app, and this app's own placeholder under Cardboard.
        install("com.example.saved", "Main", "Saved App", Intent.CATEGORY_LAUNCHER);
        install("com.example.other", "Main", "Other App", Intent.CATEGORY_LAUNCHER);
        install("com.example.vr", "Main", "Viewer App", "jp.co.alneto.android.taovisor.intent.category.LAUNCHER");
        install("com.example.vr", "Cardboard", "Viewer App", CARDBOARD);
        install("com.example.cb", "Main", "Cardboard App", CARDBOARD);
        install(app.getPackageName(), "PlaceholderActivity", "Own", CARDBOARD);
        // Saves the first app as chosen, as a package and class pair separated by a space.
        new PreferenceStore(app).toggleStringSetItem(
                R.string.pref_3rdparty_package_and_class_list_key, "com.example.saved com.example.saved.Main");
    }

    @Test
    public void homeListsSavedAppsViewerAppsAndPresetsUnderTheWallpaper() {
        // The wallpaper is 64 by 32, so a sky texture width of 64 shows that it was used.
        WallpaperHelper.saveWallpaper(app, Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888));
        Object scene = Vr.renderer(Vr.home().get());

        // The saved ring has twenty slots, with the chosen app in slot 0 and the rest Empty.
        List<String> saved = new ArrayList<>(Collections.nCopies(20, "Empty"));
        saved.set(0, "Saved App");
        assertEquals(saved, names(field(scene, "thirdPartyApps")));
        // Only vr.Main and cb.Main appear. The viewer's Cardboard entry and this app's own
        // activity are left out.
        assertEquals(Arrays.asList("com.example.vr.Main", "com.example.cb.Main"), names(field(scene, "launcherActivities")));
        // The preset ring also has twenty slots: six named, twelve Empty, and two at the end.
        List<String> presets = new ArrayList<>(Arrays.asList(
                "Settings", "Character", "3D object", "Photo mess", "Photosphere", "Field glasses"));
        presets.addAll(Collections.nCopies(12, "Empty"));
        presets.addAll(Arrays.asList("Wallpapers", "Eye position"));
        assertEquals(presets, names(field(scene, "presetApps")));
        // There is one plane per listed launcher activity.
        assertEquals(2, ((Object3D[]) field(scene, "launcherPlanes")).length);
        assertEquals(64, sky(scene).getBitmap().getWidth());
    }

    @Test
    public void gazeSelectsAndTriggerLaunchesPresetsButNotEmptySlots() {
        PreferenceManager.getDefaultSharedPreferences(app).edit() // launches without the tilt watch
                .putBoolean(app.getString(R.string.pref_tilt_checkbox_key), false).commit();
        FragmentVRActivity activity = Vr.home().get();
        Object scene = Vr.renderer(activity);
        assertEquals(R.drawable.skysphere_default, sky(scene).getResourceId()); // no wallpaper saved

        gaze(activity, 3, -1); // Photo mess, then straight on to slot 0 of another ring
        gaze(activity, 0, 0); // the saved app
        // A picked plane grows to about 1.6 times its size, within 0.05.
        assertEquals(1.6, ((Object3D[]) field(scene, "thirdPartyPlanes"))[0].getScaleX(), 0.05);
        // Draws the expected label with the scene's own paint at (512, 64) on a 1024 square, then
        // compares it pixel for pixel with the uploaded texture.
        Bitmap label = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
        new Canvas(label).drawText("Saved App", 512, 64, (Paint) field(scene, "textPaint"));
        assertTrue(label.sameAs(uploaded(scene, "labelAlphaTexture")));
        // A pick vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        trigger(activity);
        assertEquals(new ComponentName("com.example.saved", "com.example.saved.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());

        gaze(activity, 1, 0); // an "Empty" slot
        // An Empty slot leaves the fragment not ready, so the trigger starts nothing.
        assertFalse(activity.fragment.isReady());
        trigger(activity);
        assertNull(shadowOf(app).getNextStartedActivity());

        gaze(activity, 1, -1); // Character
        trigger(activity);
        // A preset opens a screen inside VR instead of starting an activity.
        assertEquals(ScreenId.OOHASHI, activity.screen);
        assertTrue(activity.fragment instanceof MeshFragment);
    }

    @Test
    public void settingsOpenThroughLoadingActivityOnlyOutOfTheViewer() {
        FragmentVRActivity activity = Vr.home().get();
        activity.onSensorChanged(event(Sensor.TYPE_PROXIMITY, 0, 0, 0)); // the phone goes into the viewer
        gaze(activity, 0, -1); // Settings
        Bitmap disabled = ((BitmapDrawable) app.getDrawable(R.drawable.ic_setting_disable)).getBitmap();
        // While the phone is in the viewer, the Settings icon is the disabled image scaled to 256
        // square.
        assertTrue(Bitmap.createScaledBitmap(disabled, 256, 256, false).sameAs(uploaded(Vr.renderer(activity), "firstAppTexture")));
        final List<View> toasts = new ArrayList<>(); // a toast fades out within the trigger's run
        activity.toastFrame.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { toasts.add(child); }
            public void onChildViewRemoved(View parent, View child) { }
        });
        trigger(activity);
        // In the viewer, the trigger starts nothing and shows a toast asking the user to take the
        // phone out.
        assertNull(shadowOf(app).getNextStartedActivity());
        TextView toast = toasts.get(0).findViewById(R.id.textLeft);
        assertEquals(app.getString(R.string.pull_out_your_phone), toast.getText().toString());

        activity.onSensorChanged(event(Sensor.TYPE_PROXIMITY, 5, 0, 0)); // and out again
        trigger(activity);
        Intent loading = shadowOf(app).getNextStartedActivity();
        // Out of the viewer, Settings is reached through LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());

        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        // This gives the launcher posted in LoadingActivity.onCreate time to run.
        Vr.run(100);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, SettingActivity.class), settings.getComponent());
        // The extra is read with a default of true, so false means it was explicitly set to false.
        assertFalse(settings.getBooleanExtra("EXTRA_HAVE_TO_CONFIRM", true));
        // Stopping the activity makes it finish itself.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void anotherAppStartsTheTiltWatchThatBringsVrBackWhenLevel() throws InterruptedException {
        // The real tilt service, created by Robolectric and handed out whenever it is bound.
        ServiceController<WatchingTiltNotiService> watch = Robolectric.buildService(WatchingTiltNotiService.class).create();
        ComponentName watchName = new ComponentName(app, WatchingTiltNotiService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(watchName, watch.get().onBind(null));
        ActivityController<FragmentVRActivity> vr = Vr.home();

        gaze(vr.get(), 1, 1); // the viewer app
        trigger(vr.get());
        assertEquals(new ComponentName("com.example.vr", "com.example.vr.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
        // Launching another app also starts the tilt watch and binds it, so the bound instance
        // lands in TaoVisorApplication.service.
        assertEquals(watchName, shadowOf(app).getNextStartedService().getComponent());
        assertSame(watch.get(), TaoVisorApplication.service);

        vr.pause(); // the other app is in front
        watch.startCommand(0, 1);
        // Magnetic and accelerometer readings with gravity along z, so the watch sees the phone
        // lying flat.
        watch.get().onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40));
        watch.get().onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f)); // phone taken out, flat
        Vr.run(2100);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 200 times at 10 ms each, about two seconds, for the notification.
        for (int i = 0; i < 200 && shadowOf(notifications).size() == 0; i++)
            Thread.sleep(10); // posted from a thread of its own
        // The notification id is the loading layout id, and its tap intent opens LoadingActivity
        // naming FragmentVRActivity.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(R.layout.activity_vr_loading).contentIntent)
                .getSavedIntent();
        assertEquals(new ComponentName(app, LoadingActivity.class), tap.getComponent());
        assertEquals(FragmentVRActivity.class.getName(), tap.getStringExtra("EXTRA_CLASS_NAME"));
        // Lying flat only posts the notification and launches nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        watch.get().onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0, 9.81f, 0)); // held level again
        // Held level, the watch launches VR through LoadingActivity without confirmation and
        // vibrates.
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, LoadingActivity.class), back.getComponent());
        assertEquals(FragmentVRActivity.class.getName(), back.getStringExtra("EXTRA_CLASS_NAME"));
        assertFalse(back.getBooleanExtra("EXTRA_HAVE_TO_CONFIRM", true));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        watch.startCommand(0, 2); // another launch before VR is back: the watch goes on

        vr.resume(); // VR in front again
        // Resuming stops and unbinds the service, and destroying it clears the notification.
        assertEquals(watchName, shadowOf(app).getNextStoppedService().getComponent());
        assertFalse(TaoVisorApplication.serviceBound);
        watch.destroy();
        assertEquals(0, shadowOf(notifications).size());

        TaoVisorApplication.service = null; // VR in front again before a new binding connects
        // Starting and then stopping with no service connected must leave serviceBound false.
        TaoVisorApplication.startTiltService(app, null);
        TaoVisorApplication.stopTiltService(app);
        assertFalse(TaoVisorApplication.serviceBound);
    }

    /** Looking away for 400 ms clears the selection: the trigger then launches nothing. */
    @Test
    public void lookingAwayClearsTheSelection() throws InterruptedException {
        FragmentVRActivity activity = Vr.home().get();
        gaze(activity, 0, -1); // Settings
        assertTrue(activity.fragment.isReady());
        activity.fragment.setTimeScale(18 * 8 + 9); // between two unregistered "Empty" presets
        Vr.run(100);
        Thread.sleep(700); // the reset waits 400 ms of real time on its thread
        Vr.run(100);
        assertFalse(activity.fragment.isReady());
        trigger(activity);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Registers an activity named pkg.cls with a label and one MAIN filter in the given category.
     * addActivityIfNotPresent lets one package hold several activities.
     */
    private void install(String pkg, String cls, String label, String category) {
        ComponentName name = new ComponentName(pkg, pkg + "." + cls);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** Turns the rings to bring the slot ahead and the head to the ring: 0 saved apps, 1 viewer apps
     *  (up), -1 presets (down); then runs frames for the pick. */
    private static void gaze(FragmentVRActivity activity, int slot, int ring) {
        // Subtracting the current scrollAngle makes the target independent of earlier scrolls.
        // Slot 0 aims at 108 and slot 3 at 162.
        activity.fragment.setTimeScale(18 * (slot + 1) + 90 - (Double) field(Vr.renderer(activity), "scrollAngle"));
        // Half of the pitch atan2(3, 8), about 0.36 rad, signed by ring. The rotation vector is
        // then (sin, 0, 0, cos) of this half angle, a turn about x.
        double half = Math.atan2(3, 8) / 2 * ring;
        activity.headTracker.onSensorChanged(
                event(Sensor.TYPE_ROTATION_VECTOR, (float) Math.sin(half), 0, 0, (float) Math.cos(half)));
        // 1200 ms of frames lets the pick settle.
        Vr.run(1200);
    }

    private static void trigger(FragmentVRActivity activity) {
        activity.onCardboardTrigger();
        // 1200 ms of frames lets the trigger's launch or screen change complete.
        Vr.run(1200);
    }

    private static SensorEvent event(int type, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
                .setValues(values).setTimestamp(1).build();
    }

    private static Texture sky(Object scene) {
        // The sky texture is the first texture in skySphere's material.
        return (Texture) ((Object3D) field(scene, "skySphere")).getMaterial().getTextureList().get(0);
    }

    private static Object field(Object object, String name) {
        return ReflectionHelpers.getField(object, name);
    }

    private static Bitmap uploaded(Object scene, String texture) {
        // Returns the bitmap last uploaded for the named texture field.
        return ((TextureManager) field(scene, "mTextureManager")).getUploadedBitmap((ATexture) field(scene, texture));
    }

    private static List<String> names(Object items) {
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) items)
            names.add(item instanceof AppItem ? ((AppItem) item).getName() : ((ResolveInfo) item).activityInfo.name);
        return names;
    }
}
