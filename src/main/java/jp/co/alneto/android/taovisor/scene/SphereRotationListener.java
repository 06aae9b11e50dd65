/*
 * Keeps the SphereRotator that created it. When the animation ends, it writes null to that
 * rotator's scene's selectedObject.
 */
package jp.co.alneto.android.taovisor.scene;

import rajawali.animation.Animation;
import rajawali.animation.IAnimationListener;

/**
 * Listens to the sphere's turn back started by SphereRotator. At its end the selection is cleared.
 */
class SphereRotationListener implements IAnimationListener {

    final SphereRotator rotator;

    SphereRotationListener(SphereRotator rotator) {
        this.rotator = rotator;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end callback clears the selection.
        rotator.scene.selectedObject = null;
    }
}
