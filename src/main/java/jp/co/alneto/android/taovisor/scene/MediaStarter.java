/*
 * Runnable that takes the photo sphere scene's selected object and, when it carries media, sets
 * that media as the wallpaper and then returns to the home screen.
 */
package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.menu.WallpaperHelper;

class MediaStarter implements Runnable {

    final PhotoSphereScene scene;

    MediaStarter(PhotoSphereScene scene) {
        this.scene = scene;
    }


    @Override
    public void run() {
        String uri = scene.selectedObject.getMediaData();
        int id = scene.selectedObject.getMediaResource();

        // This runs only when the selection has a media string or a resource id other than -1.
        // Tilt is reset before the wallpaper is set, and the home screen opens after a 1000 ms
        // delay.
        if (null != uri || -1 != id) {
            scene.fragment.controller.resetTilt();
            WallpaperHelper.setWallpaper(scene.fragment.controller, uri, id, scene.maxTextureSize);
            scene.fragment.controller.showScreenDelayed(ScreenId.HOME, TaoVisorApplication.screenEntries.get(ScreenId.HOME),
                    true, 1000);
        }
    }
}
