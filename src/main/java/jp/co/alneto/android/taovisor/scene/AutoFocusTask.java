/*
 * A runnable that the scene posts 1 s after the preview starts. It cancels any focus pass in
 * progress and starts a new one, but only if the camera is open and the device reports autofocus.
 */
package jp.co.alneto.android.taovisor.scene;

class AutoFocusTask implements Runnable {

    final CameraPreviewScene scene;

    AutoFocusTask(CameraPreviewScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        if (null != scene.camera) {
            if (CameraZoomFragment.hasAutofocus(scene.mContext)) {
                scene.camera.cancelAutoFocus();
                scene.camera.autoFocus(scene.autoFocusCallback);
            }
        }
    }
}
