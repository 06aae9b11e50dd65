/*
 * Fades the activity's loading frame in from hidden over 500 ms, after a start delay given by the
 * caller, using the frame's tag as a busy marker.
 */
package jp.co.alneto.android.taovisor;

import android.view.View;
import android.view.animation.AccelerateInterpolator;

class FadeInRunnable implements Runnable {
    final VrMainActivity activity;
    final long startDelay;

    FadeInRunnable(VrMainActivity activity, long startDelay) {
        this.activity = activity;
        this.startDelay = startDelay;
    }

    @Override
    public void run() {
        if (activity.loadingFrame != null) {
            // Starts only when the frame is GONE and untagged, so repeated runs while a fade is
            // under way or the frame is showing do not stack animations.
            if (activity.loadingFrame.getTag() == null && View.GONE == activity.loadingFrame.getVisibility()) {
                // Any non-null tag marks the frame as busy; FadeEndListener and HideViewRunnable
                // set it back to null.
                activity.loadingFrame.setTag("");
                activity.loadingFrame.setVisibility(View.VISIBLE);
                activity.loadingFrame.animate()
                        .alpha(1.0f)
                        .setListener(new FadeInEndListener(this))
                        .setDuration(500)
                        .setStartDelay(startDelay)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }
        }
    }
}
