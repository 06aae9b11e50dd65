/*
 * BaseAdapter that shows the activity's resolveInfos as checkable rows with a label and a scaled
 * icon, newest entry first. The selected keys are read from preferences at construction. Each row
 * gets an AppItemClickListener, which writes toggles back to preferences and replaces
 * selectedApps. Rows are matched to selections by a "package class" key built the same way in both
 * classes.
 */
package jp.co.alneto.android.taovisor;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.Set;

public class AppListAdapter extends BaseAdapter {

    final Select3rdPartyAppsActivity activity;
    /**
     * Holds "packageName className" keys. AppItemClickListener replaces it after every toggle.
     */
    Set<String> selectedApps;

    public AppListAdapter(
            Select3rdPartyAppsActivity select3rdPartyAppsActivity) {
        this.activity = select3rdPartyAppsActivity;
        this.selectedApps = select3rdPartyAppsActivity.prefs
                .loadStringSet(R.string.pref_3rdparty_package_and_class_list_key);
    }

    // Items are listed in reverse order
    public final ResolveInfo getResolveInfo(int position) {
        // Position 0 maps to the last element. For example, with 5 entries, position 0 reads index
        // 4 and position 4 reads index 0.
        return this.activity.resolveInfos.get(-1
                + this.activity.resolveInfos.size() - position);
    }

    /**
     * Null and non-bitmap drawables come back unchanged. Only the width is compared, so a bitmap
     * that already has the target width is kept even if its height differs. Otherwise a new
     * BitmapDrawable is built from a copy scaled with filtering off.
     */
    public Drawable scaleIcon(Drawable drawable, int width,
                              int height) {
        if ((drawable == null)
                || (!(drawable instanceof BitmapDrawable))) {
            return drawable;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap.getWidth() == width) {
            return drawable;
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width,
                height, false);
        return new BitmapDrawable(this.activity.getResources(), scaledBitmap);
    }

    @Override
    public final int getCount() {
        return this.activity.resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return getResolveInfo(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        CheckedTextView checkedTextView;
        // A recycled row is reused as is. The cast assumes every view handed back came from this
        // adapter's CheckedTextView layout.
        if (convertView == null) {
            checkedTextView = (CheckedTextView) this.activity
                    .getLayoutInflater().inflate(
                            R.layout.simple_list_item_multiple_choice,
                            null);
        } else {
            checkedTextView = (CheckedTextView) convertView;
        }
        ResolveInfo resolveInfo = getResolveInfo(position);
        String key = resolveInfo.activityInfo.packageName + " "
                + resolveInfo.activityInfo.name;
        checkedTextView.setText(resolveInfo.activityInfo
                .loadLabel(this.activity.getPackageManager()));
        // The icon goes at the start side, resized to the activity's iconSize on both axes.
        checkedTextView
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                        scaleIcon(resolveInfo.activityInfo
                                .loadIcon(this.activity
                                        .getPackageManager()),
                                this.activity.iconSize, this.activity.iconSize),
                        null, null, null);
        // AppItemClickListener reads this boxed position back to find the entry and the list row.
        checkedTextView.setTag(Integer.valueOf(position));
        // This only ever sets the check. Clearing happens in AppItemClickListener when a selected
        // row is tapped.
        if (this.selectedApps.contains(key)) {
            this.activity.getListView().setItemChecked(position, true);
        }
        // A fresh listener is attached on every bind. It reaches the shared selection through this
        // adapter.
        checkedTextView.setOnClickListener(new AppItemClickListener(this));
        return checkedTextView;
    }

}
