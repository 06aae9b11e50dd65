/*
 * Scans MediaStore on a background thread for JPEG images that the activity judges to be
 * panoramas. Then, on the main thread, each path is added to the application's recent items. The
 * task's params are not read.
 */
package jp.co.alneto.android.taovisor;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Lists the device's JPEG panoramas in the background into the application's recent items.
 */
class PanoramaCheckTask extends AsyncTask<String, Void, ArrayList<String>> {
    final VrMainActivity activity;

    PanoramaCheckTask(VrMainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        ArrayList<String> panoramas = new ArrayList<String>();
        // All columns are requested, with no selection and no sort order, so every external image
        // row is visited.
        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // A null cursor yields an empty list, and onPostExecute then adds nothing.
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex("_data");
            int mimeColumn = cursor.getColumnIndex("mime_type");
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // The MIME check comes first, so isPanoramaFile is called only for JPEG rows.
                if ("image/jpeg".equals(cursor.getString(mimeColumn)) && activity.isPanoramaFile(path))
                    panoramas.add(path);
            }
            cursor.close();
        }
        return panoramas;
    }

    @Override
    protected void onPostExecute(ArrayList<String> panoramas) {
        // This runs on the UI thread and adds the paths in the order the cursor returned them.
        for (String path : panoramas)
            activity.app.addRecentItem(path);
    }
}
