package jp.co.alneto.android.taovisor.scene;

import android.animation.Animator;

/**
 * Listens to the fade of the right zoom label started by ZoomLabelTask. The fade itself leaves the
 * text hidden at alpha 0, so nothing more happens at its end.
 */
class RightLabelFadeListener implements Animator.AnimatorListener {

    final ZoomLabelTask task;

    RightLabelFadeListener(ZoomLabelTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
