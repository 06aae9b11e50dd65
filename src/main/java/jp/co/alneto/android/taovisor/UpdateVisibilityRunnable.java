/*
 * Makes the pivot view's visibility follow the activity's usePivot flag, VISIBLE when it is set
 * and GONE when it is not, and does nothing when the pivot view is null.
 */
package jp.co.alneto.android.taovisor;

import android.view.View;

class UpdateVisibilityRunnable implements Runnable {
    final VrMainActivity activity;

    UpdateVisibilityRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.pivotView != null) {
            if (activity.usePivot) {
                // Visibility is only written when it differs. An INVISIBLE view counts as not
                // visible here: it is shown when usePivot is set and left as it is when the flag
                // is clear.
                if (activity.pivotView.getVisibility() != View.VISIBLE) {
                    activity.pivotView.setVisibility(View.VISIBLE);
                }
            } else {
                if (activity.pivotView.getVisibility() == View.VISIBLE) {
                    activity.pivotView.setVisibility(View.GONE);
                }
            }
        }
    }
}
