/*
 * Animator listener for the right zoom label. It keeps the ZoomLabelTask it belongs to, and every
 * callback is the adapter's empty default.
 */
package jp.co.alneto.android.taovisor.scene;

import android.animation.AnimatorListenerAdapter;

/**
 * Listens to the fade of the right zoom label started by ZoomLabelTask. The fade itself leaves the
 * text hidden at alpha 0, so nothing more happens at its end.
 */
class RightLabelFadeListener extends AnimatorListenerAdapter {

    final ZoomLabelTask task;

    RightLabelFadeListener(ZoomLabelTask task) {
        this.task = task;
    }
}
