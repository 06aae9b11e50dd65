/*
 * The frame-available listener handed to the camera's VideoTexture. Its body is empty, and frames
 * reach the texture through update() in CameraPreviewScene.onDrawFrame.
 */
package jp.co.alneto.android.taovisor.scene;

import android.graphics.SurfaceTexture;

class TextureFrameListener implements SurfaceTexture.OnFrameAvailableListener {

    final CameraPreviewScene scene;

    TextureFrameListener(CameraPreviewScene scene) {
        this.scene = scene;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }
}
