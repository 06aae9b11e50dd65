/*
 * An empty activity. HomeTest registers it as this app's own Cardboard activity, which the home
 * listing leaves out.
 */
package jp.co.alneto.android.taovisor;

import android.app.Activity;

public class PlaceholderActivity extends Activity {

}
