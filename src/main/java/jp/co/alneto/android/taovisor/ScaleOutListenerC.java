package jp.co.alneto.android.taovisor;

import android.animation.Animator;
import android.view.animation.DecelerateInterpolator;

/**
 * Two-step finish for focusCenter, the single view used outside side-by-side mode: complete its
 * progress, then scale it up.
 */
class ScaleOutListenerC implements Animator.AnimatorListener {
    final VrMainActivity activity;

    ScaleOutListenerC(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator aAnimation) {
        activity.focusCenter.finish();
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // Grows to 30 times its size and fades to 0 over 1000 ms, slowing toward the end.
        activity.focusCenter.animate()
                .scaleX(30)
                .scaleY(30)
                .alpha(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(1000)
                .setListener(new ResetScaleListenerC(this));
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
