/*
 * Restores the focus views of the current mode to unit scale and full opacity and then starts them
 * again. It acts on the same views that ReleaseViewsRunnable stops.
 */
package jp.co.alneto.android.taovisor;

class ResetScalesRunnable implements Runnable {
    final VrMainActivity activity;

    ResetScalesRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // sideBySide picks either the left and right views or the center view, and null views are
        // skipped.
        if (activity.sideBySide) {
            if (activity.focusLeft != null) {
                // Scale and alpha are reset before start is called, so each view starts again at
                // normal size and full opacity.
                activity.focusLeft.setScaleX(1f);
                activity.focusLeft.setScaleY(1f);
                activity.focusLeft.setAlpha(1f);
                activity.focusLeft.start();
            }
            if (activity.focusRight != null) {
                activity.focusRight.setScaleX(1f);
                activity.focusRight.setScaleY(1f);
                activity.focusRight.setAlpha(1f);
                activity.focusRight.start();
            }
        } else {
            if (activity.focusCenter != null) {
                activity.focusCenter.setScaleX(1f);
                activity.focusCenter.setScaleY(1f);
                activity.focusCenter.setAlpha(1f);
                activity.focusCenter.start();
            }
        }
    }
}
