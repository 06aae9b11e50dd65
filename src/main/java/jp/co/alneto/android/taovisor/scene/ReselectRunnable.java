/*
 * Runs on its own thread. After a 400 ms pause it resets the selected object's scale. For a sphere
 * it animates the sphere back to its column's resting angle; for the focus plane or a button it
 * clears the selection. It then calls the controller's restartNow.
 */
package jp.co.alneto.android.taovisor.scene;

import android.view.animation.LinearInterpolator;

import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.RotateAnimation3D;

class ReselectRunnable implements Runnable {

	final GallerySphereScene owner;
	
	ReselectRunnable(GallerySphereScene owner) {
		
		this.owner = owner;
	}
	
    @Override
    public void run() {

    	try {
			// An interrupt during this sleep, sent when onObjectPicked starts a newer task, ends
			// the run without doing anything.
			Thread.sleep(400);
			
	    	if (null != owner.selectedObject) {
	    		owner.selectedObject.setScaleX(1);
	    		owner.selectedObject.setScaleY(1);
	    		owner.selectedObject.setScaleZ(1);
	    		
	    		if (owner.selectedObject != owner.focusPlane && owner.selectedObject != owner.prevButton && owner.selectedObject != owner.nextButton) {
		    		// Same formula as the layout: angleStep times (column + 1), minus the current
		    		// ring rotation.
		    		double rotY = (owner.angleStep * (owner.selectedObject.getRowPosition() + 1)) - owner.rotation;
		            
		            RotateAnimation3D reselectAnim = new RotateAnimation3D(0, rotY, 0);
		            reselectAnim.setInterpolator(new LinearInterpolator());
		            reselectAnim.setDurationMilliseconds(600);
		            reselectAnim.setRepeatCount(0);
		            reselectAnim.setRepeatMode(RepeatMode.NONE);
		            reselectAnim.registerListener(new ReselectAnimationListener(this));
		            reselectAnim.setTransformable3D(owner.selectedObject);
		            owner.getCurrentScene().registerAnimation(reselectAnim);
		            reselectAnim.play();
	    		} else {
	        		// The selection is dropped, so the next gaze pick starts fresh.
	        		owner.selectedObject = null;
	    		}
	    		
	    		owner.gallery.controller.restartNow();
	    	}
	   
		} catch (InterruptedException e) {
		}
    }
}
