/*
 * Animation listener built for either a PhotoSphereScene or a VideoListRenderer, with exactly one
 * of them non-null. At the end it swaps that owner's worker thread for a new one running the
 * owner's reset task.
 */
package jp.co.alneto.android.taovisor.scene;

import rajawali.animation.Animation;
import rajawali.animation.IAnimationListener;

/**
 * Listens to the grow animation of a first pick. At its end the scene's reset task is started the
 * way a repeated pick starts it, so the pick clears 400 ms after the gaze leaves it.
 */
class PickAnimationListener implements IAnimationListener {

    final PhotoSphereScene photoScene;
    final VideoListRenderer videoRenderer;

    PickAnimationListener(PhotoSphereScene scene) {
        this.photoScene = scene;
        this.videoRenderer = null;
    }

    PickAnimationListener(VideoListRenderer renderer) {
        this.photoScene = null;
        this.videoRenderer = renderer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The constructor used decides this branch, because the other field is always null.
        if (null != photoScene) {
            // The old thread is interrupted and a new one is made, because a Thread cannot be
            // started twice.
            photoScene.spinThread.interrupt();
            photoScene.spinThread = new Thread(photoScene.spinTask);
            photoScene.spinThread.start();
        } else {
            // The same swap happens here on the video renderer's thread, with its resetTask.
            videoRenderer.animThread.interrupt();
            videoRenderer.animThread = new Thread(videoRenderer.resetTask);
            videoRenderer.animThread.start();
        }
    }
}
