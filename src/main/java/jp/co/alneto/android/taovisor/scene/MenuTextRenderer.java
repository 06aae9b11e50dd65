/*
 * Redraws the carousel's label bitmap with the name of the current selection, then flags the scene
 * to reload that texture. The canvas is wrapped around labelBitmap on the first run and reused
 * after that. Each run clears it completely first, so a -1 index leaves it empty.
 */
package jp.co.alneto.android.taovisor.scene;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

class MenuTextRenderer implements Runnable {

    final AppCarouselScene scene;

    MenuTextRenderer(AppCarouselScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        if (null == this.scene.labelCanvas) {
            this.scene.labelCanvas = new Canvas(this.scene.labelBitmap);
        }
        this.scene.labelCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Group 2 reads launcher activities from the end of the list. With 5 entries, index 0 is
        // element 4 and index 1 is element 3. Group 3 reads third-party apps in order, and any
        // other group uses the presets.
        if (2 == this.scene.selectedGroup) {
            if (-1 != this.scene.launcherIndex) {
                // The text is drawn at x 512, baseline 64, with the scene's paint. The
                // empty-string concatenation turns the loaded label into a String.
                this.scene.labelCanvas.drawText("" + this.scene.launcherActivities
                        .get(this.scene.launcherActivities.size() -1 - this.scene.launcherIndex)
                        .loadLabel(this.scene.packageManager), 512, 64, this.scene.textPaint);
            }
        } else if (3 == this.scene.selectedGroup) {
            if (-1 != this.scene.thirdPartyIndex) {
                this.scene.labelCanvas.drawText("" + this.scene.thirdPartyApps.get(this.scene.thirdPartyIndex)
                        .getName(), 512, 64, this.scene.textPaint);
            }
        } else {
            if (-1 != this.scene.presetIndex) {
                this.scene.labelCanvas.drawText("" + this.scene.presetApps.get(this.scene.presetIndex)
                        .getName(), 512, 64, this.scene.textPaint);
            }
        }
        // Set even when nothing was drawn, so that a cleared label is uploaded too.
        this.scene.needsTextureUpdate = true;
    }
}
