/*
 * Launches FragmentVRActivity under Robolectric and prints a line for each simulated second, up to
 * the start.seconds system property. Each second it idles the main looper one second, then prints
 * the screen, the fragment and renderer class names, and the resource names of the visible views
 * under the content frame. name and visible only format what start reads.
 */
package jp.co.alneto.android.taovisor;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/**
 * Starts the app in its host: launches the manifest's launcher activity under Robolectric, runs its
 * main looper for some seconds of frames and prints what it shows. Run with `mvn -B test -Dtest=Start`
 * (-Dstart.seconds=N for longer); the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        ActivityController<FragmentVRActivity> controller = Robolectric.buildActivity(FragmentVRActivity.class).setup();
        // Integer.getInteger gives 5 when the property is absent or not a number. A value of 0 or
        // less runs no seconds at all.
        int seconds = Integer.getInteger("start.seconds", 5);
        for (int i = 1; i <= seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Confirmation recreates the activity: the controller holds the current one.
            FragmentVRActivity activity = controller.get();
            // mRenderer is a private field, so it is read by reflection.
            System.out.println(i + "s: screen " + activity.screen
                    + ", fragment " + name(activity.fragment)
                    + ", renderer " + name(org.robolectric.util.ReflectionHelpers.getField(activity, "mRenderer"))
                    + ", visible overlays" + visible((ViewGroup) activity.findViewById(android.R.id.content)));
        }
    }

    private static String name(Object object) {
        return object == null ? "none" : object.getClass().getSimpleName();
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE drops out together with its whole
     * subtree. Each other view adds a space and its resource entry name, except views whose id is
     * not above zero and the content frame itself, whose children are still walked.
     */
    private static String visible(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return "";
        String ids = view.getId() > 0 && view.getId() != android.R.id.content
                ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                ids += visible(((ViewGroup) view).getChildAt(i));
        return ids;
    }
}
