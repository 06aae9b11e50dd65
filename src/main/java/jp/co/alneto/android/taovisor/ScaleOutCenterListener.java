/*
 * First stage of the centre stare circle's finish. When the listened animation starts, the
 * circle's progress is completed. When that animation ends, a grow-and-fade starts on the view,
 * with ResetScaleCenterListener attached to undo it.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.view.animation.DecelerateInterpolator;

/**
 * Two-step finish for focusCenter, the single view used outside side-by-side mode: complete its
 * progress, then scale it up.
 */
class ScaleOutCenterListener implements Animator.AnimatorListener {
    final VrMainActivity activity;

    ScaleOutCenterListener(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // This completes the circle's own progress before the view is scaled.
        activity.focusCenter.finish();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Grows to 30 times its size and fades to 0 over 1000 ms, slowing toward the end.
        activity.focusCenter.animate()
                .scaleX(30)
                .scaleY(30)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(1000)
                .setListener(new ResetScaleCenterListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
