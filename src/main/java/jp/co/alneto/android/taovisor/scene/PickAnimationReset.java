/*
 * Delayed undo of a pick for VideoListRenderer: run sleeps 400 ms, then restores the picked object
 * to unit scale, clears the pick and restarts the controller.
 */
package jp.co.alneto.android.taovisor.scene;

class PickAnimationReset implements Runnable
{
	final VideoListRenderer owner;

	PickAnimationReset(VideoListRenderer owner) {
        this.owner = owner;
    }
	
	@Override
	public void run() {
        try {
        	// Interrupting this sleep skips the whole reset.
        	Thread.sleep(400);

    		if(owner.pickedObject != null) {
    			owner.pickedObject.setScaleX(1);
    			owner.pickedObject.setScaleY(1);
    			owner.pickedObject.setScaleZ(1);
    			owner.pickedObject = null;
    			owner.fragment.controller.restartNow();
    		}
    	} catch (InterruptedException e) {}
	}
}
