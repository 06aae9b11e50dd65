/*
 * Rajawali activity that owns a Cardboard HeadTracker for its renderer. It creates the tracker in
 * onCreate, stops and drops it in onPause, and rebuilds it if needed and starts it in onResume.
 */
package jp.co.alneto.android.taovisor.vr;

import android.os.Bundle;
import android.view.View;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import rajawali.RajawaliActivity;

public class HeadTrackingActivity extends RajawaliActivity {
    public HeadTracker headTracker = null;
    /**
     * Hands over the tracker as it is at the time of the call; after onPause this is null, and
     * onResume makes a new instance.
     */
    public void bindHeadTracker(HeadTrackingRenderer renderer) {
        renderer.setHeadTracker(headTracker);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // immersive full screen: hide navigation and status bars, stable layout
        mSurfaceView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        headTracker = new HeadTracker(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(headTracker != null) {
            try {
                // Exceptions are swallowed. If stopTracking throws, the field stays non-null and
                // onResume reuses that tracker.
                headTracker.stopTracking();
                headTracker = null;
            } catch(Exception e) { }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already built a tracker, so a new one is only made after onPause has
        // cleared the field.
        if(headTracker == null)
            headTracker = new HeadTracker(this);
        headTracker.startTracking();
    }
}
