/*
 * Builds the panorama list scene: it scans MediaStore images, keeps JPEGs whose XMP marks them for
 * a panorama viewer, and hands up to 60 of them to a PhotoSphereScene renderer. For each kept
 * image it stores the file path, a thumbnail path or null, a type flag and an image id. The static
 * pageOffset and positionCache are shared by every instance, so one page's scan can resume where
 * the previous page's scan stopped. The button callbacks forward to the renderer once
 * createRenderer has set it, and do nothing before that.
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

//-> Main : パノラマの一覧シーンのフラグメント
public class PanoramaListFragment extends BaseRendererFragment
{
    /** VRレンダラ */
    private PhotoSphereScene renderer;

    /** ページの持ち換えパラメータ */
    public static int pageSize = 1;
    /**
     * Index of the page being built: createRenderer reads the cache entry for pageOffset - 1 and
     * writes the entry for pageOffset.
     */
    public static int pageOffset = 0;
    /**
     * Maps a page index to the value passed to moveToPosition when the next page starts, so the
     * next page's first moveToNext lands on the row where this page's cursor stopped.
     */
    public static HashMap<Integer, Integer> positionCache = new HashMap<Integer, Integer>();

    // ---------------------------------------------------------------------
    // フィールド変数の定義
    // ---------------------------------------------------------------------
    ContentResolver resolver;
    private final Uri imageUri      = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private final Uri thumbnailUri  = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    /**
     * Taken from the controller's file list size, not from the number of panoramas found, and used
     * only to derive pageSize.
     */
    public int itemCount            = 0;


    //----------------------------------------------------------------------
    // 共通処理
    //----------------------------------------------------------------------
    // パノラマの判定
    private boolean isPanorama(String filename)
    {
        // Returns true at the first XMP property whose path is GPano:UsePanoramaViewer and whose
        // value reads as true under Boolean.valueOf, which ignores case. Any read, format or XMP
        // error is swallowed and gives false, so an unreadable file is treated as a plain image.
        try
        {
            // メタデータの取得
            Metadata metadata = ImageMetadataReader.readMetadata(new File(filename));
            if (null == metadata) return false;

            // XMPメタデータの取得
            XmpDirectory directory =
                    metadata.getFirstDirectoryOfType(XmpDirectory.class);
            // A JPEG with no XMP block stops here and counts as not a panorama.
            if (null == directory) return false;

            // メタデータリストの取得
            XMPMeta xmp = directory.getXMPMeta();
            if (null == xmp) return false;

            // すべての項目について走査して判定
            XMPIterator iterator = xmp.iterator();
            while (iterator.hasNext())
            {
                // プロパティの取得
                XMPPropertyInfo property = (XMPPropertyInfo) iterator.next();
                // The iterator walks every node in the XMP tree, so entries without a path are
                // skipped before the path comparison.
                if (null == property) continue;

                // 存在しない場合は次の項目へ
                if (null == property.getPath()) continue;

                // すべてのプロパティを走査して、PanoramaXmp か判定
                if ("GPano:UsePanoramaViewer".equals(property.getPath()))
                    if (Boolean.valueOf(property.getValue().toString()))
                        return true;
            }
        }
        catch (ImageProcessingException e) { } catch (IOException e) { } catch (XMPException e) { }

        // パノラマ画像ではない
        return false;
    }

    //----------------------------------------------------------------------
    // レンダラのボタン処理
    //----------------------------------------------------------------------
    // 開始
    @Override
    public void start()
    {
        // パノラマシーンの操作を起動する
        if (this.renderer != null)
            this.renderer.onSelectionTapped();
    }

    // 停止
    @Override
    public void stop()
    {
        // Stopping only gives haptic feedback; playback state is left as it is.
        if (renderer != null)
        {
            // バイブレーション通知を出す
            renderer.vibrateFeedback();
        }


    }

    // 再生時間の更新
    @Override
    public void setTimeScale(double scale)
    {
        // The scale is passed through unchanged for the renderer to draw its progress ring.
        if (renderer != null)
            renderer.updateRing(scale);
    }

    // ポーズの切り替え
    @Override
    public void setPaused(boolean isPaused)
    {
        // 何もしない
    }

    // 再生準備の完了判定
    @Override
    public boolean isReady()
    {
        // Not ready until createRenderer has run and the user has selected an item in the scene.
        if (renderer != null)
            if (renderer.hasSelectedMedia())
                return true;
        return false;
    }


    //----------------------------------------------------------------------
    // フラグメントの初期化
    //----------------------------------------------------------------------
    @Override
    protected BaseRenderer createRenderer()
    {
        // VRモードのスイッチ設定
        controller = (VrMainActivity)getActivity();
        resolver = controller.getContentResolver();

        // ファイルリストの取得と検出
        ArrayList<String> fileList = controller.getFileList();
        // loadInBackground is called directly, so the query runs on the calling thread and returns
        // every column of every external image in the provider's default order.
        Cursor cursor = new CursorLoader(controller, imageUri, null, null, null, null).loadInBackground();
        ArrayList<String> thumbnails = new ArrayList<String>();
        ArrayList<String> files      = new ArrayList<String>();
        ArrayList<Integer> mimes     = new ArrayList<Integer>();
        ArrayList<Long> imageIds    = new ArrayList<Long>();

        // ページデータは前回読み込みに引きずられる
        int position = -1;
        // With no entry for the previous page, for example on page 0, the position stays -1, which
        // puts the cursor before the first row.
        if (positionCache.containsKey(pageOffset - 1))
            position = positionCache.get(pageOffset - 1);

        // pageSize is later derived from this count using integer division by 60; for example, 130
        // files give pageSize 2.
        this.itemCount = fileList.size();
        if (null != cursor)
        {
            // Columns are looked up by their raw MediaStore names; each index is used for every
            // row of this cursor.
            int id_column   = cursor.getColumnIndex("_id");
            int data_column = cursor.getColumnIndex("_data");
            int mime_column = cursor.getColumnIndex("mime_type");

            // データベースからパノラマファイルのみを抽出
            cursor.moveToPosition(position);
            // The scan ends at the last row or once 60 files are collected, whichever comes first.
            while (cursor.moveToNext() && 60 > files.size())
            {
                // パノラマファイルを読み込んでみる
                String strData = cursor.getString(data_column);
                String strMime = cursor.getString(mime_column);

                // The mime check runs first, so isPanorama, which opens and parses the file, is
                // reached only for JPEGs.
                if (null != strMime && "image/jpeg".equals(strMime) && isPanorama(strData))
                {
                    // 画像IDの取得
                    String strId = cursor.getString(id_column);
                    long lId = Long.parseLong(strId);
                    if (-1 != lId)
                    {
                        String[] selectionArgs = {strId};
                        // A separate thumbnail query runs for each accepted image, matched on
                        // image_id.
                        Cursor thumbnail = new CursorLoader(controller, thumbnailUri, null, "image_id=?", selectionArgs, null).loadInBackground();
                        if (null != thumbnail)
                        {
                            // Every branch below appends exactly one entry to each of the four
                            // lists, so files, thumbnails, mimes and imageIds stay index-aligned.
                            // A missing thumbnail is stored as null, and the type flag is always
                            // 1.
                            if (thumbnail.moveToFirst())
                            {
                                // サムネイルの存在する場合
                                String strThumb = thumbnail.getString(thumbnail.getColumnIndex("_data"));

                                // キャッシュに保存
                                files.add(strData);
                                thumbnails.add(strThumb);
                                mimes.add(1);
                                imageIds.add(lId);
                            }
                            else
                            {
                                // サムネイルの存在しないもの
                                files.add(strData);
                                thumbnails.add(null);
                                mimes.add(1);
                                imageIds.add(lId);
                            }

                            // サムネイルカーソルを閉じる
                            thumbnail.close();
                        }
                        else
                        {
                            // サムネイルカーソルが取得できない場合
                            files.add(strData);
                            thumbnails.add(null);
                            mimes.add(1);
                            imageIds.add(lId);
                        }
                    }
                }

                // 60枚になったらやめておく
                if (60 <= files.size()) break;
            }

            // 現在のアイテムを保存しておく
            positionCache.put(pageOffset, cursor.getPosition() - 1);
            // The saved position is read before closing, because a closed cursor can no longer
            // report it.
            cursor.close();
        }
        // ページ数の計算
        pageSize = this.itemCount / 60;

        // シーンレンダラの作成と設定
        controller.setTiltAllowed(false);
        controller.setUsePivot(true);
        // The four parallel lists become the renderer's item set for this page.
        this.renderer =
                new PhotoSphereScene(this, controller, thumbnails, files, mimes, imageIds);
        renderer.allowLensDistortion(true);
        controller.setRenderer(renderer);

        // The base fragment receives the same renderer that was registered with the controller.
        return renderer;
    }
}
