/*
 * Fades the loading frame to transparent over 1000 ms after a 100 ms delay, then hands off to
 * FadeEndListener, which hides the frame and clears its tag.
 */
package jp.co.alneto.android.taovisor;

import android.view.animation.DecelerateInterpolator;

class FadeOutDelayedRunnable implements Runnable {
    final VrMainActivity parent;

    FadeOutDelayedRunnable(VrMainActivity parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Does nothing when the activity has no loading frame.
        if (parent.loadingFrame != null) {
            parent.loadingFrame.animate()
                    .alpha(0.0f)
                    .setStartDelay(100)
                    .setListener(new FadeEndListener(this))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(1000)
                    .start();
        }
    }
}
