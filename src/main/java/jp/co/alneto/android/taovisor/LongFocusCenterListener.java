/*
 * Forwards a completed stare on the centre focus circle to the activity's trigger, exactly as a
 * tap does.
 */
package jp.co.alneto.android.taovisor;

import jp.co.alneto.android.taovisor.widget.OnLongFocusListener;

/**
 * A completed stare on focusCenter is the trigger.
 */
class LongFocusCenterListener implements OnLongFocusListener {
    final VrMainActivity activity;

    LongFocusCenterListener(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLongFocus() {
        activity.onCardboardTrigger();
    }
}
