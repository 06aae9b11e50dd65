/*
 * Hosts the VR screens over the surface that VrMainActivity builds. On pause it saves the current
 * fragment's arguments and tears the screen down. On resume it shows the same screen again with
 * those arguments. The trigger restarts the showing fragment, and recovery from tilt stops it.
 */
package jp.co.alneto.android.taovisor;

import android.os.Bundle;
import android.view.View;

import jp.co.alneto.android.taovisor.common.TaoVisorApplication;

/**
 * The launcher activity: every VR screen is a fragment shown over its surface.
 */
public class FragmentVRActivity extends VrMainActivity {
    /** The arguments of the screen that was showing when the activity paused. */
    private Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This must run before the inflate below, which adds the VR frames to the mLayout that
        // super creates.
        super.onCreate(savedInstanceState);
        // The VR frames lie over the surface that RajawaliActivity put in mLayout.
        getLayoutInflater().inflate(R.layout.activity_vr, this.mLayout);
        this.overlayView = findViewById(R.id.overlay);
        // The on-screen back button behaves the same as the system back key.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in front: the tilt watch started for another app is no longer needed.
        TaoVisorApplication.stopTiltService(this);
        // showScreen turns this into CONFIRM while confirmation is due.
        showScreenAfter(this.screen, TaoVisorApplication.screenEntries.get(this.screen), false, 0L, false, this.arguments);
    }

    @Override
    public void onPause() {
        // Sensors and the stare circle stop while another activity is in front.
        this.arguments = this.fragment == null ? null : this.fragment.getArguments();
        clearScreen(this.screen, TaoVisorApplication.screenEntries.get(this.screen));
        // super.onPause runs only after the screen has been cleared.
        super.onPause();
    }

    @Override
    public void onTriggerAction() {
        // The stop-then-start pair restarts the current screen's work. Without a fragment the
        // trigger does nothing.
        if (this.fragment != null) {
            this.fragment.stop();
            this.fragment.start();
        }
    }

    @Override
    public void onTiltRecovered() {
        // The screen is only stopped here. Unlike onTriggerAction, it is not started again.
        if (this.fragment != null)
            this.fragment.stop();
    }
}
