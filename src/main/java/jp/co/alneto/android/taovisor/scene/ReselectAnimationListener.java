/*
 * Keeps the ReselectRunnable that created it. When the animation ends, it writes null to that
 * runnable's owner's selectedObject.
 */
package jp.co.alneto.android.taovisor.scene;

import rajawali.animation.Animation;
import rajawali.animation.IAnimationListener;

/**
 * Listens to the sphere's turn back started by ReselectRunnable. At its end the selection is
 * cleared.
 */
class ReselectAnimationListener implements IAnimationListener {

    final ReselectRunnable runnable;

    ReselectAnimationListener(ReselectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end callback clears the selection.
        runnable.owner.selectedObject = null;
    }
}
