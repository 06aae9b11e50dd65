/*
 * Animator listener for the loading frame's fade-in. It reaches the activity through the
 * FadeInRunnable that owns it and acts only at the end.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the loading fade-in with loadingFrame fully opaque; the tag stays set until it is hidden.
 */
class FadeInEndListener extends AnimatorListenerAdapter {
    final FadeInRunnable parentRunnable;

    FadeInEndListener(FadeInRunnable parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Alpha is pinned to exactly 1, also after a cancel, because Animator calls onAnimationEnd
        // then too.
        parentRunnable.activity.loadingFrame.setAlpha(1f);
    }
}
