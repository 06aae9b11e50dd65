/*
 * Preference screen loaded from R.xml.preferences, in which three entries open other screens. The
 * manual selection list opens Select3rdPartyAppsActivity, the legal entry opens LegalListActivity,
 * and the Bluetooth entry opens the system Bluetooth settings. The keys are resolved from string
 * resources in onCreateView, and this fragment becomes the click listener for each of those
 * preferences that exists.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.alneto.android.taovisor.LegalListActivity;
import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.Select3rdPartyAppsActivity;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    private String manualSelectKey = null;
    private String legalKey = null;
    private String bluetoothKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // This runs after onCreate has added the preferences, so findPreference can find them; any
        // key without a preference is skipped. Listeners are registered only here, so the key
        // fields are always set before onPreferenceClick can run.
        manualSelectKey = this.getString(R.string.pref_manual_select_list_key);
        legalKey = this.getString(R.string.pref_legal_key);
        bluetoothKey = this.getString(R.string.pref_bluetooth_setting_key);

        Preference manualSelectList = this.findPreference(manualSelectKey);
        Preference legal = this.findPreference(legalKey);
        Preference bluetoothSettings = this.findPreference(bluetoothKey);

        if (manualSelectList != null) {
            manualSelectList.setOnPreferenceClickListener(this);
        }

        if (null != legal) {
            legal.setOnPreferenceClickListener(this);
        }

        if (null != bluetoothSettings) {
            bluetoothSettings.setOnPreferenceClickListener(this);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Calling equals on the stored key means a preference with a null key simply matches
        // nothing.
        if (manualSelectKey.equals(key)) {
            Intent intent = new Intent(getActivity(), Select3rdPartyAppsActivity.class);
            startActivity(intent);
        } else if (legalKey.equals(key)) {
            Intent intent = new Intent(getActivity(), LegalListActivity.class);
            startActivity(intent);
        } else if (bluetoothKey.equals(key)) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }
        // The method returns false in every case, so the framework's own click handling for the
        // preference still runs.
        return false;
    }
}
