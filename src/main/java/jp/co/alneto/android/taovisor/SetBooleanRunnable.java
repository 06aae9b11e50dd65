package jp.co.alneto.android.taovisor;

/**
 * Runnable that sets tiltAllowed from the value given and always turns showHint on.
 */
class SetBooleanRunnable implements Runnable {
    final VrMainActivity activity;
    final boolean visible;

    SetBooleanRunnable(VrMainActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            activity.tiltAllowed = true;
        } else {
            activity.tiltAllowed = false;
        }
        // Set whether visible is true or false.
        activity.showHint = true;
    }
}
