/*
 * List activity whose back press closes it and then opens either the VR view or the settings
 * screen, depending on which class launched it.
 */
package jp.co.alneto.android.taovisor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;

public class ReturnListActivity extends ListActivity {

    public void onBackPressed() {
        // The default back handling runs first, then the next screen is started.
        super.onBackPressed();
        Bundle extras = getIntent().getExtras();
        // Only an exact match of the caller name with TaoVisorApplication's class name takes this
        // branch. Missing extras or a missing name fall through to SettingActivity.
        if ((extras != null)
                && (extras.getString("EXTRA_FROM_ACTIVITY_CLASS_NAME") != null)
                && (extras.getString("EXTRA_FROM_ACTIVITY_CLASS_NAME")
                .equals(TaoVisorApplication.class.getName()))) {
            // The launch goes through LoadingActivity, whose LoadingLauncher reads these two
            // extras to start FragmentVRActivity. The clear-top and single-top flags reuse an
            // existing instance.
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("EXTRA_PACKAGE_NAME", getPackageName());
            intent.putExtra("EXTRA_CLASS_NAME",
                    FragmentVRActivity.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
    }

}
