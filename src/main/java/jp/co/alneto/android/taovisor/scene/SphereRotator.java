/*
 * Runnable run after a selection in PhotoSphereScene. It waits 400 ms, restores the selected
 * object's scale to 1 on every axis, then either clears the selection (for the previous and next
 * buttons and the centre plane) or starts a 600 ms linear rotation of the selected object about Y.
 * Both paths then call restartNow on the controller.
 */
package jp.co.alneto.android.taovisor.scene;

import android.view.animation.LinearInterpolator;

import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.RotateAnimation3D;

class SphereRotator implements Runnable {

    final PhotoSphereScene scene;

    SphereRotator(PhotoSphereScene scene) {
        this.scene = scene;
    }


    @Override
    public void run() {
        try {
            // An interrupt during this 400 ms wait skips all the work below, including
            // restartNow.
            Thread.sleep(400);

            if (null != scene.selectedObject) {
                scene.selectedObject.setScaleX(1.0d);
                scene.selectedObject.setScaleY(1.0d);
                scene.selectedObject.setScaleZ(1.0d);

                if (scene.selectedObject == scene.prevButton || scene.selectedObject == scene.nextButton
                        || scene.selectedObject == scene.centerPlane) {
                    // Resets selection
                    scene.selectedObject = null;

                } else {
                    // Rotates the sphere with a specific angle
                    double angle = (scene.selectedObject.getRowPosition() + 1) * scene.stepAngle - scene.rotationOffset;
                    RotateAnimation3D animation = new RotateAnimation3D(0, angle, 0);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDurationMilliseconds(600);
                    // The animation plays once with no repeat, and SphereRotationListener receives
                    // its events with this runnable.
                    animation.setRepeatCount(0);
                    animation.setRepeatMode(RepeatMode.NONE);
                    animation.registerListener(new SphereRotationListener(this));
                    animation.setTransformable3D(scene.selectedObject);
                    // The animation is registered with the scene before play, so the scene steps
                    // it on each frame.
                    scene.getCurrentScene().registerAnimation(animation);
                    animation.play();
                }

                scene.fragment.controller.restartNow();
            }
        } catch (InterruptedException e) {
        }
    }
}
