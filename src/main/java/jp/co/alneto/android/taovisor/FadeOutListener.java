/*
 * Chains a second animation onto the end of another: when the first one finishes, the given view
 * waits 3000 ms and then fades to transparent over 1000 ms.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.view.View;

class FadeOutListener implements Animator.AnimatorListener {
    final VrMainActivity activity;
    final View view;

    FadeOutListener(VrMainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Passes itself so RemoveViewsListener can reach the activity and empty its toast frame
        // when this fade ends.
        view.animate()
                .alpha(0.0f)
                .setDuration(1000)
                .setStartDelay(3000)
                .setListener(new RemoveViewsListener(this)).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
