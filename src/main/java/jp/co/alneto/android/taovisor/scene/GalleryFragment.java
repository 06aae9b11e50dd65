/*
 * Builds the gallery's 3D scene from the device's image store, one page at a time. createRenderer
 * walks the MediaStore images cursor from where the previous page stopped. It keeps only JPEGs
 * whose XMP metadata marks them as panoramas, looks up a thumbnail for each, and hands four
 * index-aligned lists to a new GallerySphereScene. The static page fields are shared with that
 * scene, which changes currentPage and reopens the screen to load another page. The lifecycle
 * overrides forward to the scene and do nothing until createRenderer has built it.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.ContentResolver;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPIterator;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.properties.XMPPropertyInfo;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.xmp.XmpDirectory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.alneto.android.taovisor.VrMainActivity;

public class GalleryFragment extends BaseRendererFragment {

	private GallerySphereScene sphereScene;
	private final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private final Uri thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    ContentResolver contentResolver;
    public int imageCount = 0;
	/**
	 * Number of pages after the first, set in createRenderer as imageCount / 60. For example, 130
	 * files give 2, so pages 0, 1 and 2 are reachable through the scene's page buttons.
	 */
	public static int sizePage = 1;
	public static int currentPage = 0;
	/**
	 * Maps a page number to the cursor position saved when that page finished loading. A page
	 * starts from the entry of the page before it. Being static, it outlives each fragment
	 * instance.
	 */
	public static HashMap<Integer, Integer> pagePositions = new HashMap<Integer, Integer>();
	
	/**
	 * Check if the photo at the given path is a panorama, i.e. its XMP property
	 * "GPano:UsePanoramaViewer" is set to true.
	 */
	private boolean isPanorama(String photoPath) {
		
		try {
			
			File f = new File(photoPath);
			Metadata metadata = ImageMetadataReader.readMetadata(f);
			if (null == metadata) {
				return false;
			}
			
	        XmpDirectory directory = metadata.getFirstDirectoryOfType(XmpDirectory.class);
	        if (null == directory) {
	        	return false;
	        }

	        XMPMeta meta = directory.getXMPMeta();
	        if (null == meta) {
	        	return false;
	        }

	        XMPIterator it = meta.iterator();
	        // Only the property whose path equals the GPano key counts. Boolean.valueOf is true
	        // just for the text "true" in any letter case, so a value such as "1" leaves the photo
	        // out.
	        while (it.hasNext()) {
	    		XMPPropertyInfo prop = (XMPPropertyInfo) it.next();
	    		if (null == prop) {
	    			continue;
	    		}
	    		
	    		if (null == prop.getPath()) {
	    			continue;
	    		}
	    		
	    		if (!"GPano:UsePanoramaViewer".equals(prop.getPath())) {
	    			continue;
	    		}

				if (Boolean.valueOf(prop.getValue().toString())) {
					return true;
				}
	        }
	        
	        return false;
	        
		} catch (ImageProcessingException e) {
		} catch (IOException e) {
		} catch (XMPException e) {
		}
		
        // Unreadable files and malformed metadata or XMP end up here and count as not a panorama.
        return false;
	}

	@Override
	public void start() {

		// Opens whatever the gaze has selected, which may be a page button or a sphere.
		if (null != sphereScene) {
			sphereScene.openSelected();
		}
	}

	@Override
	public void setPaused(boolean paused) {
	}

	@Override
	public void setTimeScale(double scale) {

		// The scale is added to the ring rotation in degrees.
		if (null != sphereScene) {
			sphereScene.updateSphereRotation(scale);
		}
	}

	@Override
	public void stop() {

		if (null != sphereScene) {
			sphereScene.vibrate();
		}
	}
	
	@Override
	public boolean isReady() {
		
		// False until the scene exists and its current selection carries a media path or resource.
		return null != sphereScene ? sphereScene.hasMedia() : false;
	}

	@Override
	protected BaseRenderer createRenderer() {

    	// Kept in the inherited field because the scene reaches the activity through
    	// gallery.controller.
    	controller = (VrMainActivity)getActivity();
        contentResolver = controller.getContentResolver();
        
    	// Each page holds up to 60 pictures
    	int levelImgThumb = 60;
    	ArrayList<String> fileList = controller.getFileList();
 
        // loadInBackground runs the query synchronously on the calling thread. The null projection
        // returns every column.
        Cursor cursor = (new CursorLoader(controller, imagesUri, null, null, null, null)).loadInBackground();

        // The four lists stay index-aligned: each accepted row adds exactly one entry to every
        // list, and the scene reads them with one shared index.
        ArrayList<String> imgThumbPaths = new ArrayList<String>();
        ArrayList<String> mediaDataPaths = new ArrayList<String>();
        ArrayList<Integer> mimeTypes = new ArrayList<Integer>();
        ArrayList<Long> mediaIds = new ArrayList<Long>();
        // A value of -1 puts the cursor before the first row, so the first moveToNext reads row 0
        // on the first page.
        int startRow = -1;
        if (pagePositions.containsKey(currentPage - 1)) {
            startRow = pagePositions.get(currentPage - 1);
        }

        // Taken from the controller's file list, not from the rows accepted below, so paging
        // counts every listed file.
        imageCount = fileList.size();
        
        if (cursor != null) {
            int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int imagePathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int imageMimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            
            // Continue after the last row read by the previous page
            cursor.moveToPosition(startRow);
	    	// Stops after 60 accepted images or at the end of the cursor. Skipped rows do not
	    	// count toward the 60.
	    	while ((cursor.moveToNext()) && (levelImgThumb > mediaDataPaths.size())) {
	    		String currentImagePath = cursor.getString(imagePathColumn);
	    		String currentMimeType = cursor.getString(imageMimeTypeColumn);
	    		// Rows with no MIME type are skipped entirely, as are non-JPEGs and JPEGs not
	    		// flagged as panoramas.
	    		if (null != currentMimeType) {
	    			if ("image/jpeg".equals(currentMimeType)) {	    				
	    				if (!isPanorama(currentImagePath)) {
	    					continue;
	    				}
	    			} else {
	    				continue;
		    		}
	    			
	    			String id 			= cursor.getString(imageIdColumn);
	    			long idToNumber 	= Long.parseLong(id);
	    			if (-1 == idToNumber) {
	    				continue;
	    			}
	    			
	    			// To know if thumb associated
			        Cursor thumbnails = (new CursorLoader(controller, thumbnailsUri, null, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[] {id}, null)).loadInBackground();
			        
			        if (null != thumbnails) {
				        
				        if (thumbnails.moveToFirst()) {
				            String thumbData = thumbnails.getString(thumbnails.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
		                    mediaDataPaths.add(currentImagePath);
		                    imgThumbPaths.add(thumbData);
				        	// Every entry here gets type 1. The scene treats only type 2 as video.
				        	mimeTypes.add(1);
					        mediaIds.add(idToNumber);
				            
				        } else {
				            // Put default thumbnail later
		                    mediaDataPaths.add(currentImagePath);
		                    // A null thumbnail path makes the scene use its placeholder texture
		                    // for this slot.
		                    imgThumbPaths.add(null);
				        	mimeTypes.add(1);
					        mediaIds.add(idToNumber);
				        }
				        
				        thumbnails.close();
				        
			        } else {
			            // Put default thumbnail later
	                    mediaDataPaths.add(currentImagePath);
	                    imgThumbPaths.add(null);
			        	mimeTypes.add(1);
				        mediaIds.add(idToNumber);
			        }
	    		}

	    		if (levelImgThumb <= mediaDataPaths.size()) {
	    			break;
	    		}
	    	}
	    	
	    	// Saves the cursor position minus one for this page. The next page passes it to
	    	// moveToPosition and then resumes with moveToNext. For example, stopping on row 75
	    	// stores 74.
	    	pagePositions.put(currentPage, cursor.getPosition() - 1);
	    	cursor.close();
        }
        
        // - start: implementation of paging -
        sizePage = imageCount / 60;
        // - end -
        
        controller.setTiltAllowed(false);
        controller.setUsePivot(true);
        // The scene is built only after the lists are complete. The same instance is registered
        // with the controller and returned to the base class.
        sphereScene = new GallerySphereScene(GalleryFragment.this, controller, imgThumbPaths, mediaDataPaths, mimeTypes, mediaIds);
        sphereScene.allowLensDistortion(true);
        controller.setRenderer(sphereScene);

        return sphereScene;
	}
}
