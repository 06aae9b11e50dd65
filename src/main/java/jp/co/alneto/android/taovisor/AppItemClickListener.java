/*
 * Click handler for one row of the third-party app picker. It toggles that row's activity in the
 * stored set of selected apps, allows at most 20 entries, and keeps the list's check mark in step
 * with the stored set.
 */
package jp.co.alneto.android.taovisor;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Toast;

class AppItemClickListener implements View.OnClickListener {

    final AppListAdapter adapter;

    AppItemClickListener(AppListAdapter appListAdapter) {
        this.adapter = appListAdapter;
    }

    public void onClick(View view) {
        // The tag is the adapter position set in AppListAdapter.getView. getResolveInfo maps it
        // into the reversed list, so both classes resolve the same entry.
        int position = ((Integer) view.getTag()).intValue();
        ResolveInfo resolveInfo = this.adapter.activity.adapter
                .getResolveInfo(position);
        // The key is the package name and the activity class name joined by one space, the same
        // format getView checks against selectedApps.
        String key = resolveInfo.activityInfo.packageName
                + " " + resolveInfo.activityInfo.name;
        if (this.adapter.selectedApps.contains(key)) {
            this.adapter.activity.getListView().setItemChecked(position, false);
        } else {
            // Deselecting is always allowed. Adding a new key when 20 are already stored shows a
            // toast and returns before the check mark or the preferences change.
            if (20 == this.adapter.selectedApps.size()) {
                Toast.makeText(this.adapter.activity,
                        R.string.pref_beyond_the_reach_of_maximum_number, Toast.LENGTH_SHORT).show();
                return;
            }
            this.adapter.activity.getListView().setItemChecked(position, true);
        }
        this.adapter.activity.prefs.toggleStringSetItem(
                R.string.pref_3rdparty_package_and_class_list_key, key);
        // The set is reloaded after the toggle, so the adapter's copy matches what was just
        // written.
        this.adapter.selectedApps = this.adapter.activity.prefs
                .loadStringSet(R.string.pref_3rdparty_package_and_class_list_key);
    }

}
