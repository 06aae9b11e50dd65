/*
 * Stops the focus views of the current mode, either the left and right pair when sideBySide is set
 * or the single center view otherwise.
 */
package jp.co.alneto.android.taovisor;

class ReleaseViewsRunnable implements Runnable {
    final VrMainActivity activity;

    ReleaseViewsRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only the views of the active mode are stopped, and any that are null are skipped.
        if (activity.sideBySide) {
            if (activity.focusLeft != null) {
                activity.focusLeft.stop();
            }

            if (activity.focusRight != null) {
                activity.focusRight.stop();
            }
        } else {
            if (activity.focusCenter != null) {
                activity.focusCenter.stop();
            }
        }
    }
}
