/*
 * Listener on focusLeft's scale-out, created by ScaleOutLeftListener. When the animation starts it
 * sets the circle's sweep. When it ends it restores scale and alpha and stops the circle.
 */
package jp.co.alneto.android.taovisor;

import android.animation.Animator;

/**
 * Puts focusLeft back to normal after the scale-out, so its next use starts at full size and
 * opacity.
 */
class ResetScaleLeftListener implements Animator.AnimatorListener {
    /**
     * This is the path to the activity that owns focusLeft.
     */
    final ScaleOutLeftListener parentListener;

    ResetScaleLeftListener(ScaleOutLeftListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Sets the sweep to 170 when the scale-out starts.
        parentListener.activity.focusLeft.setSweep(170);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Scale and alpha go back to 1 because the scale-out left them at 30 and 0.
        parentListener.activity.focusLeft.setScaleX(1f);
        parentListener.activity.focusLeft.setScaleY(1f);
        parentListener.activity.focusLeft.setAlpha(1f);
        // stop comes after scale and alpha are restored, so the circle stays idle at normal size
        // until it is started again.
        parentListener.activity.focusLeft.stop();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
