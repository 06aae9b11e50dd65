/*
 * Hides the loading frame at once, with no animation, and clears its tag so that FadeInRunnable
 * may show it again.
 */
package jp.co.alneto.android.taovisor;

import android.view.View;

class HideViewRunnable implements Runnable {
    final VrMainActivity activity;

    HideViewRunnable(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingFrame.setVisibility(View.GONE);
        activity.loadingFrame.setTag(null);
    }
}
