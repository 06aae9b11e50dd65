package jp.co.alneto.android.taovisor;

/**
 * Puts the focus views back to full size and opacity and restarts their progress.
 */
class ResetScalesRunnable implements Runnable {
    final VrMainActivity activity;

    ResetScalesRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Side-by-side mode uses only the left and right views; otherwise only focusCenter is
        // used. Views that are null are skipped.
        if (activity.sideBySide) {
            if (activity.focusLeft != null) {
                activity.focusLeft.setScaleX((float) 1.0);
                activity.focusLeft.setScaleY((float) 1.0);
                activity.focusLeft.setAlpha((float) 1.0);
                activity.focusLeft.start();
            }
            if (activity.focusRight != null) {
                activity.focusRight.setScaleX((float) 1.0);
                activity.focusRight.setScaleY((float) 1.0);
                activity.focusRight.setAlpha((float) 1.0);
                activity.focusRight.start();
            }
        } else {
            if (activity.focusCenter != null) {
                activity.focusCenter.setScaleX((float) 1.0);
                activity.focusCenter.setScaleY((float) 1.0);
                activity.focusCenter.setAlpha((float) 1.0);
                activity.focusCenter.start();
            }
        }
    }
}
