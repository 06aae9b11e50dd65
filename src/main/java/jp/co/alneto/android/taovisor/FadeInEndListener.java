package jp.co.alneto.android.taovisor;

import android.animation.Animator;

/**
 * Ends the loading fade-in with loadingFrame fully opaque; the tag stays set until it is hidden.
 */
class FadeInEndListener implements Animator.AnimatorListener {
    final FadeInRunnable parentRunnable;

    FadeInEndListener(FadeInRunnable parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        parentRunnable.activity.loadingFrame.setAlpha(1f);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
