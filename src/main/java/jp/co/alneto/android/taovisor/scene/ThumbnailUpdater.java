/*
 * Runnable that redraws PhotoSphereScene's page label and loads at most one missing thumbnail per
 * run. The label "page / total" is centred on the overlay canvas. It then looks for the first
 * sphere from index 1 that has media but no thumbnail, loads its MediaStore micro thumbnail,
 * scales it to 256x128 (adding a play icon for type 2) and writes it into that slot's texture.
 * Slot i in photoSpheres and timeTextures matches entry i - 1 in mediaPaths, sourceList and
 * mimeTypes, so repeated runs are needed to fill every slot.
 */
package jp.co.alneto.android.taovisor.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PorterDuff;
import android.provider.MediaStore;

import java.util.ArrayList;

import jp.co.alneto.android.taovisor.R;

class ThumbnailUpdater implements Runnable {

    final PhotoSphereScene scene;

    ThumbnailUpdater(PhotoSphereScene scene) {
        this.scene = scene;
    }


    @Override
    public void run() {
        ArrayList<String> fileList = scene.fragment.controller.getFileList();
        scene.fragment.itemCount = fileList.size();

        // The canvas and paint are created on the first run and reused after that. Text size is 12
        // scaled by density, so density 2 gives 24 px.
        if (null == scene.overlayCanvas) {
            scene.overlayCanvas = new Canvas(scene.overlayBitmap);
            scene.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            scene.labelPaint.setColor(Color.WHITE);
            scene.labelPaint.setTextAlign(Paint.Align.CENTER);
            scene.labelPaint.setTextSize(12 * scene.displayMetrics.density);
        }

        // CLEAR mode erases the overlay to fully transparent before the label is drawn.
        scene.overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        FontMetrics fontMetrics = scene.labelPaint.getFontMetrics();
        // Offsetting the baseline by half of -(ascent + descent) centres the text vertically:
        // ascent -18 and descent 4 give 7.
        float fontHeight = -0.5f * (fontMetrics.ascent + fontMetrics.descent);
        // Integer division: 0 or 59 items give 1 page, and 60 items give 2.
        int totalPageCount = 1 + scene.fragment.itemCount / 60;
        scene.overlayCanvas.drawText((1 + PanoramaListFragment.pageOffset) + " / " + totalPageCount,
                scene.overlayCanvas.getWidth() / 2, fontHeight + scene.overlayCanvas.getHeight() / 2,
                scene.labelPaint);

        // Slot 0 is skipped because the lists are read at i - 1. The loop breaks at i = 60, so
        // only slots 1 to 59 are checked.
        for (int i = 0, n = 1 + scene.sourceList.size(); i < n; ++i) {
            if (0 < i) {
                if (60 <= i) {
                    break;
                }

                if (null != scene.photoSpheres[i] && null == scene.photoSpheres[i].getThumbnailData()
                        && null != scene.photoSpheres[i].getMediaData()) {
                    String thumbnailPath = scene.mediaPaths.get(i - 1);
                    Long id = scene.sourceList.get(i - 1);
                    if (null != thumbnailPath && null != id) {
                        Options options = new Options();
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(scene.fragment.resolver,
                                id, MediaStore.Images.Thumbnails.MICRO_KIND, options);
                        if (null != bitmap) {
                            // Scaled with filtering to 256x128; a play icon, if drawn, is centred
                            // at ((256 - w) / 2, (128 - h) / 2).
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 128, true);

                            // Draws the play icon over the thumbnail
                            if (2 == scene.mimeTypes.get(i - 1)) {
                                options = new Options();
                                options.inMutable = true;

                                Bitmap play = BitmapFactory.decodeResource(scene.fragment.getResources(),
                                        R.drawable.play, options);
                                Canvas thumbnailCanvas = new Canvas(scaledBitmap);

                                if (null != play) {
                                    thumbnailCanvas.drawBitmap(play, (256 - play.getWidth()) / 2,
                                            (128 - play.getHeight()) / 2, null);
                                }
                            }

                            // The new bitmap is pushed through the texture manager. Setting the
                            // thumbnail data to an empty string marks the slot as done, so later
                            // runs skip it.
                            scene.timeTextures[i].setBitmap(scaledBitmap);
                            scene.mTextureManager.replaceTexture(scene.timeTextures[i]);
                            scene.photoSpheres[i].setThumbnailData("");

                            bitmap.recycle();

                            // Stopping after one load limits each run to a single thumbnail.
                            break;
                        } else {
                            // Leaves this thumbnail blank
                            scene.photoSpheres[i].setThumbnailData("");
                            break;
                        }
                    }
                }
            }
        }

        // Indicates that labels should be updated
        scene.overlayDirty = true;
    }
}
