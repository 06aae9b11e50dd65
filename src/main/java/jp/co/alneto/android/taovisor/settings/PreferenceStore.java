/*
 * Wraps the default SharedPreferences. Each key is passed as a string resource id and resolved
 * through the application context. loadStringSet returns an editable copy of a stored set.
 * toggleStringSetItem flips one member and writes the set back with commit, which returns whether
 * the write succeeded. A missing key yields an empty set or the given default.
 */
package jp.co.alneto.android.taovisor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Preferenceヘルパー
 */
public class PreferenceStore {

	// ----------------------------------------------------------------------
	// インスタンス変数
	// ----------------------------------------------------------------------
	private Context context;
	private SharedPreferences prefs;

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	public PreferenceStore (Context context) {
		// Only the application context is kept, so the store holds no reference to an activity
		// passed in.
		this.context = context.getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	// ----------------------------------------------------------------------
	// パブリックメソッド
	// ----------------------------------------------------------------------
	public Set <String> loadStringSet (int key) {
		Set <String> result = prefs.getStringSet(context.getResources().getString(key), new HashSet <String>());
		// Android requires that the set returned by getStringSet not be modified, so callers
		// receive a fresh HashSet they may change.
		Set <String> copy = new HashSet <String> (result.size());
		for ( String entry : result ) {
			copy.add(entry);
		}
		return copy;
	}

	/**
	 * {a} toggled with "b" becomes {a, b}; {a, b} toggled with "a" becomes {b}. The result is
	 * commit's success flag.
	 */
	public boolean toggleStringSetItem (int key, String toggled) {
		Set <String> items = loadStringSet(key);
		if ( items.contains(toggled) ) {
			items.remove(toggled);
		} else {
			items.add(toggled);
		}
		return prefs.edit().putStringSet(
				context.getResources().getString(key), items).commit();
	}

	public boolean getBooleanPreference (int resId, boolean defaultValue) {
		// Returns defaultValue when the key has never been stored.
		return prefs.getBoolean(context.getString(resId), defaultValue);
	}
}
