/*
 * Draws a double-sided mesh textured with a 4x4 grid of MediaStore thumbnails painted over a
 * bundled drawable, and moves it back and forth along a spline. initScene creates the color
 * picker, material and light position that onDrawFrame uses on every frame, so a frame must not be
 * drawn before initScene. onDrawFrame feeds the material the seconds elapsed since
 * onSurfaceCreated stored startTime, updates the light from the camera position, and runs a color
 * pick at a fixed screen point. The pick result goes to onObjectPicked, which ignores it.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.mesh.LightPosition;
import jp.co.alneto.android.taovisor.mesh.ThumbnailMesh;

import rajawali.Object3D;
import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.SplineTranslateAnimation3D;
import rajawali.curves.CatmullRomCurve3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;

//-> Main : サムネイルシーンのレンダラ
public class ThumbnailRenderer extends BaseRenderer implements OnObjectPickedListener
{
    /**
     * This is kept as the concrete SphereFragment as well as being passed to the base renderer.
     */
    final SphereFragment owner;

    /**
     * Screen point used for picking on every frame. The constructor sets it to a quarter of the
     * width and half of the height; for example, 1920x1080 gives (480, 540).
     */
    private float[] touchPoint = new float[2];
    private DisplayMetrics displayMetrics;
    private Material material;
    private LightPosition lightPosition;
    private ObjectColorPicker colorPicker;
    /**
     * Set in onSurfaceCreated, so a new surface restarts the material's clock at zero.
     */
    private long startTime;

    private Vibrator vibrator;

    final Uri imageUri        = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    final Uri thumbnailUri    = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    final String dataColumn   = MediaStore.Images.Thumbnails.DATA;
    /**
     * buildThumbnailGrid uses this column as the sort order for the thumbnail query.
     */
    final String imageIdColumn= MediaStore.Images.Thumbnails.IMAGE_ID;

    //----------------------------------------------------------------------
    // レンダラの初期化
    //----------------------------------------------------------------------
    public ThumbnailRenderer(SphereFragment owner, Context context)
    {
        // The base renderer provides mContext, which the thumbnail queries below use.
        super(owner, context);

        // オーナとなるフラグメント
        this.owner = owner;

        // 画面解像度の取得
        this.displayMetrics = context.getResources().getDisplayMetrics();

        // 視点の初期設定
        this.touchPoint[0] = this.displayMetrics.widthPixels  / 4;
        this.touchPoint[1] = this.displayMetrics.heightPixels / 2;

        // バイブレータの初期化
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    //----------------------------------------------------------------------
    // サムネイル画像の作成
    //----------------------------------------------------------------------
    // サムネイルの読み込み
    private Bitmap loadThumbnail(int imageId)
    {
        Bitmap bitmap= null;
        // The id is appended to the thumbnail table URI, so it must be a thumbnail row id, which
        // is what buildThumbnailGrid passes.
        Uri uri=Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, imageId + "");
        String[] projection = { MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails.IMAGE_ID};
        Cursor cursor= mContext.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                // decodeFile returns null if the stored path cannot be decoded; that case falls
                // through to the placeholder below.
                bitmap=BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA)));
            }
            cursor.close();
        }
        if (bitmap==null)
            bitmap=Bitmap.createBitmap(240,180,Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    // サムネイルグリッドの作成
    private Bitmap buildThumbnailGrid()
    {
        Bitmap bitmap= null;
        String[] projection = { MediaStore.Images.Thumbnails._ID };

        // サムネイルを取得する
        Cursor cursor= mContext.getContentResolver().query(thumbnailUri, projection, null, null, imageIdColumn);
        // The drawable is copied as mutable ARGB_8888, because a Canvas can only draw into a
        // mutable bitmap.
        bitmap= BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flickrpics).copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap==null) return bitmap;
        if (cursor == null) return bitmap;

        int columnIndex;
        try
        {
            // Without an _ID column the plain background image is returned and no thumbnails are
            // drawn.
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID);
        }
        catch (IllegalArgumentException e)
        {
            return bitmap;
        }
        Canvas canvas=new Canvas(bitmap);

        // イテレータによるサムネイルの作成 (4x4 の最大16枚)
        for (int i=0; cursor.moveToNext(); i++)
        {
            // When a 17th row exists, the loop closes the cursor and returns, which caps the grid
            // at 16 thumbnails.
            if (16 == i)
            {
                cursor.close();
                return bitmap;
            }
            cursor.moveToPosition(i);
            int id=cursor.getInt(columnIndex);

            // サムネイルの作成
            Bitmap thumbnail= loadThumbnail(id);
            // Each thumbnail is stretched to 256x256 whatever its aspect ratio, with filtering
            // off.
            thumbnail= Bitmap.createScaledBitmap(thumbnail,256,256,false);
            // Cell position comes from the loop index. For example, i = 6 gives column 2 and row
            // 1, which the switches turn into left 512 and top 256. The 16 cells cover 1024x1024
            // pixels from the top-left corner of the background.
            int xStart=i%4; int yStart=i/4;
            float left=0, top=0;

            // 左位置の決定
            switch (xStart)
            {
                case 0: left = 0;   break;
                case 1: left = 256; break;
                case 2: left = 512; break;
                case 3: left = 768; break;
            }

            // 上位置の決定
            switch (yStart)
            {
                case 0: top = 0;   break;
                case 1: top = 256; break;
                case 2: top = 512; break;
                case 3: top = 768; break;
            }

            // キャンバスへの描画
            canvas.drawBitmap(thumbnail,left,top,null);
        }

        // カソーソルを閉じて終了
        cursor.close();
        return bitmap;
    }


    //----------------------------------------------------------------------
    // バイブレーションの通知
    //----------------------------------------------------------------------
    public void vibrate()
    {
        // 50 ミリ秒でバイブレーションを実行
        vibrator.vibrate(50);
    }

    // 注視点の取得と選択
    public void pickAt(float x, float y)
    {
        // The pick result is reported asynchronously through onObjectPicked rather than returned
        // here.
        colorPicker.getObjectAt(x, y);
    }

    //----------------------------------------------------------------------
    // シーンの初期化
    //----------------------------------------------------------------------
    @Override
    public void initScene()
    {
        // カラーピッカの設定
        getCurrentScene().setBackgroundColor(0xffeeeeee);
        // The picker reports picks to this renderer, and only objects registered with it can be
        // picked.
        colorPicker = new ObjectColorPicker(this);
        colorPicker.setOnObjectPickedListener(this);

        // ライトの設定
        DirectionalLight light = new DirectionalLight(0.0,0.0,1.0f);
        // The camera starts at z = -9, the same depth as the spline path below, but it is moved
        // back to the origin once super.initScene has run.
        getCurrentCamera().setFarPlane(1000);
        getCurrentCamera().setFieldOfView(80);
        getCurrentScene().addLight(light);
        getCurrentCamera().setPosition(0,0,-9.0);

        // メッシュの作成
        ThumbnailMesh mesh = new ThumbnailMesh();
        material = mesh.getMaterial();
        // With a colour influence of 0 the material's base colour adds nothing, so the texture
        // alone sets the mesh colour.
        material.setColorInfluence(0);

        // テクスチャの設定
        try
        {
            // If texture creation fails the exception is swallowed and the mesh is drawn without
            // the thumbnail texture.
            material.addTexture(new Texture("flickrPics", buildThumbnailGrid()));
        }
        catch (TextureException e)
        {
            // テクスチャの作成に失敗しても特に何もしない
        }

        // ライト位置の取得
        lightPosition = mesh.getLightPosition();

        // Double-sided, so the mesh stays visible whichever way it faces the camera.
        mesh.setDoubleSided(true);
        mesh.setZ(4);

        // シーンへのの設定
        getCurrentScene().addChild(mesh);
        colorPicker.registerObject(mesh);

        // 空のオブジェクトの追加
        Object3D sceneCameraHost = new Object3D();
        getCurrentScene().addChild(sceneCameraHost);

        // メッシュを左右に往復させる曲線
        CatmullRomCurve3D meshCurve = new CatmullRomCurve3D();
        // The animation below moves the mesh along these points. x runs from -1.5 to 1.5 and z stays
        // at -9.
        meshCurve.addPoint(new Vector3(-1.5, 0, -9));
        meshCurve.addPoint(new Vector3(-1, 0, -9));
        meshCurve.addPoint(new Vector3(-0.5, 0, -9));
        meshCurve.addPoint(new Vector3(-0.2f, 0, -9));
        meshCurve.addPoint(new Vector3(0.1f, 0, -9));
        meshCurve.addPoint(new Vector3(0.5, 0, -9));
        meshCurve.addPoint(new Vector3(1, 0, -9));
        meshCurve.addPoint(new Vector3(1.5, 0, -9));

        // Each pass along the spline takes 20 seconds. REVERSE_INFINITE then runs it backwards and
        // forwards without end, with easing at both ends.
        SplineTranslateAnimation3D meshAnim = new SplineTranslateAnimation3D(meshCurve);
        meshAnim.setDurationMilliseconds(20000);
        meshAnim.setRepeatMode(RepeatMode.REVERSE_INFINITE);
        meshAnim.setTransformable3D(mesh);
        meshAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        getCurrentScene().registerAnimation(meshAnim);
        meshAnim.play();

        // 親クラスのイベントを呼び出す
        super.initScene();

        // These two calls run after the base initialisation and replace the light grey background
        // and the z = -9 camera position set at the start.
        getCurrentScene().setBackgroundColor(Color.BLACK);
        getCurrentCamera().setPosition(0, 0, 0);
    }

    //----------------------------------------------------------------------
    // レンダラの描画イベント処理
    //----------------------------------------------------------------------
    @Override
    public void onDrawFrame(GL10 glUnused)
    {
        // 親クラスのイベントを呼び出す
        super.onDrawFrame(glUnused);

        // 経過時間の更新
        material.setTime(((float) (System.currentTimeMillis() - startTime)) / 1000f);

        // 光源の更新
        lightPosition.updatePosition(getCurrentCamera().getPosition());

        // 選択の作成
        pickAt(this.touchPoint[0], this.touchPoint[1]);
    }

    //----------------------------------------------------------------------
    // オブジェクト選択イベントの処理
    //----------------------------------------------------------------------
    @Override
    public void onObjectPicked(Object3D object)
    {
        // 何もせず終了
    }


    //----------------------------------------------------------------------
    // Surface 作成後の処理
    //----------------------------------------------------------------------
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // 親クラスのイベントを呼び出す
        super.onSurfaceCreated(gl, config);

        // 開始時点の更新
        startTime = System.currentTimeMillis();
    }
}
