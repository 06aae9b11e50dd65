/*
 * Last step of the FadeOutListener chain: when the delayed fade-out of a view ends, every child
 * view of the activity's toast frame is removed.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;

class RemoveViewsListener implements Animator.AnimatorListener {
    final FadeOutListener fadeListener;

    RemoveViewsListener(FadeOutListener fadeListener) {
        this.fadeListener = fadeListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Reaches the activity through the FadeOutListener that created this listener.
        fadeListener.activity.toastFrame.removeAllViews();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
