/*
 * Listener on focusCenter's scale-out, created by ScaleOutCenterListener. When the animation
 * starts it sets the circle's sweep. When it ends it restores scale and alpha and stops the
 * circle.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;

/**
 * Puts focusCenter back to normal after the scale-out, so its next use starts at full size and
 * opacity.
 */
class ResetScaleCenterListener implements Animator.AnimatorListener {
    /**
     * This is the path to the activity that owns focusCenter.
     */
    final ScaleOutCenterListener parentListener;

    ResetScaleCenterListener(ScaleOutCenterListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Sets the sweep to 170 when the scale-out starts.
        parentListener.activity.focusCenter.setSweep(170);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Scale and alpha go back to 1 because the scale-out left them at 30 and 0.
        parentListener.activity.focusCenter.setScaleX(1f);
        parentListener.activity.focusCenter.setScaleY(1f);
        parentListener.activity.focusCenter.setAlpha(1f);
        // stop comes after scale and alpha are restored, so the circle stays idle at normal size
        // until it is started again.
        parentListener.activity.focusCenter.stop();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
