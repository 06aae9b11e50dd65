/*
 * Multi-choice list of every launcher activity on the device, used to pick third-party apps. The
 * adapter is built from this activity and draws on the preferences, resolved activities and icon
 * size kept in the fields here.
 */
package jp.co.alneto.android.taovisor;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import jp.co.alneto.android.taovisor.settings.PreferenceStore;

public class Select3rdPartyAppsActivity extends ReturnListActivity {

    PreferenceStore prefs;
    List<ResolveInfo> resolveInfos;
    int iconSize;
    AppListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = new PreferenceStore(this);
        // MAIN plus LAUNCHER matches the activities a home screen shows. Flags 0 adds no further
        // filtering.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        this.resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        // This is the pixel size the launcher uses for large icons.
        this.iconSize = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
                .getLauncherLargeIconSize();
        this.adapter = new AppListAdapter(this);
        // Multiple mode lets several rows be checked at once.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setListAdapter(this.adapter);
    }

}
