/*
 * Builds a SkySphereRenderer from a list of image paths. The list holds either a single path
 * passed in the fragment arguments, or up to 60 JPEG images from external storage whose XMP marks
 * them for a panorama viewer. createRenderer queries MediaStore on the calling thread, filters the
 * rows through isPanorama, closes the cursor, then hands the list to the renderer and configures
 * the activity. start moves the renderer to the next photo and stop vibrates; the other hooks are
 * empty and isReady returns false.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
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

import jp.co.alneto.android.taovisor.VrMainActivity;

public class PhotoListFragment extends BaseRendererFragment {

    private final Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private final Uri thumbnailUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    private final String dataColumn = MediaStore.Images.Media.DATA;
    private final String imageIdColumn = MediaStore.Images.Thumbnails.IMAGE_ID;
    private SkySphereRenderer renderer;

    /**
     * Returns true if the picture has GPano:UsePanoramaViewer set to true.
     */
    private boolean isPanorama(String filename) {
        try {
            // Any read, processing or XMP error returns false. The XMP properties are walked one
            // at a time until a path exactly equal to GPano:UsePanoramaViewer is found. Its value
            // goes through Boolean.valueOf, so "True" counts as true while "1" or "yes" does not.
            Metadata metadata = ImageMetadataReader.readMetadata(new File(filename));
            if (metadata == null) {
                return false;
            }
            XmpDirectory xmp = metadata.getFirstDirectoryOfType(XmpDirectory.class);
            if (xmp == null) {
                return false;
            }
            XMPMeta xmpMeta = xmp.getXMPMeta();
            if (xmpMeta == null) {
                return false;
            }
            XMPPropertyInfo property;
            XMPIterator it = xmpMeta.iterator();
            while (it.hasNext()) {
                property = (XMPPropertyInfo) it.next();
                if (property == null || property.getPath() == null) {
                    continue;
                }
                if ("GPano:UsePanoramaViewer".equals(property.getPath()) && Boolean.valueOf(property.getValue().toString())) {
                    return true;
                }
            }
        } catch (ImageProcessingException e) {
        } catch (IOException e) {
        } catch (XMPException e) {
        }
        return false;
    }

    @Override
    public void start() {
        if (renderer != null) {
            renderer.cycleSkyTexture();
        }
    }


    @Override
    public void setTimeScale(double scale) {
    }


    @Override
    public void setPaused(boolean paused) {
    }


    @Override
    public void stop() {
        if (renderer != null) {
            renderer.vibrate();
        }
    }


    @Override
    public boolean isReady() {
        return false;
    }


    @Override
    protected BaseRenderer createRenderer() {
        Cursor dataCursor = null;
        ArrayList<String> pathList = new ArrayList<>();

        // Try to obtain the URI of the specified media
        Bundle bundle = getArguments();
        String uri = null;
        int resId = -1;
        // Both values are read only when the data URI key exists; otherwise uri stays null and
        // resId stays -1. If the data key is present but the resource key is absent, Bundle.getInt
        // gives 0.
        if (null != bundle && bundle.containsKey("BUNDLE_MEDIA_DATA_URI")) {
            uri = bundle.getString("BUNDLE_MEDIA_DATA_URI");
            resId = bundle.getInt("BUNDLE_MEDIA_RESOURCE_URI");
        }

        controller = (VrMainActivity) getActivity();
        // Obtains supported images
        CursorLoader cursorLoader = new CursorLoader(controller, mediaUri,
                null, null, null, null);
        // loadInBackground runs the query synchronously on this thread. With no projection,
        // selection or sort order, it returns every column for every external image.
        dataCursor = cursorLoader.loadInBackground();

        // Looks up the needed columns (the query gives no cursor without a media provider)
        int dataIndex = null == dataCursor ? -1 : dataCursor.getColumnIndex(dataColumn);
        int mimeTypeIndex = null == dataCursor ? -1 : dataCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

        // An explicit URI becomes a one-entry list. A resource id with no URI leaves the list
        // empty, and an empty list makes the renderer show its bundled picture. Only when neither
        // is given is the media store scanned.
        if (null != uri) {
            pathList.add(uri);
        } else if (-1 != resId) {

        } else if (null != dataCursor) {

            int count = 0;
            // Rows are read in cursor order, and each JPEG is opened by isPanorama. Scanning stops
            // once 60 panoramas are accepted or the rows run out.
            while (dataCursor.moveToNext() && 60 > count) {
                final String path = dataCursor.getString(dataIndex);
                String mimeType = dataCursor.getString(mimeTypeIndex);
                // Only JPEG panoramas are listed
                if (mimeType != null && "image/jpeg".equals(mimeType)) {
                    if (isPanorama(path)) {
                        pathList.add(path);
                        ++count;
                    }
                }

                if (60 <= count) {
                    break;
                }
            }
        }

        if (null != dataCursor) {
            // The cursor is closed whichever branch ran above, including when it was loaded but
            // not scanned.
            dataCursor.close();
        }

        renderer = new SkySphereRenderer(this, controller, pathList);
        renderer.allowLensDistortion(true);
        controller.setRenderer(renderer);
        controller.setUsePivot(false);
        controller.setTiltAllowed(false);

        return renderer;
    }
}
