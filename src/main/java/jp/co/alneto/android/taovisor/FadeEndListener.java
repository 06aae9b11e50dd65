/*
 * Listens for the end of the loading-frame fade-out started by FadeOutDelayedRunnable, and reaches
 * the frame through that runnable's parent activity.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.view.View;

class FadeEndListener implements Animator.AnimatorListener {
    final FadeOutDelayedRunnable parentRunnable;

    FadeEndListener(FadeOutDelayedRunnable parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When the fade ends, the frame is forced fully transparent and removed from layout, and
        // its tag is reset to null, which is the state FadeInRunnable requires before it will
        // start another fade-in.
        parentRunnable.parent.loadingFrame.setAlpha(0f);
        parentRunnable.parent.loadingFrame.setVisibility(View.GONE);
        parentRunnable.parent.loadingFrame.setTag(null);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
