/*
 * Forwards a completed stare on the left focus circle to the activity's trigger, exactly as a tap
 * does.
 */
package jp.co.alneto.android.taovisor;

import jp.co.alneto.android.taovisor.widget.OnLongFocusListener;

/**
 * A completed stare on focusLeft is the trigger.
 */
class LongFocusLeftListener implements OnLongFocusListener {
    final VrMainActivity activity;

    LongFocusLeftListener(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongFocus() {
        activity.onCardboardTrigger();
    }
}
