package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.view.animation.DecelerateInterpolator;

/**
 * Two-step finish for focusLeft: complete its progress, then scale it up while fading it out.
 */
class ScaleOutListenerA implements Animator.AnimatorListener {
    final VrMainActivity activity;

    ScaleOutListenerA(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator aAnimation) {
        activity.focusLeft.finish();
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // Grows to 30 times its size and fades to 0 over 1000 ms, slowing toward the end.
        activity.focusLeft.animate()
                .scaleX(30)
                .scaleY(30)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(1000)
                .setListener(new ResetScaleListenerA(this));
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
