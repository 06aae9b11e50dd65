package jp.co.alneto.android.taovisor.scene;

import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.menu.WallpaperHelper;

/**
 * Runnable that launches the selected object's media, then switches back to the home screen.
 */
class MediaStarter implements Runnable {

    final PhotoSphereScene fragment;

    MediaStarter(PhotoSphereScene fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        String uri = fragment.selectedObject.getMediaData();
        int id = fragment.selectedObject.getMediaResource();

        // Needs a media URI or a resource id other than -1; with neither, nothing is launched and
        // the screen does not change.
        if (null != uri || -1 != id) {
            fragment.activity.controller.resetTilt();
            WallpaperHelper.setWallpaper(fragment.activity.controller, uri, id, fragment.maxTextureSize);
            fragment.activity.controller.showScreenDelayed(ScreenId.HOME, TaoVisorApplication.screenEntries.get(ScreenId.HOME),
                    true, 1000);
        }
    }
}
