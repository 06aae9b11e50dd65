/*
 * Shows SettingsFragment as the activity's whole content.
 */
package jp.co.alneto.android.taovisor;

import android.app.Activity;
import android.os.Bundle;

import jp.co.alneto.android.taovisor.scene.SettingsFragment;

public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace clears whatever fragment is already in the content container, so a recreated
        // activity does not stack a second one.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment()).commit();
    }

}
