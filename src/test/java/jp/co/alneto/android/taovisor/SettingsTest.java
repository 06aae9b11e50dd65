/*
 * Drives the settings screens under Robolectric. It taps preference rows in SettingActivity and
 * checks the saved flag and the intent each row starts. It fills the package manager with launcher
 * activities to check the app picker's order, icon size and twenty-item cap. It also renders every
 * legal notice and checks where back leads. clickPreference reads the started intent from the
 * activity's shadow, and row builds each picker row afresh from the adapter. The picker test and
 * both picker activities read and write the same preference set through the application, so
 * choices survive from one activity instance to the next.
 */
package jp.co.alneto.android.taovisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Every fake launcher entry below shares the test application's ApplicationInfo, so its saved
     * form is this package, a space and the activity name, as in PKG + " app20.Main".
     */
    private static final String PKG = "jp.co.alneto.android.taovisor";
    /**
     * Preference key under which the picker keeps its chosen entries as a string set.
     */
    private static final int KEY = R.string.pref_3rdparty_package_and_class_list_key;

    /**
     * Finds the PreferenceFragment placed in android.R.id.content and clicks the list row at
     * position, with the id equal to the position. It returns the next intent started on the
     * activity's shadow, or null if the click started nothing. Positions are list rows, so 1, 4, 5
     * and 6 below follow the order of the preference screen.
     */
    private static Intent clickPreference(SettingActivity activity, int position) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settingsSaveTheChecksAndOpenTheirScreens() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickPreference(activity, 1); // back button: on by default, off now
        // The read defaults to true, so this passes only if the click actually wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.pref_back_button_key), true));
        // A home activity built after the change hides its back button from the stored flag.
        assertEquals(View.GONE, Vr.home().get().findViewById(R.id.btnBack).getVisibility());

        // Rows 4 to 6 open screens instead of toggling. The first two name activity classes; the
        // last starts a system settings action.
        assertEquals(Select3rdPartyAppsActivity.class.getName(),
                clickPreference(activity, 4).getComponent().getClassName());
        assertEquals(LegalListActivity.class.getName(),
                clickPreference(activity, 5).getComponent().getClassName());
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, clickPreference(activity, 6).getAction());
    }

    @Test
    public void selectAppsListsLaunchersLastFirstAndSavesTapsUpToTwenty() {
        // All 21 fake activities are registered for this one MAIN/LAUNCHER intent, which is how
        // the picker's launcher query finds them.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < 21; i++) { // the app's own launcher activity comes after them
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.name = "app" + i + ".Main";
            info.activityInfo.nonLocalizedLabel = "App " + i;
            info.activityInfo.icon = R.drawable.ic_setting; // 64 px
            info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, info);
        }
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // Pre-saves the last app, toggling it into the still empty set. The picker must then list
        // it first after its own entry and open with it checked.
        prefs.toggleStringSetItem(KEY, PKG + " app20.Main");
        Select3rdPartyAppsActivity activity = Robolectric.buildActivity(Select3rdPartyAppsActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(22, list.getAdapter().getCount()); // row 0: the app's own launcher activity
        CheckedTextView saved = row(list, 1);
        assertEquals("App 20", saved.getText().toString());
        // The 64 px icon must come out scaled to the activity's iconSize as the row's start
        // drawable.
        assertEquals(activity.iconSize,
                ((BitmapDrawable) saved.getCompoundDrawablesRelative()[0]).getBitmap().getWidth());
        assertTrue(list.isItemChecked(1));

        // Rows run last app first, so rows 2 to 20 are App 19 down to App 1. These 19 clicks plus
        // the pre-saved entry make twenty.
        for (int i = 2; i <= 20; i++) // App 19 .. App 1: twenty chosen
            row(list, i).performClick();
        assertTrue(prefs.loadStringSet(KEY).contains(PKG + " app1.Main"));
        assertEquals(20, prefs.loadStringSet(KEY).size());
        row(list, 21).performClick(); // App 0: the 21st
        assertEquals(activity.getString(R.string.pref_beyond_the_reach_of_maximum_number),
                ShadowToast.getTextOfLatestToast());
        // The refused click leaves the row unchecked and the set still at twenty, with only a
        // toast to show for it.
        assertFalse(list.isItemChecked(21));
        assertEquals(20, prefs.loadStringSet(KEY).size());
        // A new picker instance reads the stored set again. The cap must hold against the stored
        // count there too.
        ListView again = Robolectric.buildActivity(Select3rdPartyAppsActivity.class).setup().get().getListView();
        row(again, 21).performClick(); // a later visit: the saved rows are not all drawn yet
        assertFalse(again.isItemChecked(21));
        assertEquals(20, prefs.loadStringSet(KEY).size());

        // saved is the row view from the first instance. Clicking it again unchecks row 1 and
        // drops its entry, leaving nineteen.
        saved.performClick(); // a saved one again: removed
        assertFalse(list.isItemChecked(1));
        assertFalse(prefs.loadStringSet(KEY).contains(PKG + " app20.Main"));
    }

    @Test
    public void legalListShowsTheNoticesWithLinks() {
        LegalListActivity activity = Robolectric.buildActivity(LegalListActivity.class).setup().get();
        ListView list = activity.getListView();
        String[] titles = activity.getResources().getStringArray(R.array.legal_titles);
        assertEquals(titles.length, list.getAdapter().getCount());
        // Each row is a LegalItemView. Child 0 holds the matching title from R.array.legal_titles.
        // Child 1 holds a body that must be parsed markup with exactly one link, clickable through
        // LinkMovementMethod, and with no literal "<br" left in its text.
        for (int i = 0; i < titles.length; i++) {
            LegalItemView item = (LegalItemView) list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) item.getChildAt(0)).getText().toString());
            TextView body = (TextView) item.getChildAt(1);
            assertTrue(body.getMovementMethod() instanceof LinkMovementMethod);
            assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class).length);
            assertFalse(body.getText().toString().contains("<br"));
        }
    }

    @Test
    public void backReturnsToSettingsOrToVr() {
        // Opened with no extras, the legal list's back leads to SettingActivity.
        Robolectric.buildActivity(LegalListActivity.class).setup().get().onBackPressed();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // When EXTRA_FROM_ACTIVITY_CLASS_NAME names TaoVisorApplication, back from the picker goes
        // through LoadingActivity, carrying FragmentVRActivity in EXTRA_CLASS_NAME.
        Intent fromVr = new Intent().putExtra("EXTRA_FROM_ACTIVITY_CLASS_NAME", TaoVisorApplication.class.getName());
        Robolectric.buildActivity(Select3rdPartyAppsActivity.class, fromVr).setup().get().onBackPressed();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(FragmentVRActivity.class.getName(), next.getStringExtra("EXTRA_CLASS_NAME"));
    }

    /**
     * Asks the adapter for a new view with no view to reuse, instead of reading a child of the
     * ListView. That way rows that are not laid out can still be read and clicked.
     */
    private static CheckedTextView row(ListView list, int position) {
        return (CheckedTextView) list.getAdapter().getView(position, null, list);
    }
}
