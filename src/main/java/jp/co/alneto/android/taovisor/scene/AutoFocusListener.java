/*
 * An autofocus callback that runs when each focus attempt ends, whether it succeeded or not. It
 * posts a DelayedAutoFocusTask to the fragment's handler so focusing starts again after 10
 * seconds.
 */
package jp.co.alneto.android.taovisor.scene;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {

    final CameraPreviewScene scene;

    AutoFocusListener(CameraPreviewScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        scene.owner.handler.postDelayed(new DelayedAutoFocusTask(this), 10000);
    }
}
