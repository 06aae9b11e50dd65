/*
 * When its animation ends, it replaces the scene's auto-rotate thread with a new one running
 * autoRotateTask.
 */
package jp.co.alneto.android.taovisor.scene;

import rajawali.animation.Animation;
import rajawali.animation.IAnimationListener;

/**
 * Listens to the grow animation of a first pick in the gallery. At its end the reselect task is
 * started the way a repeated pick starts it, so the pick clears 400 ms after the gaze leaves it.
 */
class SelectAnimationListener implements IAnimationListener {

    final GallerySphereScene owner;

    SelectAnimationListener(GallerySphereScene owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The old thread is interrupted and a new one is made, because a Thread cannot be started
        // twice.
        owner.autoRotateThread.interrupt();
        owner.autoRotateThread = new Thread(owner.autoRotateTask);
        owner.autoRotateThread.start();
    }
}
