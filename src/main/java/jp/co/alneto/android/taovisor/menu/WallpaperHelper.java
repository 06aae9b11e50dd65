/*
 * Keeps one wallpaper image as "wallpaper.jpg" in the app's private files. setWallpaper chooses
 * its source: a content URI, a file path, a resource id, or -1 with no path to delete the file. It
 * draws the image onto a black canvas twice as wide as it is high, with the width capped at 4096,
 * and saves it as a JPEG at quality 100 through saveWallpaper. loadWallpaper reads the file back.
 * Each method swallows its errors, so a failure shows only as no file or a null bitmap.
 */
package jp.co.alneto.android.taovisor.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallpaperHelper {

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	public WallpaperHelper () {

	}

	// ----------------------------------------------------------------------
	// パブリックメソッド
	// ----------------------------------------------------------------------
	public static Bitmap loadWallpaper (Context context) {
		Bitmap bitmap = null;
		try {
			// When nothing has been saved, openFileInput throws FileNotFoundException, which is an
			// IOException, and the method returns null.
			FileInputStream fis = context.openFileInput("wallpaper.jpg");
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (NullPointerException e) {
			// Do nothing.
		} catch (IOException e) {
			// Do nothing.
		}
		return bitmap;
	}

	public static void saveWallpaper(Context context, Bitmap wallpaper) {

		try {
			// MODE_PRIVATE replaces any earlier wallpaper file instead of appending to it.
			FileOutputStream fos = context.openFileOutput("wallpaper.jpg", Context.MODE_PRIVATE);
			wallpaper.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (NullPointerException e) {
			// Do nothing.
		} catch (IOException e) {
			// Do nothing.
		}
	}

	public static void setWallpaper (Context context, String path, int assetId, int w) {

		try {
			final Options bitmapOptions = new Options();
			bitmapOptions.inMutable = true;
			Bitmap bitmap;

			// A non-null path takes priority over assetId.
			if ( null != path ) {
				final Uri uri = Uri.parse(path);
				final String scheme = uri.getScheme();
				if ( "content".equals(scheme) ) {
					final InputStream input =
							context.getContentResolver().openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
					input.close();
				} else {
					// A bare path such as "/sdcard/a.jpg" has no scheme, and its scheme-specific
					// part is the whole path.
					final String filePath = uri.getSchemeSpecificPart();
					bitmap = BitmapFactory.decodeFile(filePath, bitmapOptions);
				}
			} else if ( -1 == assetId ) {
				context.deleteFile("wallpaper.jpg");
				return;
			} else {
				final Resources res = context.getResources();
				bitmap = BitmapFactory.decodeResource(res, assetId, bitmapOptions);
			}

			if ( null != bitmap ) {

				final int width;
				final int height;
				// w = 5000 gives a width of 4096 and a height of 2048.
				if ( 4096 < w ) {
					width = 4096;
				} else {
					width = w;
				}
				height = width / 2;

				Bitmap resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				Canvas canvas = new Canvas(resultBitmap);

				canvas.drawColor(Color.BLACK);

				// The image is scaled to the full canvas width with its aspect ratio kept. A
				// 2000x800 source at width 4096 gives resize = 2.048 and bmpHeight = 1638.
				float resize = (float)width / bitmap.getWidth();
				final int bmpHeight = (int)(bitmap.getHeight() * resize);
				// 負の幅で左右反転させて縮小
				Bitmap resized = Bitmap.createScaledBitmap(bitmap, -width, bmpHeight, false);
				if ( null != resized ) {
					// The image is centred vertically and the leftover bands stay black. In the
					// example above the top offset is (2048 - 1638) / 2 = 205.
					canvas.drawBitmap(resized, 0, (height - bmpHeight) / 2, null);
					saveWallpaper(context, resultBitmap);
					resized.recycle();
				}
				// Each bitmap is recycled once it has been drawn and saved. Any exception from
				// decoding, scaling or saving lands in the catch below.
				bitmap.recycle();
				if ( null != resultBitmap ) {
					resultBitmap.recycle();
				}
			}
		} catch (Exception e) {
			// Do nothing.
		}
	}

}
