/*
 * A runnable that AutoFocusListener posts 10 s after each focus result. Like AutoFocusTask, it
 * restarts autofocus only while the camera is open and the device reports autofocus. It passes the
 * shared callback, which keeps the 10 s loop going.
 */
package jp.co.alneto.android.taovisor.scene;

class DelayedAutoFocusTask implements Runnable {

    final AutoFocusListener listener;

    DelayedAutoFocusTask(AutoFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (null != listener.scene.camera) {
            if (CameraZoomFragment.hasAutofocus(listener.scene.mContext)) {
                listener.scene.camera.cancelAutoFocus();
                listener.scene.camera.autoFocus(listener.scene.autoFocusCallback);
            }
        }
    }
}
