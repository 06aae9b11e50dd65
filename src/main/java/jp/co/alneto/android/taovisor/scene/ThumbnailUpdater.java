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

/**
 * Runnable that redraws the page label, loads at most one missing thumbnail per run, then marks
 * the overlay dirty.
 */
class ThumbnailUpdater implements Runnable {

    final PhotoSphereScene fragment;

    ThumbnailUpdater(PhotoSphereScene fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        ArrayList tempSourceList = fragment.activity.controller.getFileList();
        fragment.activity.itemCount = tempSourceList.size();

        // The canvas and label paint are created on the first run only and reused by later runs.
        if (null == fragment.overlayCanvas) {
            fragment.overlayCanvas = new Canvas(fragment.overlayBitmap);
            fragment.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            fragment.labelPaint.setColor(Color.WHITE);
            fragment.labelPaint.setTextAlign(Paint.Align.CENTER);
            // Text size scales with density; on a density 2.0 screen the label is 24 px.
            fragment.labelPaint.setTextSize(12 * fragment.displayMetrics.density);
        }

        fragment.overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        FontMetrics fontMetrics = fragment.labelPaint.getFontMetrics();
        // Ascent is negative, so half of -(ascent + descent) added to the centre y centres the
        // text vertically.
        float fontHeight = -0.5f * (fontMetrics.ascent + fontMetrics.descent);
        // Pages hold 60 items; 125 items gives 1 + 125 / 60 = 3 pages, and exactly 60 items
        // already gives 2.
        int totalPageCount = 1 + fragment.activity.itemCount / 60;
        fragment.overlayCanvas.drawText((1 + PanoramaListFragment.pageOffset) + " / " + totalPageCount,
                fragment.overlayCanvas.getWidth() / 2, fontHeight + fragment.overlayCanvas.getHeight() / 2,
                fragment.labelPaint);

        // Index 0 is skipped; entry i maps to entry i - 1 of sourceList, mediaPaths and mimeTypes.
        for (int i = 0, n = 1 + fragment.sourceList.size(); i < n; ++i) {
            if (0 < i) {
                if (60 <= i) {
                    break;
                }

                // Only entries with media data and no thumbnail data are loaded; setting thumbnail
                // data to a non-null value marks an entry done.
                if (null != fragment.photoSpheres[i] && null == fragment.photoSpheres[i].getThumbnailData()
                        && null != fragment.photoSpheres[i].getMediaData()) {
                    String thumbnailPath = fragment.mediaPaths.get(i - 1);
                    Long id = fragment.sourceList.get(i - 1);
                    if (null != thumbnailPath && null != id) {
                        Options options = new Options();
                        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(fragment.activity.resolver,
                                fragment.sourceList.get(i - 1), MediaStore.Images.Thumbnails.MICRO_KIND, options);
                        if (null != bitmap) {
                            // Thumbnails are scaled to 256 x 128, the same size the play icon
                            // offsets below assume.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 128, true);

                            // Draws the play icon over the thumbnail
                            if (2 == fragment.mimeTypes.get(i - 1)) {
                                options = new Options();
                                options.inMutable = true;

                                Bitmap play = BitmapFactory.decodeResource(fragment.activity.getResources(),
                                        R.drawable.play, options);
                                Canvas thumbnailCanvas = new Canvas(scaledBitmap);

                                if (null != play) {
                                    // Centres the icon; a 64 x 64 icon lands at (96, 32).
                                    thumbnailCanvas.drawBitmap(play, (256 - play.getWidth()) / 2,
                                            (128 - play.getHeight()) / 2, null);
                                }
                            }

                            fragment.timeTextures[i].setBitmap(scaledBitmap);
                            fragment.mTextureManager.replaceTexture(fragment.timeTextures[i]);
                            fragment.photoSpheres[i].setThumbnailData("");

                            // Only the micro thumbnail is recycled; scaledBitmap has been handed
                            // to the texture.
                            bitmap.recycle();

                            // Stops after one entry, loaded or left blank; because that entry is
                            // now marked, the next run moves on to the following one.
                            break;
                        } else {
                            // Leaves this thumbnail blank
                            fragment.photoSpheres[i].setThumbnailData("");
                            break;
                        }
                    }
                }
            }
        }

        // Indicates that labels should be updated
        fragment.overlayDirty = true;
    }
}
