/*
 * Builds and drives a head-tracked menu scene with a ring of 60 textured spheres, arranged as 20
 * columns of three rows on a circle of radius 8, that show one page of panorama thumbnails. The
 * ring also carries a center plane, next and previous buttons, and three theme spheres with label
 * planes hung below columns 0, 1 and 19. initScene creates the lights, camera settings, color
 * picker, overlay plane and buttons, and the first drawn frame calls buildRing once from the head
 * orientation. Afterwards each frame picks whatever lies under the gaze point about every 220 ms,
 * and onObjectPicked records it in selectedObject. onSelectionTapped acts on that selection by
 * paging through the static pageOffset or by starting a media launcher thread.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

import rajawali.Capabilities;
import rajawali.Object3D;
import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.ScaleAnimation3D;
import rajawali.lights.DirectionalLight;
import rajawali.lights.SpotLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.AlphaMapTexture;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.primitives.Sphere;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;

public class PhotoSphereScene extends BaseRenderer implements OnObjectPickedListener {

	/**
	 * Thumbnail file paths; entry i feeds sphere index i + 1, because index 0 is reserved for the
	 * default photo sphere.
	 */
	private ArrayList<String> thumbnailPaths;
	/**
	 * Media paths, parallel to thumbnailPaths; mimeTypes and sourceList below use the same order.
	 */
	ArrayList<String> mediaPaths;
	ArrayList<Integer> mimeTypes;
	ArrayList<Long> sourceList;
	/**
	 * One slot per ring index, 3 rows × 20 columns = 60, filled by buildRing.
	 */
	Sphere[] photoSpheres = new Sphere[60];

	private float radius = 8f;
	private int sphereCount = 20;
	/**
	 * 360 / 20 is integer division, so this is exactly 18 degrees between columns; a sphereCount
	 * that does not divide 360 would drop the remainder.
	 */
	double stepAngle = 360 / sphereCount;
	Plane centerPlane;
	private ObjectColorPicker picker;
	Object3D selectedObject;
	private DirectionalLight frontLight;
	private DirectionalLight backLight;
	private SpotLight spotLight;
	Paint labelPaint;
	/**
	 * Gaze pick point in pixels, set once in the constructor from the display size.
	 */
	private float screenCenter[] = new float[2];
	private boolean sideBySide = false;
	/**
	 * Cleared on the first frame that has a camera, so buildRing runs exactly once from
	 * onDrawFrame.
	 */
	private boolean initialLayoutPending = true;
	Plane nextButton;
	Plane prevButton;
	/**
	 * Position under each column at height -3, where the center plane and buttons are moved when a
	 * sphere in that column is picked.
	 */
	public Vector3[] rowPositions = new Vector3[sphereCount];
	/**
	 * Starts as an unstarted placeholder thread so that the first interrupt() in onObjectPicked
	 * has a target; every re-run makes a new Thread because a Java thread cannot be started twice.
	 */
	Thread spinThread;
	Runnable spinTask;
	int maxTextureSize;
	/**
	 * Running ring rotation in degrees; buildRing and updateRing both add to it, and every column
	 * angle subtracts it.
	 */
	double rotationOffset = 110;
	DisplayMetrics displayMetrics;
	private long lastGazeTime = 0;
	Canvas overlayCanvas;
	/**
	 * 256×256 ARGB bitmap used as the alpha map of the center plane; it is package-visible, and
	 * onDrawFrame re-uploads it whenever overlayDirty is true.
	 */
	Bitmap overlayBitmap;
	boolean overlayDirty;
	private Vibrator vibrator;
	private PreferenceStore preferences;
	/**
	 * Per-index ring textures, indexed the same way as photoSpheres.
	 */
	Texture[] timeTextures = new Texture[60];
	private Sphere[] themeSpheres = new Sphere[3];
	private Plane[] themeLabelPlanes = new Plane[3];
	private Capabilities capabilities;

    private AlphaMapTexture alphaTexture;

    final PanoramaListFragment fragment;

    public PhotoSphereScene(PanoramaListFragment fragment, Context context,
                            ArrayList<String> thumbnailPaths, ArrayList<String> mediaPaths, ArrayList<Integer> mimeTypes, ArrayList<Long> sourceList) {

        // In side-by-side mode each eye gets half the width, so the gaze point is the center of
        // the left half; for example, a 1920 px wide screen gives x = 480 instead of 960.
        super(fragment, context);
        this.fragment = fragment;

		preferences = new PreferenceStore(context);
		sideBySide = preferences.getBooleanPreference(R.string.pref_sidebyside_checkbox_key, true);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		displayMetrics = context.getResources().getDisplayMetrics();


		// The side-by-side preference defaults to true when it was never stored.
		if (sideBySide)
			screenCenter[0] = displayMetrics.widthPixels / 4;
		else
			screenCenter[0] = displayMetrics.widthPixels / 2;
		screenCenter[1] = displayMetrics.heightPixels / 2;

		this.thumbnailPaths = thumbnailPaths;
		this.mediaPaths = mediaPaths;
		this.mimeTypes = mimeTypes;
		this.sourceList = sourceList;

		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.WHITE);
		float scale = displayMetrics.density;
		// 27 scaled by display density, for example 81 px on a density-3 screen.
		labelPaint.setTextSize(27 * scale);
		labelPaint.setTextAlign(Align.CENTER);

        // Starting at 60 rather than 0 makes the first frame already start a preview refresh when
        // mFrameRate is at most 60.
        counter = 60;
    }

    /**
     * Builds a 1×1 lit plane textured with a drawable resource; if decoding fails or the texture
     * is rejected, the plane keeps an untextured material instead of failing.
     */
    private Plane createTexturedPlane(int drawable){
        Material material = new Material();
        material.setDiffuseMethod(new DiffuseMethod.Lambert());
        SpecularMethod.Phong method = new SpecularMethod.Phong();
        method.setShininess(10);
        material.setSpecularMethod(method);
        material.setAmbientIntensity(0, 0, 0);
        material.enableLighting(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bmp = BitmapFactory.decodeResource(fragment.getResources(),
                drawable, options);
		if (bmp != null) {
			try {
				// The texture name includes the resource id so that different drawables get
				// distinct texture names.
				material.addTexture(new Texture("spTextTexture" + drawable, bmp));
				// Color influence 0 lets the texture alone set the surface color.
				material.setColorInfluence(0);
			} catch (TextureException e) {
			}
		}

        Plane plane = new Plane(1, 1, 1, 1);
		plane.setTransparent(true);
		plane.setScaleX(1.0d);
		plane.setScaleY(1.0d);
		plane.setScaleZ(1.0d);
		plane.setMimeType(1);
        plane.setMaterial(material);
        plane.setColor(0);

        return plane;
    }

    /**
     * Builds a theme sphere of radius 0.5 whose texture is the drawable resource and whose media
     * resource is the second id, so a pick can later open the full image.
     */
    private Sphere createMediaSphere(int drawable, int media) {
        Material material = new Material();
        material.setDiffuseMethod(new DiffuseMethod.Lambert());
        SpecularMethod.Phong method = new SpecularMethod.Phong();
        method.setShininess(10);
        material.setSpecularMethod(method);
        material.setAmbientIntensity(0, 0, 0);
        material.enableLighting(true);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bmp = BitmapFactory.decodeResource(fragment.getResources(),
                drawable, options);
		if (bmp != null) {
			try {
				material.addTexture(new Texture("spTexture" + drawable, bmp));
				material.setColorInfluence(0);
			} catch (TextureException e) {
			}
		}

        Sphere sphere = new Sphere(0.5f, 15, 15);
		sphere.setTransparent(true);
		sphere.setScaleX(1.0d);
		sphere.setScaleY(1.0d);
		sphere.setScaleZ(1.0d);
		sphere.setMediaResource(media);
		sphere.setMimeType(1);
		sphere.setMaterial(material);
		sphere.setColor(0);

		return sphere;
	}

	/**
	 * Maps orientation.y from the range [-1, 1) to [0, 2) and then to degrees; for example, -0.5
	 * becomes 1.5, which becomes 270 degrees, and that is added to rotationOffset before the ring
	 * is built.
	 */
	private void syncRotationToHead() {
		double y = orientation.y;
		if (y < 0)
			y += 2;
		double rotY = y * 180.0;
		buildRing(rotY);
	}

	public void vibrateFeedback() {
		vibrator.vibrate(50);
	}

	/**
	 * Creates, textures, places and registers every ring sphere, and anchors the center plane,
	 * buttons and theme items to columns 0, 1 and 19. Each call adds new objects to the scene, and
	 * centerPlane, nextButton and prevButton must already exist from initScene.
	 */
	public void buildRing(double rotY) {
		rotationOffset += rotY;

		// Index 0 is the default sphere and indexes 1..size map to list entries, so any index at
		// or above size + 1 has no media and gets the placeholder texture.
		int lastRawIndex = thumbnailPaths.size() + 1;
		for (int y = 0; y < 3; y++) {
			for (int x = 0; x < sphereCount; x++) {
				// three rows per column; index 0 is the default photo sphere, the rest map to the list entries
				int index = (x + 1) * 3 - (3 - y);
				// A fresh material is built per sphere so each sphere can carry its own texture.
				Material material = new Material();
				material.setDiffuseMethod(new DiffuseMethod.Lambert());
				SpecularMethod.Phong method = new SpecularMethod.Phong();
				method.setShininess(10);
				material.setSpecularMethod(method);
				material.setAmbientIntensity(0, 0, 0);
				material.enableLighting(true);

				if (index >= lastRawIndex) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inMutable = true;
					Bitmap bmp = BitmapFactory.decodeResource(fragment.getResources(),
							R.drawable.noimage_sphere, options);

					if (bmp != null) {
						try {
							timeTextures[index] = new Texture("timeTexture" + index, bmp);
							material.addTexture(timeTextures[index]);
							material.setColorInfluence(0);
						} catch (TextureException e) {
						}
					}
				} else {
					BitmapFactory.Options thumbOptions = new BitmapFactory.Options();
					thumbOptions.inMutable = true;
					Bitmap thumbBitmap = null;
					Bitmap playBitmap = null;
					// Index 0 always shows the built-in default thumbnail instead of a file from
					// the list.
					if (index == 0) {
                        thumbBitmap = BitmapFactory.decodeResource(fragment.getResources(),
								R.drawable.thumb_default_photosphere, thumbOptions);
					} else {
						thumbOptions = new BitmapFactory.Options();
						// RGB_565 halves the memory per pixel compared with ARGB_8888, because
						// thumbnails need no alpha.
						thumbOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			            thumbOptions.inMutable = true;
						thumbBitmap = BitmapFactory.decodeFile(
								thumbnailPaths.get(index - 1), thumbOptions);
						// Mime type 2 entries get the play drawable drawn over their thumbnail.
						if (2 == mimeTypes.get(index - 1)) {
							thumbOptions = new BitmapFactory.Options();
				            thumbOptions.inMutable = true;
                            playBitmap = BitmapFactory.decodeResource(fragment.getResources(),
									R.drawable.play, thumbOptions);
						}
					}

					Bitmap bmp = null;
					if (thumbBitmap != null) {
						// Every thumbnail is rescaled to 256×128, a 2:1 texture for the sphere.
						bmp = Bitmap
								.createScaledBitmap(thumbBitmap, 256,
										128, true);
						Canvas canvas = new Canvas(bmp);
						if (playBitmap != null) {
							// Centers the play icon; for example, a 64×64 icon lands at (96, 32).
							canvas.drawBitmap(playBitmap, (256-playBitmap.getWidth())/2,(128-playBitmap.getHeight())/2, null);
						}
					} else {
						// An unreadable thumbnail file falls back to the placeholder sphere image.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inMutable = true;
                        bmp = BitmapFactory.decodeResource(fragment.getResources(),
								R.drawable.noimage_sphere, options);
					}

					// thumbBitmap and playBitmap are recycled here because only the scaled copy, bmp, is
					// uploaded as a texture.
					if (thumbBitmap != null) {
						thumbBitmap.recycle();
						thumbBitmap = null;
					}
					if (playBitmap != null) {
						playBitmap.recycle();
					}

					if (bmp != null) {
						try {
							timeTextures[index] = new Texture("timeTexture" + index, bmp);
							material.addTexture(timeTextures[index]);
							material.setColorInfluence(0);
						} catch (TextureException e) {
						}
					}
				}

				Sphere sphere = new Sphere(0.5f, 15, 15);
				sphere.setTransparent(true);
				sphere.setScaleX(1.0d);
				sphere.setScaleY(1.0d);
				sphere.setScaleZ(1.0d);
				// Spheres past the end of the list get no media data, so hasSelectedMedia can
				// report them as empty only when their media resource is -1.
				if (index < lastRawIndex) {
					if (index == 0) {
						sphere.setMediaResource(R.drawable.skysphere_default);
						sphere.setMimeType(1);
					} else {
						sphere.setMediaData(mediaPaths.get(index - 1));
						sphere.setThumbnailData(thumbnailPaths.get(index - 1));
						sphere.setMimeType(mimeTypes.get(index - 1));
					}
				}

				// Rows 0, 1 and 2 sit at heights -1.5, 0 and 1.5.
				double currentY = 1.5 * (y - 1);
				// Column x sits at 18·(x+1) − rotationOffset degrees; with the initial offset of
				// 110 and no head rotation, column 0 is at −92 degrees.
				double angle = stepAngle * (x+1) - rotationOffset;
				sphere.setRotY(angle);
				// Converts degrees to radians and places the sphere on the circle of radius 8 in
				// the XZ plane.
				sphere.setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
						currentY,
						radius * Math.sin(angle / 180.0 * Math.PI));
				if (y == 0) {
					// Only the bottom row records the column position, copied and lowered to -3 so
					// that the anchors sit under the ring.
					rowPositions[x] = sphere.getPosition().clone();
					rowPositions[x].y = -3.0;
				}
				sphere.setRowPosition(x);
				sphere.setMaterial(material);
				sphere.setColor(0);
				getCurrentScene().addChild(sphere);
				// Registering with the picker makes the sphere selectable by gaze.
				picker.registerObject(sphere);
				photoSpheres[index] = sphere;

				// Index 0 is column 0, row 0; the center plane and the first theme sphere start
				// under it. The -90 offset turns the flat anchors differently from the spheres,
				// which use the plain angle.
				if (0 == index) {
					centerPlane.setRotY(angle-90);
					centerPlane.setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
							-3.0,
							radius * Math.sin(angle / 180.0 * Math.PI));

					themeSpheres[0] = createMediaSphere(R.drawable.sphere_theme11_s,
							R.drawable.sphere_theme11);
					themeSpheres[0].setRotY(angle-90);
					themeSpheres[0].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
							-5.0,
							radius * Math.sin(angle / 180.0 * Math.PI));
                    getCurrentScene().addChild(themeSpheres[0]);
                    picker.registerObject(themeSpheres[0]);

                    themeLabelPlanes[0] = createTexturedPlane(R.drawable.sp2);
                    themeLabelPlanes[0].setRotY(angle - 90);
                    themeLabelPlanes[0].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                            -6.5,
                            radius * Math.sin(angle / 180.0 * Math.PI));
                    getCurrentScene().addChild(themeLabelPlanes[0]);
				} else if (3 == index) {
					// Index 3 is column 1, row 0, so the next button and the second theme sphere
					// start under the column to the right of the center plane.
					nextButton.setRotY(angle-90);
					nextButton.setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
							-3.0,
							radius * Math.sin(angle / 180.0 * Math.PI));

                    themeSpheres[1] = createMediaSphere(R.drawable.sphere_theme12_s,
							R.drawable.sphere_theme12);
                    themeSpheres[1].setRotY(angle-90);
                    themeSpheres[1].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
							-5.0,
							radius * Math.sin(angle / 180.0 * Math.PI));
                    getCurrentScene().addChild(themeSpheres[1]);
                    picker.registerObject(themeSpheres[1]);


                    themeLabelPlanes[1] = createTexturedPlane(R.drawable.sp3);
                    themeLabelPlanes[1].setRotY(angle - 90);
                    themeLabelPlanes[1].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                            -6.5,
                            radius * Math.sin(angle / 180.0 * Math.PI));
                    getCurrentScene().addChild(themeLabelPlanes[1]);
				} else if (59 == index) {
					// Index 59 is column 19, row 2, the last column, so the previous button and
					// the third theme sphere start under the column before column 0.
					prevButton.setRotY(angle-90);
					prevButton.setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
							-3.0,
							radius * Math.sin(angle / 180.0 * Math.PI));

                    themeSpheres[2] = createMediaSphere(R.drawable.sphere_theme13_s,
							R.drawable.sphere_theme13);
                    themeSpheres[2].setRotY(angle-90);
                    themeSpheres[2].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
							-5.0,
							radius * Math.sin(angle / 180.0 * Math.PI));
                    getCurrentScene().addChild(themeSpheres[2]);
                    picker.registerObject(themeSpheres[2]);

                    themeLabelPlanes[2] = createTexturedPlane(R.drawable.sp1);
                    themeLabelPlanes[2].setRotY(angle - 90);
                    themeLabelPlanes[2].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                            -6.5,
                            radius * Math.sin(angle / 180.0 * Math.PI));
                    getCurrentScene().addChild(themeLabelPlanes[2]);
				}
			}
		}
	}

	/**
	 * Asks the color picker for the object at the given screen point; the result arrives through
	 * onObjectPicked because this scene is the picker's listener.
	 */
	public void pickAt(float x, float y) {
		picker.getObjectAt(x, y);
	}

	/**
	 * Rotates the already built ring by rotY degrees, repositioning the spheres, rowPositions and
	 * theme items with the same formulas as buildRing. The center plane and buttons are left where
	 * they are until the next pick moves them.
	 */
	public void updateRing(double rotY) {
		rotationOffset += rotY;
		for (int y = 0; y < 3; y++) {
            for (int x = 0; x < sphereCount; x++) {
                int index = (x + 1) * 3 - (3 - y);
                double currentY = 1.5 * (y - 1);
                double angle = stepAngle * (x +1) - rotationOffset;
                // Skips slots that buildRing has not filled.
                if (null != photoSpheres[index]) {
                    photoSpheres[index].setRotY(angle);
                    photoSpheres[index].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                            currentY,
                            radius * Math.sin(angle / 180.0 * Math.PI));

                    if (y == 0) {
						rowPositions[x] = photoSpheres[index].getPosition().clone();
						rowPositions[x].y = -3.0;
                    }
                    // The theme items follow the same three anchor columns as in buildRing.
                    if (0 == index) {
                        themeSpheres[0].setRotY(angle-90);
                        themeSpheres[0].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                                -5.0,
                                radius * Math.sin(angle / 180.0 * Math.PI));

                        themeLabelPlanes[0].setRotY(angle-90);
                        themeLabelPlanes[0].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                                -6.5,
                                radius * Math.sin(angle / 180.0 * Math.PI));
                    } else if (3 == index) {
                        themeSpheres[1].setRotY(angle - 90);
                        themeSpheres[1].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                                -5.0,
                                radius * Math.sin(angle / 180.0 * Math.PI));

                        themeLabelPlanes[1].setRotY(angle-90);
                        themeLabelPlanes[1].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                                -6.5,
                                radius * Math.sin(angle / 180.0 * Math.PI));
                    } else if (59 == index) {
                        themeSpheres[2].setRotY(angle - 90);
                        themeSpheres[2].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                                -5.0,
                                radius * Math.sin(angle / 180.0 * Math.PI));

                        themeLabelPlanes[2].setRotY(angle-90);
                        themeLabelPlanes[2].setPosition(radius * Math.cos(angle / 180.0 * Math.PI),
                                -6.5,
                                radius * Math.sin(angle / 180.0 * Math.PI));
                    }
                }
            }
        }
	}

	/**
	 * A selection counts as media when it has a media path or a media resource other than -1; ring
	 * spheres past the end of the list have neither set here.
	 */
	public boolean hasSelectedMedia() {
		if (null != selectedObject) {
			String mediaPath = selectedObject.getMediaData();
			int mediaResource = selectedObject.getMediaResource();
			if (null != mediaPath || -1 != mediaResource)
				return true;
		}

		return false;
	}

	public void onSelectionTapped() {
		if (null != selectedObject) {
			// The next button advances the shared static page offset and wraps to 0 after
			// pageSize, then reloads the thumbnail viewer screen.
			if (selectedObject == nextButton) {
			    PanoramaListFragment.pageOffset++;
			    if (PanoramaListFragment.pageOffset >= PanoramaListFragment.pageSize+1) {
			    	PanoramaListFragment.pageOffset = 0;
			    }

			    fragment.controller.resetTilt();
				fragment.controller.showScreenDelayed(ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER,
						TaoVisorApplication.screenEntries
								.get(ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER),
						true, 1000);
			} else if (selectedObject == prevButton) {
			    PanoramaListFragment.pageOffset--;
			    // On the first page the previous button clamps at 0 and does not reload the
			    // screen.
			    if (PanoramaListFragment.pageOffset < 0) {
			    	PanoramaListFragment.pageOffset = 0;
			    } else {
			    	fragment.controller.resetTilt();
					fragment.controller.showScreenDelayed(ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER,
							TaoVisorApplication.screenEntries
									.get(ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER),
							true, 1000);
			    }
			} else {
				// Any other selection starts the media on its own thread, so the render thread is
				// not held up.
				Thread launcherThread = new Thread(new MediaStarter(this));
				launcherThread.start();
			}
		}
	}

	/**
	 * Runs a ThumbnailUpdater on a new thread; onDrawFrame calls this about once every mFrameRate
	 * + 1 frames.
	 */
	public void startPreviewRefresh() {
		Thread refreshThread = new Thread(new ThumbnailUpdater(this));
		refreshThread.start();
	}

	@Override
	public void initScene() {
		// The picker must exist before buildRing and the button setup below call registerObject.
		picker = new ObjectColorPicker(this);
		picker.setOnObjectPickedListener(this);

        capabilities = Capabilities.getInstance();
        maxTextureSize = capabilities.getMaxTextureSize();

		// Two half-power white directional lights light the ring from behind and in front.
		backLight = new DirectionalLight(0, 2, -1);
        backLight.setColor(1, 1, 1);
        backLight.setPower(0.5f);
        getCurrentScene().addLight(backLight);

        frontLight = new DirectionalLight(0, 2, 1);
        frontLight.setColor(1, 1, 1);
        frontLight.setPower(0.5f);
        getCurrentScene().addLight(frontLight);

        // The spot light is reoriented every frame in onDrawFrame to follow the head.
        spotLight = new SpotLight();
        spotLight.setColor(Color.BLACK);
        spotLight.setPower(1.5f);
        getCurrentScene().addLight(spotLight);

		getCurrentCamera().setFarPlane(1000);
		getCurrentCamera().setFieldOfView(80.0d);

		getCurrentScene().setBackgroundColor(Color.WHITE);
		// The camera sits at z = 7, inside the ring of radius 8, so the spheres surround the
		// viewer.
		getCurrentCamera().setZ(7.0d);

		spinThread = new Thread();
		// The rotator task is kept and reused; onObjectPicked wraps it in a new thread each time.
		spinTask = new SphereRotator(this);

		Material material = new Material();
		material.enableLighting(true);
        material.setDiffuseMethod(new DiffuseMethod.Lambert());

        // The overlay bitmap is allocated blank here; whatever is drawn into it later only appears
        // after overlayDirty is set.
        overlayBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        alphaTexture = new AlphaMapTexture("timeTexture", overlayBitmap);

        try {
            material.addTexture(alphaTexture);
        } catch (TextureException e) {
        }
        material.setColorInfluence(1f);

		// The center plane is a 3×3 plane tinted by the alpha map; it is registered with the
		// picker, but onObjectPicked ignores picks on it.
		centerPlane = new Plane(3, 3, 2, 2);
		centerPlane.setMaterial(material);
		centerPlane.setColor(0x111111);
		centerPlane.setVisible(true);
		picker.registerObject(centerPlane);
		getCurrentScene().addChild(centerPlane);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap nextBitmap = BitmapFactory.decodeResource(fragment.getResources(),
                R.drawable.btn_next, options);
        // Each button is created only if its drawable decodes and its texture is accepted;
        // otherwise that button field stays null.
        if (nextBitmap != null) {
            try {
                Material buttonMaterial = new Material();
                buttonMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
                // Lighting is disabled so the buttons keep their drawable colors whatever the
                // light direction.
                buttonMaterial.enableLighting(false);
                buttonMaterial.addTexture(new Texture("nextTexture", nextBitmap));
                buttonMaterial.setColorInfluence(0);

                nextButton = new Plane(1.5f, 1.5f, 2, 2);
				nextButton.setTransparent(true);
				nextButton.setScaleX(1.0d);
				nextButton.setScaleY(1.0d);
				nextButton.setScaleZ(1.0d);
                nextButton.setMaterial(buttonMaterial);
                picker.registerObject(nextButton);
                getCurrentScene().addChild(nextButton);
            } catch (TextureException e) {
            }
        }

        options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap prevBitmap = BitmapFactory.decodeResource(fragment.getResources(),
                R.drawable.btn_prev, options);
        if (prevBitmap != null) {
            try {
                Material buttonMaterial = new Material();
                buttonMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
                buttonMaterial.enableLighting(false);
                buttonMaterial.addTexture(new Texture("prevTexture", prevBitmap));
                buttonMaterial.setColorInfluence(0);

                prevButton = new Plane(1.5f, 1.5f, 2, 2);
				prevButton.setTransparent(true);
				prevButton.setScaleX(1.0d);
				prevButton.setScaleY(1.0d);
				prevButton.setScaleZ(1.0d);
                prevButton.setMaterial(buttonMaterial);
                picker.registerObject(prevButton);
                getCurrentScene().addChild(prevButton);
            } catch (TextureException e) {
            }
        }

		// Called last so the base renderer runs its own setup after this scene's objects and
		// lights exist.
		super.initScene();
	}

    private int counter;
	@Override
    public void onDrawFrame(GL10 glUnused) {
        // Post-increment means a refresh fires once counter has reached mFrameRate; after the
        // reset to 0, that happens every mFrameRate + 1 frames.
        if (counter++ >= mFrameRate) {
        	counter = 0;
        	startPreviewRefresh();
        }

        // The overlay upload runs here on the render thread, where texture replacement takes
        // place, and clearing the flag uploads each change once.
        if (overlayDirty) {
            alphaTexture.setBitmap(overlayBitmap);
            mTextureManager.replaceTexture(alphaTexture);
            overlayDirty = false;
        }

		// The selected ring object turns 4 degrees per frame; the center plane and buttons never
		// spin.
		if(null != selectedObject && selectedObject != centerPlane
				&& selectedObject != prevButton && selectedObject != nextButton) {
			selectedObject.setRotY(selectedObject.getRotY() - 4);
		}

		// If the base frame throws, the rest of the frame is skipped, including head-light sync
		// and gaze picking.
		try {
			super.onDrawFrame(glUnused);
		} catch (Exception e) {
			return;
		}

		// The ring is laid out only after the first successful frame, so the head orientation read
		// by syncRotationToHead is current.
		if (initialLayoutPending && null != getCurrentCamera()) {
			initialLayoutPending = false;
			syncRotationToHead();
		}

		// Converts the latest head view matrix into a quaternion that turns the spot light with
		// the head.
		headTracker.getLastHeadView(scratchArray, 0);
		scratchMatrix.setAll(scratchArray);
		scratchQuaternion.fromMatrix(scratchMatrix);
		spotLight.setOrientation(scratchQuaternion);

		long now = System.currentTimeMillis();
		// Gaze picking is throttled to at most about one pick per 220 ms rather than one per
		// frame.
		if (now - lastGazeTime > 220) {
			lastGazeTime = now;
			pickAt(screenCenter[0], screenCenter[1]);
		}

	}

	@Override
	public void onObjectPicked(Object3D object) {
		// Locks the scene while selectedObject is read and changed.
		synchronized (PhotoSphereScene.this) {

            // Ignores empty picks, picks before a controller exists, the center plane, the
            // previous button on page 0, and the next button when itemCount / 60 + 1 equals 1; for
            // example, itemCount 45 gives 0 + 1, which is a single page.
            if (null != object
                    && fragment.controller != null
                    && object != centerPlane
                    && !(PanoramaListFragment.pageOffset == 0 && object == prevButton)
                    && !((object == nextButton) && (1 == ((fragment.itemCount/60)+1)))) {
                if (null == selectedObject) {
                    // A pick with nothing selected hides the pivot and starts a new selection.
                    fragment.controller.hidePivot();

                    if (null != centerPlane && null != nextButton && null != prevButton) {
                        if (object != centerPlane && object != nextButton && object != prevButton) {
                            // Moves the center plane under the picked column and the buttons under
                            // its neighbours, wrapping at both ends: picking column 0 puts the
                            // previous button under column 19, and picking column 19 puts the next
                            // button under column 0.
                            int pickRowPosition = object.getRowPosition();

                            centerPlane.setPosition(rowPositions[pickRowPosition]);
                            double angle = stepAngle * (pickRowPosition + 1) - rotationOffset;
                            centerPlane.setRotY(angle-90);

                            int prevPosition;
                            if (0 > pickRowPosition - 1) {
                                prevPosition = sphereCount - 1;
                            } else {
                                prevPosition = pickRowPosition - 1;
                            }
                            prevButton.setPosition(rowPositions[prevPosition]);
                            angle = stepAngle * (prevPosition + 1) - rotationOffset;
                            prevButton.setRotY(angle-90);

                            int nextPosition;
                            if (sphereCount - 1 < pickRowPosition + 1) {
                                nextPosition = 0;
                            } else {
                                nextPosition = pickRowPosition + 1;
                            }
                            nextButton.setPosition(rowPositions[nextPosition]);
                            angle = stepAngle * (nextPosition + 1) - rotationOffset;
                            nextButton.setRotY(angle-90);
                        }
                    }

                    selectedObject = object;
                    // The picked object grows to 1.6× over 200 ms linearly and plays only once;
                    // PickAnimationListener receives its events.
                    ScaleAnimation3D growAnim = new ScaleAnimation3D(
                            new Vector3(1.6, 1.6, 1.6));
                    growAnim.setInterpolator(new LinearInterpolator());
                    growAnim.registerListener(new PickAnimationListener(this));
                    growAnim.setDurationMilliseconds(200);
                    growAnim.setRepeatCount(0);
                    growAnim.setRepeatMode(RepeatMode.NONE);
                    growAnim.setTransformable3D(object);
                    getCurrentScene().registerAnimation(growAnim);
                    growAnim.play();
                    // A 50 ms vibration confirms the new selection.
                    vibrateFeedback();
                } else if (selectedObject != object) {
                    // When the gaze moves to another object, the old selection is scaled back to 1
                    // and the pivot is hidden; selectedObject itself is not changed in this
                    // branch.
                    selectedObject.setScaleX(1.0);
                    selectedObject.setScaleY(1.0);
                    selectedObject.setScaleZ(1.0);
                    fragment.controller.hidePivot();
                } else {
                    // Picking the already selected object again restarts the rotator: the current
                    // thread is interrupted and spinTask runs on a new thread.
                    spinThread.interrupt();
                    spinThread = new Thread(spinTask);
                    spinThread.start();
                }
            }
        }
	}

}
