/*
 * Shows the found videos as a ring of 60 textured planes, 20 columns by 3 rows, at radius 8, and
 * picks the plane under the view center by color picking. initScene sets up the lights, camera and
 * picker. On the first drawn frame, rotate builds the planes once, offset by head orientation.
 * Each later frame aims a spot light with the head view and picks every 220 ms. A fresh pick
 * scales the plane to 1.6 and vibrates, repeated picks postpone a 400 ms reset, and openPlayer
 * sends the picked plane's media to the sphere video screen.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

import rajawali.Object3D;
import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.ScaleAnimation3D;
import rajawali.lights.DirectionalLight;
import rajawali.lights.SpotLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;

/**
 * 動画一覧表示用のRendererクラス
 * 
 */
public class VideoListRenderer extends BaseRenderer implements OnObjectPickedListener
{
	final VideoListFragment fragment;
	
	/**
	 * A slot index is 3 × column + row, so the 60 slots map one-to-one onto 20 columns × 3 rows;
	 * slot 0 is the built-in item.
	 */
	private Plane[] planes = new Plane[60];
	private float sphereRadius = 8.0f;
	private int columns = 20;
	/**
	 * 18° between columns, so 20 columns fill the full 360°.
	 */
	private double angleStep = 360 / columns;
	/**
	 * Screen point used for picking: the middle of the left eye's half in side-by-side mode,
	 * otherwise the screen center.
	 */
	private float[] touchPoint = new float[2];
	/**
	 * The plane currently picked, or null. PickAnimationReset clears it from its own thread.
	 */
	Object3D pickedObject;
	private boolean sideBySide = false;
	/**
	 * True until the first frame with a camera builds the planes.
	 */
	private boolean needsLayout = true;
	/**
	 * Degrees subtracted from every column angle. It starts at 110 and grows through rotate and
	 * placePlanes.
	 */
	private double rotation = 110.0f;
	private SpotLight spotLight;
	/**
	 * Time of the last pick attempt, for the 220 ms throttle in onDrawFrame.
	 */
	private long lastPickTime = 0;
	private PreferenceStore settings;
	/**
	 * Thread that runs resetTask; it is replaced on each repeat pick of the same plane.
	 */
	Thread animThread;
	Runnable resetTask;
	private Vibrator vibrator;
	private ObjectColorPicker colorPicker;
	private DirectionalLight mainLight;
	private DirectionalLight fillLight;
	private DisplayMetrics displayMetrics;
	ArrayList<String> thumbnailPaths;
	ArrayList<String> mediaPaths;

	public VideoListRenderer(VideoListFragment owner, Context context, ArrayList<String> thumbnailPaths, ArrayList<String> mediaPaths)
	{
		super(owner, context);
		fragment = owner;
		
		settings = new PreferenceStore(context);
		sideBySide = settings.getBooleanPreference(R.string.pref_sidebyside_checkbox_key, true);
		
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
		displayMetrics = context.getResources().getDisplayMetrics();
		if (sideBySide) {
			// The side-by-side preference defaults to true. A 1920×1080 screen gives (480, 540) in
			// that mode and (960, 540) otherwise.
			touchPoint[0] = displayMetrics.widthPixels / 4;	//片目横幅
		} else {
			touchPoint[0] = displayMetrics.widthPixels / 2;	//横幅
		}
		touchPoint[1] = displayMetrics.heightPixels / 2;	//縦幅
		
		this.thumbnailPaths = thumbnailPaths;

		this.mediaPaths = mediaPaths;
	}

	//ヘッドトラッキング
	private void rotateToHead() {
		double angle = 0.0f;
		// Negative orientation.y values count as 0, so this start offset can only add rotation.
		if (0.0 <= orientation.y) {
			angle = orientation.y;
		}
		angle *= 150.0;	//画面の角度に換算してオーバーヒットさせて動きを大きくする
		// For orientation.y = 0.3 the ring starts turned 45° past its 110° default.
		rotate(angle);
	}

	//クリックでバイブレーション
	public void vibrate() {
    	vibrator.vibrate(50);
	}

	//プレーンを回転
	public void rotate(double deltaRotation)
	{
		rotation += deltaRotation;

		double angle = rotation;
		Texture thumbTexture;
		int index;

		// One more than the thumbnail count because slot 0 is the built-in item. With 5 videos,
		// slots 0–5 get content and slots 6–59 get the no-image picture.
		int loop = thumbnailPaths.size() + 1;
		for (int y = 0; y < 3; ++y) {
			for (int x = 0; x < columns; ++x) {
				// Equals 3x + y: x = 0 fills slots 0–2, x = 1 fills slots 3–5, and so on up to
				// slots 57–59 for x = 19.
				index = (x + 1) * 3 - (3 - y);
				Plane plane;
				Material material = new Material();
				material.setDiffuseMethod(new DiffuseMethod.Lambert());
				SpecularMethod.Phong method = new SpecularMethod.Phong();
				method.setShininess(10);
				material.setSpecularMethod(method);
				material.setAmbientIntensity(0, 0, 0);
				material.enableLighting(true);

				//１枚目だけ画像強制
				Bitmap bitmap = null;
				if (index < loop) {
			        BitmapFactory.Options options = new BitmapFactory.Options();
			        options.inMutable = true;
			        Bitmap thumbBitmap;
			        if (0 == index) {
			        	thumbBitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.thumb_tao_meeting_room, options);
			        } else {
			            // Slot i ≥ 1 decodes thumbnail file i − 1 as RGB_565.
			            BitmapFactory.Options fileOptions = new BitmapFactory.Options();
		            	fileOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		            	fileOptions.inMutable = true;
			            thumbBitmap = BitmapFactory.decodeFile(thumbnailPaths.get(index - 1), fileOptions);
			        }
			        
		        	//全天球動画アイコンを追加する.
                    Bitmap playIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.thum_icon_spherevideo, options);
                    if (null != thumbBitmap) {
                    	// The thumbnail is scaled to 224×114 and drawn at (16, 70) on a blank
                    	// card, with the play icon at the top-left. inMutable is what lets the
                    	// Canvas draw into the decoded card.
                    	thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, 224, 114, true);
                    	bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.noimage_blank, options);
                    	Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(thumbBitmap, 16, 70, null);
                        canvas.drawBitmap(playIcon, 0, 0, null);
                    } else {
                        options = new BitmapFactory.Options();
                        options.inMutable = true;
	            		bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.noimage_spherevideo, options);
                    }
                    
                    // The source bitmaps are recycled once drawn; only the card bitmap is kept for
                    // the texture.
                    if (null != thumbBitmap) {
                    	thumbBitmap.recycle();
                    }
                    
                    if (null != playIcon) {
                        playIcon.recycle();
                    }
				} else {
		            BitmapFactory.Options options = new BitmapFactory.Options();
		            options.inMutable = true;
           			bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.noimage_spherevideo, options);
				}
				
	            if (null != bitmap) {
	            	//中央テクスチャ作成
	                try {
	        			// The slot index in the name gives each plane its own texture name.
	        			thumbTexture = new Texture("timeTexture" + index, bitmap);
						material.addTexture(thumbTexture);
		    			material.setColorInfluence(0f);
	                } catch (TextureException e) {}
	            }

				plane = new Plane(1.5f, 1.5f, 2, 2);
				plane.setTransparent(true);
				plane.setScaleX(1.0D);
				plane.setScaleY(1.0D);
				plane.setScaleZ(1.0D);
				
				//ファイルが設定されていれば格納
				if (index < loop) {
					// Slot 0 carries a drawable resource id instead of a path; hasMedia and
					// openPlayer accept it through their -1 check.
					if (0 == index) {
						plane.setMediaResource(R.drawable.tao_meeting_room_big);
					} else {
						//ファイルオブジェクト作成
						plane.setMediaData(mediaPaths.get(index - 1));
		            	plane.setThumbnailData(thumbnailPaths.get(index - 1));
					}
				}
				
				//適切な座標に再配置
				double planeY = 1.5D * (y - 1);
				// Example: x = 0 with rotation 110 gives an angle of −92°. The plane is placed at
				// about (−0.28, y, −7.99) with RotY −182.
				angle = angleStep * (x + 1) - rotation;
				plane.setRotY(angle - 90);
				plane.setPosition(sphereRadius * Math.cos(angle / 180 * Math.PI), planeY, sphereRadius * Math.sin(angle / 180 * Math.PI));
				plane.setMaterial(material);
				plane.setColor(0);

				getCurrentScene().addChild(plane);
				// Registering with the color picker is what lets pickAt report this plane.
				colorPicker.registerObject(plane);
				
				planes[index] = plane;
			}
		}
	}
	
	//タッチ処理
	public void pickAt(float x, float y)
	{
		// A hit, if any, is reported to onObjectPicked, the listener set in initScene.
		colorPicker.getObjectAt(x, y);
	}

	public void placePlanes(double deltaRotation)
	{
		rotation += deltaRotation;
		
		double angle = rotation;
		
		int index = 0;
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < columns; x++) {
				index = (x + 1) * 3 - (3 - y);
				double planeY = 1.5D * (y - 1);
				angle = angleStep * (x + 1) - rotation;
				if (null != planes[index]) {
					planes[index].setRotY(angle - 90);
					planes[index].setPosition(sphereRadius * Math.cos(angle / 180 * Math.PI), planeY, sphereRadius * Math.sin(angle / 180 * Math.PI));
				}
			}
		}
	}
	
	//メディアを保持しているかどうかのハンドル
	public boolean hasMedia() {
		if (null != pickedObject) {
			String mediaData = pickedObject.getMediaData();
			int mediaResource = pickedObject.getMediaResource();
			if ((null != mediaData) || (-1 != mediaResource)) {
				return true;
			}
		}
		
		return false;
	}

	//動画プレイヤー起動
	public void openPlayer()
	{
		if (null != pickedObject) {
			String mediaData = pickedObject.getMediaData();
			int mediaResource = pickedObject.getMediaResource();
			if ((null != mediaData) || (-1 != mediaResource)) {
				// The media path is null for the built-in slot 0; SphereVideoFragment then builds
				// an empty path list.
				Bundle args = new Bundle();
				//Videoの場合
				args.putString("BUNDLE_MEDIA_DATA_URI", pickedObject.getMediaData());
	            args.putString("BUNDLE_THUMB_DATA_URI", pickedObject.getThumbnailData());
	            args.putInt("BUNDLE_MEDIA_RESOURCE_URI", pickedObject.getMediaResource());
	            // These keys match the ones SphereVideoFragment.createRenderer reads.
	            fragment.controller.showScreenAfter(ScreenId.VIDEO_SPHERE, TaoVisorApplication.screenEntries.get(ScreenId.VIDEO_SPHERE), true, 1000, true, args);
			}
		}
	}

	@Override
	public void initScene() {
		// The picker must exist before the first frame, because rotate and onDrawFrame both use
		// it.
		colorPicker = new ObjectColorPicker(this);
		colorPicker.setOnObjectPickedListener(this);
		
		// Two white half-power directional lights that differ only in the sign of z, plus a spot
		// light that onDrawFrame turns with the head.
		mainLight = new DirectionalLight(0, 2, -1);
        mainLight.setColor(1.0f, 1.0f, 1.0f);
        mainLight.setPower(0.5f);
        getCurrentScene().addLight(mainLight);
		
        fillLight = new DirectionalLight(0, 2, 1);
        fillLight.setColor(1.0f, 1.0f, 1.0f);
        fillLight.setPower(0.5f);
        getCurrentScene().addLight(fillLight);
        
		spotLight = new SpotLight();
		spotLight.setColor(Color.BLACK);
		spotLight.setPower(1.5f);
		getCurrentScene().addLight(spotLight);

		getCurrentCamera().setFarPlane(1000);
		getCurrentCamera().setFieldOfView(80);
		// BaseRenderer.initScene, called at the end, then sets this scene's background to
		// 0xffeeeeee.
		getCurrentScene().setBackgroundColor(Color.WHITE);
		// The camera at z = 7 lies within the ring's radius of 8.
		getCurrentCamera().setZ(7.0f);
		
		// A placeholder thread so that the first interrupt in onObjectPicked has a target.
		animThread = new Thread();
		resetTask = new PickAnimationReset(this);
		
		super.initScene();
	}
	
	@Override
	public void onDrawFrame(GL10 glUnused) {
		// If the base draw throws, this frame skips layout, the light update and picking.
		try {
			super.onDrawFrame(glUnused);
		} catch (Exception e) {
			return;
		}
		
		// The planes are built once, on the first frame that has a camera.
		if (needsLayout) {
			if (null != getCurrentCamera()) {
				needsLayout = false;
				rotateToHead();
			}
		}

		// The head view matrix is turned into a quaternion to set the spot light's orientation.
		headTracker.getLastHeadView(scratchArray, 0);
		scratchMatrix.setAll(scratchArray);
		scratchQuaternion.fromMatrix(scratchMatrix);
		spotLight.setOrientation(scratchQuaternion);
		
		long time = System.currentTimeMillis();
		// Picks at most once every 220 ms, which is about every 13th frame at 60 fps.
		if(time - lastPickTime > 220) {
			lastPickTime = time;
			pickAt(touchPoint[0], touchPoint[1]);
		}
	}

	@Override
	public void onObjectPicked(Object3D object) {
		// Locks on the renderer while reading and changing pickedObject.
		synchronized (this) {
			// First pick: the plane is scaled up to 1.6 over 200 ms, once, and the device
			// vibrates.
			if (null == pickedObject) {
				//ピボット非表示
				fragment.controller.hidePivot();

				this.pickedObject = object;
				ScaleAnimation3D anim = new ScaleAnimation3D(new Vector3(1.6, 1.6, 1.6));
				anim.setInterpolator(new LinearInterpolator());
				anim.registerListener(new PickAnimationListener(this));
				anim.setDurationMilliseconds(200);
				anim.setRepeatCount(0);
				anim.setRepeatMode(RepeatMode.NONE);
				anim.setTransformable3D(object);
				getCurrentScene().registerAnimation(anim);
				anim.play();
				vibrate();
			} else if(pickedObject != object) {
        		pickedObject.setScaleX(1);
    			pickedObject.setScaleY(1);
    			pickedObject.setScaleZ(1);

				//ピボット非表示
				fragment.controller.hidePivot();
			} else {
				animThread.interrupt();
				animThread = new Thread(resetTask);
				animThread.start();
			}
	    }
	}
}
