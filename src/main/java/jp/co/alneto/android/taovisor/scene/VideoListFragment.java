/*
 * Fragment for the gallery of spherical videos. createRenderer queries the device's video store
 * and keeps up to 60 videos that have a MIME type, a 2:1 frame and a stored thumbnail. It passes
 * the matching path and thumbnail lists to a VideoListRenderer, with the pivot enabled and tilt
 * off. start opens the picked video, setTimeScale turns the plane ring, isReady reports whether
 * the picked plane carries media, and stop vibrates.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

import jp.co.alneto.android.taovisor.VrMainActivity;

/**
 * Fragmentクラス
 * 
 */
public class VideoListFragment extends BaseRendererFragment
{
	//検索対象のURI.
	final private Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Thumbnails are looked up per video in this table through its video_id column.
	 */
	final private Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
	private VideoListRenderer renderer;

	public VideoListFragment() {
	}

	@Override
	protected BaseRenderer createRenderer() {
		controller = (VrMainActivity) getActivity();

		//ファイル一覧の取得
    	CursorLoader cursorLoader = new CursorLoader(controller, videoUri, null, null, null, null);
    	// loadInBackground runs the query on the calling thread and returns the cursor directly;
    	// no loader callbacks are involved.
    	Cursor cursor = cursorLoader.loadInBackground();

		//サムネイル画像一覧を取得
        ArrayList<String> thumbnailPaths = new ArrayList<String>();
        
        //リストに貼り付けるファイルのリスト
        ArrayList<String> mediaPaths = new ArrayList<String>();

        // A null cursor leaves both lists empty, so the renderer shows only its built-in first
        // item.
        if (cursor != null) {
        	//インデックス取得
        	int indexMediaId = cursor.getColumnIndex("_id");
        	int indexData = cursor.getColumnIndex("_data");
        	int indexWidth = cursor.getColumnIndex("width");
        	int indexHeight = cursor.getColumnIndex("height");
        	int indexMimeType = cursor.getColumnIndex("mime_type");

            // Stops at 60 entries, the size of the renderer's plane array.
            while (cursor.moveToNext() && 60 > thumbnailPaths.size()) {
            	String data = cursor.getString(indexData);
            	String mimeType = cursor.getString(indexMimeType);
            	int width = cursor.getInt(indexWidth);
            	int height = cursor.getInt(indexHeight);
            	
            	//横幅が縦幅の2倍の動画のみを対象とする
            	if (null != mimeType) {
            		// Only 2:1 frames pass, for example 3840×1920; 1920×1080 is skipped. A row
            		// reporting 0×0 also passes, since 0 == 0 * 2.
            		if (width == height * 2) {
	            		String id = cursor.getString(indexMediaId);
	            		// Rows whose id is -1 are skipped before any thumbnail lookup.
	            		if (Long.parseLong(id) == -1) {
	            			continue;
	            		}

	            		String[] selectionArgs = {id};
	    		
	            		CursorLoader thumbLoader = new CursorLoader(controller, thumbUri, null, "video_id=?", selectionArgs, null);
	    		    	Cursor thumbCursor = thumbLoader.loadInBackground();
	            		if (null != thumbCursor) {
	            			// Both lists grow together and only when a thumbnail row exists, so
	            			// index i of one matches index i of the other. A video without a
	            			// thumbnail is left out.
	            			if (thumbCursor.moveToFirst()) {
		    		    		String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex("_data"));
		    		    		
		            			mediaPaths.add(data);
		            			thumbnailPaths.add(thumbPath);
	            			}
	            			
	            			thumbCursor.close();
	            		}
	            	}
            	}
            	
            	if (60 <= thumbnailPaths.size()) {
            		break;
            	}
            }
            cursor.close();
        }
		controller.setTiltAllowed(false);
	    // The pivot is enabled here, unlike the video screens, which turn it off.
	    controller.setUsePivot(true);

        renderer = new VideoListRenderer(this, controller, thumbnailPaths, mediaPaths);
		renderer.allowLensDistortion(true);
		controller.setRenderer(renderer);

		return renderer;
	}

	@Override
	public void start() {
		if (null != renderer) {
			// Does nothing when no plane is picked or the picked plane has no media (see
			// openPlayer).
			renderer.openPlayer();
		}
	}

	@Override
	public void setTimeScale(double value) {
		if(renderer != null) {
			// value is in degrees and is added to the ring's rotation. placePlanes moves the
			// existing planes without rebuilding them.
			renderer.placePlanes(value);
		}
	}

	@Override
	public void setPaused(boolean paused) {
	}

	@Override
	public void stop() {
		if (null != renderer) {
			renderer.vibrate();
		}
	}

	@Override
	public boolean isReady() {
		if (null != renderer) {
			// True only while a picked plane holds a media path or a resource id other than -1.
			return renderer.hasMedia();
		}
		
		return false;
	}
}
