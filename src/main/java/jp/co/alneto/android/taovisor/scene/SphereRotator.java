package jp.co.alneto.android.taovisor.scene;

import android.view.animation.LinearInterpolator;

import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.RotateAnimation3D;

/**
 * Runnable that waits briefly, restores the selected object's scale, then clears a button
 * selection or rotates the selected sphere.
 */
class SphereRotator implements Runnable {

    final PhotoSphereScene fragment;

    SphereRotator(PhotoSphereScene fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        try {
            // An interrupt during this 400 ms wait skips all the work below, including
            // restartNow.
            Thread.sleep(400);

            if (null != fragment.selectedObject) {
                fragment.selectedObject.setScaleX(1.0d);
                fragment.selectedObject.setScaleY(1.0d);
                fragment.selectedObject.setScaleZ(1.0d);

                if (fragment.selectedObject == fragment.prevButton || fragment.selectedObject == fragment.nextButton
                        || fragment.selectedObject == fragment.centerPlane) {
                    // Resets selection
                    fragment.selectedObject = null;

                } else {
                    // Rotates the sphere with a specific angle
                    double angle = (fragment.selectedObject.getRowPosition() + 1) * fragment.stepAngle - fragment.rotationOffset;
                    // Rotates about Y only by (row + 1) * stepAngle - rotationOffset; e.g. row 2,
                    // step 30, offset 10 gives 3 * 30 - 10 = 80 degrees.
                    RotateAnimation3D animation = new RotateAnimation3D(0, angle, 0);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDurationMilliseconds(600);
                    animation.setRepeatCount(0);
                    animation.setRepeatMode(RepeatMode.NONE);
                    animation.registerListener(new SphereRotationListener(this));
                    animation.setTransformable3D(fragment.selectedObject);
                    fragment.getCurrentScene().registerAnimation(animation);
                    animation.play();
                }

                // Called for buttons and spheres alike, once per non-null selection.
                fragment.activity.controller.restartNow();
            }
        } catch (InterruptedException e) {
        }
    }
}
