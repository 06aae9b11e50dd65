/*
 * Shows one photo at a time on the inside of a large back-sided sphere. initScene reads the GPU's
 * maximum texture size and builds a white 2:1 canvas capped at 8192x4096. It draws the photo onto
 * the canvas mirrored, scaled to full width and centred vertically, then uses the canvas as the
 * sphere's texture; with no paths it uses a bundled picture instead. cycleSkyTexture repeats this
 * for the next path and swaps the texture on the existing material. It depends on maxTextureSize,
 * skySphere and skyTexture, which only initScene sets. vibrate gives a 50 ms pulse.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;

import rajawali.Capabilities;
import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.Texture;
import rajawali.primitives.Sphere;

/**
 * Shows panorama photos on a sky sphere.
 */
public class SkySphereRenderer extends BaseRenderer {
    final PhotoListFragment fragment;
    private Capabilities capabilities;
    private int maxTextureSize;
    private Object3D skySphere;
    private Texture skyTexture;
    private float[] viewportCenter = new float[2];
    /**
     * Index into photoPaths of the photo currently shown. initScene uses entry 0, and
     * cycleSkyTexture advances the index.
     */
    private int currentIndex = 0;
    ArrayList<String> photoPaths;
    private Vibrator vibrator;
    private DisplayMetrics displayMetrics;


    public SkySphereRenderer(PhotoListFragment fragment, Context context, ArrayList<String> pathList) {
        super(fragment, context);

        this.fragment = fragment;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        setFrameRate(120);
        displayMetrics = context.getResources().getDisplayMetrics();
        // Integer division happens before the value is stored: a 1920x1080 display gives (480,
        // 540), the centre of the left half of the screen.
        viewportCenter[0] = displayMetrics.widthPixels / 4;
        viewportCenter[1] = displayMetrics.heightPixels / 2;

        photoPaths = pathList;
    }


    public void vibrate() {
        vibrator.vibrate(50);
    }


    public void cycleSkyTexture() {
        // Does nothing with fewer than two paths. Otherwise the index advances and wraps, so with
        // three paths it goes 0, 1, 2, 0.
        if (1 < photoPaths.size()) {
            if (currentIndex + 1 < photoPaths.size()) {
                ++currentIndex;
            } else {
                currentIndex = 0;
            }

            Bitmap originalBitmap = null;
            Bitmap baseBitmap;
            try {
                if (currentIndex < photoPaths.size()) {
                    originalBitmap = BitmapFactory.decodeFile(photoPaths.get(currentIndex));
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(
                            3584 < maxTextureSize ? R.drawable.tao_meeting_room_big
                                    : R.drawable.tao_meeting_room);
                    if (null != drawable) {
                        originalBitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                }

                if (null != originalBitmap) {
                    // The target is 2:1 at the maximum texture size: 4096 gives 4096x2048, while
                    // 16384 is capped to 8192x4096.
                    int baseBitmapWidth = maxTextureSize;
                    int baseBitmapHeight = maxTextureSize / 2;
                    if (8192 < maxTextureSize) {
                        baseBitmapWidth = 8192;
                        baseBitmapHeight = 8192 / 2;
                    }

                    baseBitmap = Bitmap
                            .createBitmap(baseBitmapWidth, baseBitmapHeight, Bitmap.Config.ARGB_8888);

                    Canvas baseCanvas = new Canvas(baseBitmap);
                    baseCanvas.drawColor(Color.WHITE);

                    // Keeps the photo's aspect ratio at the target width. A 4000x1000 photo at
                    // width 4096 becomes 1024 high and is drawn at y = (2048 - 1024) / 2 = 512,
                    // leaving white bands. The float cast prevents integer division from
                    // truncating the ratio.
                    int bitmapHeight = (int) (originalBitmap.getHeight() * ((float) baseBitmapWidth / originalBitmap.getWidth()));

                    // A negative width mirrors the photo for viewing from inside the sphere
                    Bitmap resizedBitmap = Bitmap
                            .createScaledBitmap(originalBitmap, -baseBitmapWidth, bitmapHeight, false);

                    if (null != resizedBitmap) {
                        baseCanvas.drawBitmap(resizedBitmap, 0, (baseBitmapHeight - bitmapHeight) / 2, null);

                        // The old bitmap is saved before its texture is removed, and is recycled
                        // only after the new texture has been added to the material.
                        Bitmap removeBitmap = skyTexture.getBitmap();
                        skySphere.getMaterial().removeTexture(skyTexture);

                        // Sets a different texture by re-adding a texture bitmap
                        skyTexture = new Texture("skySphere", baseBitmap);
                        skyTexture.setBitmap(baseBitmap);
                        skySphere.getMaterial().addTexture(skyTexture);

                        removeBitmap.recycle();
                        resizedBitmap.recycle();
                    }

                    originalBitmap.recycle();
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void initScene() {
        // maxTextureSize is set only here, so any texture switch must come after initScene.
        capabilities = Capabilities.getInstance();
        maxTextureSize = capabilities.getMaxTextureSize();

        getCurrentCamera().setFarPlane(1000);
        // A far plane of 1000 contains the radius-400 sphere built below.
        getCurrentCamera().setFieldOfView(95);

        try {
            Material skyMat = new Material();

            Bitmap originalBitmap = null;
            Bitmap baseBitmap;
            if (currentIndex < photoPaths.size()) {
                originalBitmap = BitmapFactory.decodeFile(photoPaths.get(currentIndex));
            } else {
                // With an empty path list, the large bundled picture is chosen when the maximum
                // texture size exceeds 3584, and the normal one otherwise.
                Drawable drawable = mContext.getResources().getDrawable(
                        3584 < maxTextureSize ? R.drawable.tao_meeting_room_big
                                : R.drawable.tao_meeting_room);
                if (null != drawable) {
                    originalBitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }

            if (null != originalBitmap) {
                int baseBitmapWidth = maxTextureSize;
                int baseBitmapHeight = maxTextureSize / 2;
                if (8192 < maxTextureSize) {
                    baseBitmapWidth = 8192;
                    baseBitmapHeight = 8192 / 2;
                }

                baseBitmap = Bitmap
                        .createBitmap(baseBitmapWidth, baseBitmapHeight, Bitmap.Config.ARGB_8888);

                Canvas baseCanvas = new Canvas(baseBitmap);
                baseCanvas.drawColor(Color.WHITE);

                int bitmapHeight = (int) (originalBitmap.getHeight() * ((float) baseBitmapWidth / originalBitmap.getWidth()));

                Bitmap resizedBitmap = Bitmap
                        .createScaledBitmap(originalBitmap, -baseBitmapWidth, bitmapHeight, false);

                if (null != resizedBitmap) {
                    baseCanvas.drawBitmap(resizedBitmap, 0, (baseBitmapHeight - bitmapHeight) / 2, null);

                    // The sphere, with radius 400 and 100 segments each way, is created only once
                    // a scaled bitmap exists. setBackSided below makes its inner faces render.
                    skySphere = new Sphere(400f, 100, 100);

                    try {
                        // Uses the selected texture
                        skyTexture = new Texture("skySphere", baseBitmap);
                        skyMat.addTexture(skyTexture);
                        // A colour influence of 0 makes the material show only the texture's
                        // colours.
                        skyMat.setColorInfluence(0);
                    } catch (TextureException e) {
                    }

                    skySphere.setMaterial(skyMat);
                    skySphere.setBackSided(true);
                    getCurrentScene().addChild(skySphere);

                    resizedBitmap.recycle();
                }

                // The bundled picture's bitmap is shared with the resource cache: only a decoded
                // file is recycled.
                if (currentIndex < photoPaths.size()) {
                    originalBitmap.recycle();
                }
            }
        } catch (Exception e) {
        }

        // The base scene setup runs after the sphere is added, whether or not building it
        // succeeded.
        super.initScene();
    }


    @Override
    public void onDrawFrame(GL10 glUnused) {
        // Exceptions from the base draw are swallowed, so a failing frame does not propagate out
        // of the render callback.
        try {
            super.onDrawFrame(glUnused);
        } catch (Exception e) {
        }
    }

}
