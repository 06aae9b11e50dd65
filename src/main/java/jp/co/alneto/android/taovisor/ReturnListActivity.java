package jp.co.alneto.android.taovisor;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;

public class ReturnListActivity extends ListActivity {

    public void onBackPressed() {
        super.onBackPressed();
        Bundle extras = getIntent().getExtras();
        if ((extras != null)
                && (extras.getString("EXTRA_FROM_ACTIVITY_CLASS_NAME") != null)
                && (extras.getString("EXTRA_FROM_ACTIVITY_CLASS_NAME")
                .equals(TaoVisorApplication.class.getName()))) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.putExtra("EXTRA_PACKAGE_NAME", getPackageName());
            intent.putExtra("EXTRA_CLASS_NAME",
                    FragmentVRActivity.class.getName());
            intent.addFlags(268435456);
            intent.addFlags(67108864);
            intent.addFlags(536870912);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
    }

}
