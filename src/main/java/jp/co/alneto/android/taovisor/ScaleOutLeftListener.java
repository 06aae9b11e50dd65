/*
 * First stage of the left stare circle's finish. When the listened animation starts, the circle's
 * progress is completed. When that animation ends, a grow-and-fade starts on the view, with
 * ResetScaleLeftListener attached to undo it.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.view.animation.DecelerateInterpolator;

/**
 * Two-step finish for focusLeft: complete its progress, then scale it up while fading it out.
 */
class ScaleOutLeftListener implements Animator.AnimatorListener {
    final VrMainActivity activity;

    ScaleOutLeftListener(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // This completes the circle's own progress before the view is scaled.
        activity.focusLeft.finish();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Grows to 30 times its size and fades to 0 over 1000 ms, slowing toward the end.
        activity.focusLeft.animate()
                .scaleX(30)
                .scaleY(30)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(1000)
                .setListener(new ResetScaleLeftListener(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
