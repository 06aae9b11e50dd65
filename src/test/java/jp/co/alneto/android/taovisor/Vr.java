/*
 * Gathers the ways tests start FragmentVRActivity and move simulated time. home builds it with
 * confirmation skipped and runs 1.5 s so the home screen has settled. open switches screens
 * through showScreenDelayed and runs 2.5 s. run idles the main looper for a given span. renderer
 * reads the private mRenderer field by reflection.
 */
package jp.co.alneto.android.taovisor;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;

/** Test helpers: start the launcher activity, run its frames, open screens as the app does. */
final class Vr {
    private Vr() {
    }

    /** The launcher activity as the app starts it, confirmation due. */
    static ActivityController<FragmentVRActivity> launch() {
        return Robolectric.buildActivity(FragmentVRActivity.class).setup();
    }

    /** The launcher activity as LoadingActivity brings it back: no confirmation, home first. */
    static ActivityController<FragmentVRActivity> home() {
        // The intent carries only this extra. Everything else comes from shared preferences, so
        // tests write those before calling home.
        Intent intent = new Intent().putExtra("EXTRA_HAVE_TO_CONFIRM", false);
        ActivityController<FragmentVRActivity> controller =
                Robolectric.buildActivity(FragmentVRActivity.class, intent).setup();
        // Lets the home screen's posted work and first frames run before callers inspect it.
        run(1500);
        return controller;
    }

    /** Opens a screen the way the home presets do, and runs its first frames. */
    static void open(FragmentVRActivity activity, ScreenId id) {
        // Takes the entry for id from TaoVisorApplication.screenEntries. The 2500 ms run covers
        // the 1000 ms delay plus 1500 ms of the new screen's frames.
        activity.showScreenDelayed(id, TaoVisorApplication.screenEntries.get(id), true, 1000);
        run(2500);
    }

    /** Runs the main looper: posted work, animations and frames, for the given time. */
    static void run(long millis) {
        // Runs everything due on the main looper within that span, frames included, and moves the
        // clock SystemClock reports. Sensor timestamps taken by callers follow the same clock.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The renderer that the activity's surface plays. */
    static Object renderer(FragmentVRActivity activity) {
        return ReflectionHelpers.getField(activity, "mRenderer");
    }
}
