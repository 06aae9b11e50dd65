/*
 * Refreshes the gallery's index texture each time it runs. It counts the controller's files and
 * draws the page label onto a shared canvas. Then it gives the first sphere still lacking a
 * thumbnail a 256 by 128 micro thumbnail, with a play icon for type 2 entries. Spheres, textures,
 * the media path, id and type lists, and the dirty flag all live on GallerySphereScene. The task
 * must run repeatedly to fill every sphere.
 */
package jp.co.alneto.android.taovisor.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.provider.MediaStore;

import java.util.ArrayList;

import jp.co.alneto.android.taovisor.R;

import rajawali.primitives.Sphere;

/**
 * インデックス画像用のTextureにサムネイルを設定するためのクラス.
 * 
 */
class GalleryThumbnailUpdater implements Runnable
{
	/**
	 * The scene whose spheres, textures, canvas and media lists this task reads and updates.
	 */
	final GallerySphereScene owner;

	GalleryThumbnailUpdater(GallerySphereScene owner) {
        this.owner = owner;
    }
	
	/**
	 * One pass clears the index canvas, redraws the page label, then gives at most one sphere a
	 * thumbnail texture and stops. Each call therefore decodes at most one thumbnail.
	 */
	@Override
	public void run() {
        // ファイルリストの取得を行う.
        ArrayList<String> fileList = owner.gallery.controller.getFileList();
        // imageCount comes from the file list, not from the media lists, and the page label below
        // uses it.
        owner.gallery.imageCount = fileList.size();

        //キャンバスを作成
        if (null == owner.canvas)
        {
        	// Canvas and paint are created on the first run only and reused afterwards. They draw
        	// onto owner.alphaBitmap.
        	owner.canvas = new Canvas(owner.alphaBitmap);
        	owner.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        	owner.paint.setColor(Color.WHITE);
        	owner.paint.setTextAlign(Paint.Align.CENTER);
        	// Text size follows screen density, e.g. 12 × 2.0 = 24 px.
        	owner.paint.setTextSize(12.0f * owner.metrics.density);
        }

        //キャンバスをクリア
        owner.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        //現在のページ表示
        Paint.FontMetrics metrics = owner.paint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so with ascent -10 and descent 3 the
        // baseline sits 3.5 px below the middle.
        float baseline = -1.0f * (metrics.ascent + metrics.descent) / 2.0f;
        // Pages hold 60 images. 130 images gives "1 / 3", and 120 images also gives 3 because the
        // division is always followed by + 1.
        String text = (GalleryFragment.currentPage+1) + " / " + ((owner.gallery.imageCount / 60) + 1);
        // x is the canvas centre in integer pixels, and the baseline shift puts the text's middle
        // on the canvas middle.
        owner.canvas.drawText(text, owner.canvas.getWidth() / 2, baseline + owner.canvas.getHeight() / 2, owner.paint);
        
     	// One more than the media count, because sphere indices start at 1. For example, 5 media
     	// entries give indices 1 to 5.
     	int loop = owner.mediaIds.size() + 1;
     	// Index 0 is skipped. Sphere and texture index n pair with media list entry n - 1.
     	for (int index = 0; index < loop; index++) {
            if (0 < index) {
            	// Indices stop at 59, so at most 59 media entries are covered. With 100 entries,
            	// only indices 1 to 59 are visited.
            	if (60 <= index) {
            		break;
            	}

            	// spheres and textures must have at least 60 slots for these indices.
            	Sphere sphere = owner.spheres[index];
                if (null == sphere) {
                	continue;
                }
                
                //テクスチャが設定済であれば設定しない.
                String thumbPath = sphere.getThumbnailData();
                // Any non-null thumbnail data marks the sphere as done.
                if (null != thumbPath) {
                	continue;
                }

                //アタッチされたファイルがなければ設定しない.
                if (null == sphere.getMediaData()) {
                	continue;
                }
            	String mediaPath = owner.mediaPaths.get(index - 1);
            	Long mediaId = owner.mediaIds.get(index - 1);
            	// A null in either list skips the sphere without marking it, so it is checked
            	// again on the next run.
            	if ((null == mediaPath) || (null == mediaId)) {
                	continue;
            	}

            	//サムネイルの設定を行う.
                BitmapFactory.Options options = new BitmapFactory.Options();
            	// MICRO_KIND asks MediaStore for its smallest thumbnail. The call can block while
            	// MediaStore generates it.
            	Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(owner.gallery.contentResolver, mediaId, MediaStore.Images.Thumbnails.MICRO_KIND, options);
            	// When no thumbnail comes back, the sphere is still marked, so it is never
            	// retried, and the pass ends either way.
            	if (null != thumbnail) {
            		//画像サイズ調整を行う.
            		Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail, 256, 128, true);

                	//VideoならPlayアイコンを追加する.
                	if (2 == owner.mimeTypes.get(index - 1)) {
                        options = new BitmapFactory.Options();
                        options.inMutable = true;
                        Bitmap playIcon = BitmapFactory.decodeResource(owner.gallery.getResources(), R.drawable.play, options);
                        Canvas canvas = new Canvas(bitmap);
                        if (null != playIcon) {
                            // Centres the icon with integer division. For example, a 64 by 64 icon
                            // lands at (96, 32).
                            canvas.drawBitmap(playIcon, (256 - playIcon.getWidth()) / 2, (128 - playIcon.getHeight()) / 2, null);
                        }
                	}
            		
                	//テクスチャを更新する.
            		owner.textures[index].setBitmap(bitmap);
                	// Replacing the texture makes the renderer upload the new bitmap.
                	owner.mTextureManager.replaceTexture(owner.textures[index]);
                	
                	//設定済データを保存させておく.
                	sphere.setThumbnailData("");

            		//画像リソースを解放する.
                	thumbnail.recycle();
                	
                	//キューに１件登録されたら処理を抜ける.
                	break;
            	} else {
            		//サムネイルの取得に失敗した場合も設定済とする.
                	sphere.setThumbnailData("");
                	
                	//取れなくても無理なのであきらめる.
                	break;
            	}
            }
        }
     	
     	// Set on every run, because the page label was redrawn even when no thumbnail changed.
     	owner.textureDirty = true;
	}
}
