package jp.co.alneto.android.taovisor;

/**
 * Runnable that sets tiltAllowed from the value given and always turns showHint on.
 */
class SetBooleanRunnable implements Runnable {
    final VrMainActivity activity;
    final boolean allowed;

    SetBooleanRunnable(VrMainActivity activity, boolean allowed) {
        this.activity = activity;
        this.allowed = allowed;
    }

    @Override
    public void run() {
        activity.tiltAllowed = allowed;
        // showHint is turned on whatever the value of allowed.
        activity.showHint = true;
    }
}
