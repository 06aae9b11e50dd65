/*
 * Restores AppCarouselScene's menu after a 400 ms pause. Every third-party, launcher and preset
 * plane returns to unit scale, and the label plane is hidden. All three selection indices return
 * to -1, the host controller is told to restart, and the picked object is cleared. The pause
 * blocks whichever thread runs this. If that thread is interrupted during the pause, nothing is
 * reset.
 */
package jp.co.alneto.android.taovisor.scene;

class MenuResetTask implements Runnable {

    final AppCarouselScene scene;

    MenuResetTask(AppCarouselScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(400);
            for (int i = 0; i < scene.thirdPartyPlanes.length; i++) {
                this.scene.thirdPartyPlanes[i].setScaleX(1.0);
                this.scene.thirdPartyPlanes[i].setScaleY(1.0);
                this.scene.thirdPartyPlanes[i].setScaleZ(1.0);
            }
            for (int i = 0; i < scene.launcherPlanes.length; i++) {
                this.scene.launcherPlanes[i].setScaleX(1.0);
                this.scene.launcherPlanes[i].setScaleY(1.0);
                this.scene.launcherPlanes[i].setScaleZ(1.0);
            }
            for (int i = 0; i < scene.presetPlanes.length; i++) {
                this.scene.presetPlanes[i].setScaleX(1.0);
                this.scene.presetPlanes[i].setScaleY(1.0);
                this.scene.presetPlanes[i].setScaleZ(1.0);
            }
            this.scene.labelPlane.setVisible(false);
            // -1 means no selection. MenuTextRenderer then draws no name for that group.
            scene.thirdPartyIndex = -1;
            scene.launcherIndex = -1;
            scene.presetIndex = -1;
            this.scene.host.controller.restartNow();
            scene.pickedObject = null;
        } catch (InterruptedException e) {
        }
    }
}
