/*
 * Lists the legal notices from two parallel string arrays, titles and bodies. The arrays and the
 * display metrics are read into fields before the adapter, which is given this activity, is set.
 */
package jp.co.alneto.android.taovisor;

import android.os.Bundle;
import android.util.DisplayMetrics;

public class LegalListActivity extends ReturnListActivity {

    String[] titles;
    String[] bodies;
    DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titles = getResources().getStringArray(R.array.legal_titles);
        this.bodies = getResources().getStringArray(R.array.legal_bodies);
        this.displayMetrics = getResources().getDisplayMetrics();
        // The adapter is set last, so every field it may read from this activity is already
        // filled.
        setListAdapter(new LegalListAdapter(this, this));
    }

}
