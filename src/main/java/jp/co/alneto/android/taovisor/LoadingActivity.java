/*
 * Shows the loading layout and posts LoadingLauncher to run after onCreate. The activity finishes
 * itself once another activity covers it.
 */
package jp.co.alneto.android.taovisor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_loading);
        // The launcher is posted rather than run here, so it runs only after the layout is set and
        // onCreate has returned.
        new Handler().post(new LoadingLauncher(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The launched activity is in front now
        finish();
    }

}
