package jp.co.alneto.android.taovisor;

import android.animation.Animator;

/**
 * Puts focusCenter back to normal after the scale-out, so its next use starts at full size and
 * opacity.
 */
class ResetScaleListenerC implements Animator.AnimatorListener {
    final ScaleOutListenerC parentListener;

    ResetScaleListenerC(ScaleOutListenerC parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onAnimationStart(Animator aAnimation) {
        // Sets the sweep to 170 when the scale-out starts.
        parentListener.activity.focusCenter.setSweep(170);
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // Scale and alpha go back to 1 because the scale-out left them at 30 and 0.
        parentListener.activity.focusCenter.setScaleX((float) 1.0);
        parentListener.activity.focusCenter.setScaleY((float) 1.0);
        parentListener.activity.focusCenter.setAlpha((float) 1.0);
        parentListener.activity.focusCenter.stop();
    }

    @Override
    public void onAnimationCancel(Animator arg0) {
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {
    }
}
