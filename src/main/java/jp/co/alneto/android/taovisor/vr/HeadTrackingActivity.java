package jp.co.alneto.android.taovisor.vr;

import android.os.Bundle;

import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import rajawali.RajawaliActivity;

/**
 * Activity that owns the HeadTracker: it stops it on pause and starts it again on resume.
 */
public class HeadTrackingActivity extends RajawaliActivity {
    public HeadTracker headTracker = null;
    /**
     * The renderer keeps the instance passed here; replacing headTracker later does not change
     * what the renderer holds.
     */
    public void bindHeadTracker(HeadTrackingRenderer renderer) {
        renderer.setHeadTracker(headTracker);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // immersive sticky full screen: hide navigation and status bars, stable layout
        mSurfaceView.setSystemUiVisibility(0x2 | 0x4 | 0x100 | 0x200 | 0x400 | 0x800);
        headTracker = new HeadTracker(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if(headTracker != null) {
            try {
                // The field is cleared only if stopTracking returns normally; after an exception,
                // onResume reuses the old tracker.
                headTracker.stopTracking();
                headTracker = null;
            } catch(Exception e) { }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Creates a new tracker if onPause released the previous one.
        if(headTracker == null)
            headTracker = new HeadTracker(this);
        headTracker.startTracking();
    }
}
