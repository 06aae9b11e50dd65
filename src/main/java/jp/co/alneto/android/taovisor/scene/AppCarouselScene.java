/*
 * Builds and runs a VR app-launcher scene: three rings of icon planes (saved third-party apps,
 * activities from a custom launcher category plus Cardboard apps, and built-in TaoVisor entries)
 * circle the camera at different heights. The constructor fills the three app lists, initScene
 * turns them into textured planes registered with a colour picker, and onDrawFrame picks whatever
 * lies at the screen centre on every frame. onObjectPicked records which ring and slot were hit,
 * enlarges that icon, fades in a label under it and restarts the label and reset worker threads.
 * launchSelected and isLaunchable then read the shared ring indices and selectedGroup to decide
 * what to start, so they need a pick to have happened first.
 */
package jp.co.alneto.android.taovisor.scene;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import jp.co.alneto.android.taovisor.LoadingActivity;
import jp.co.alneto.android.taovisor.PlaceholderActivity;
import jp.co.alneto.android.taovisor.R;
import jp.co.alneto.android.taovisor.Select3rdPartyAppsActivity;
import jp.co.alneto.android.taovisor.SettingActivity;
import jp.co.alneto.android.taovisor.VrMainActivity;
import jp.co.alneto.android.taovisor.common.ScreenId;
import jp.co.alneto.android.taovisor.common.TaoVisorApplication;
import jp.co.alneto.android.taovisor.menu.AppItem;
import jp.co.alneto.android.taovisor.menu.MarketLinks;
import jp.co.alneto.android.taovisor.menu.WallpaperHelper;
import jp.co.alneto.android.taovisor.settings.PreferenceStore;

import rajawali.Object3D;
import rajawali.animation.Animation.RepeatMode;
import rajawali.animation.ColorAnimation3D;
import rajawali.animation.ScaleAnimation3D;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.AlphaMapTexture;
import rajawali.materials.textures.Texture;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;
import rajawali.primitives.Sphere;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;

/**
 * Scene for Menu.
 *
 */
public class AppCarouselScene extends BaseRenderer implements OnObjectPickedListener {
	final CameraFragment host;
	/**
	 * A single label quad shared by all rings; each pick moves it under the picked icon and fades
	 * it in.
	 */
	Object3D labelPlane;

	/**
	 * Created in initScene; only planes registered with it can be reported to onObjectPicked.
	 */
	private ObjectColorPicker colorPicker;
	/**
	 * Plane i of each ring sits at angle angleStep*(i+1) around the camera; entries may stay null
	 * if icon building in initScene fails, so every loop checks for null.
	 */
	Object3D[] thirdPartyPlanes;
	Object3D[] launcherPlanes;
	Object3D[] presetPlanes;
	/**
	 * The last object reported by the picker; it is compared with the next pick to decide whether
	 * to hide the pivot.
	 */
	Object3D pickedObject;
	/**
	 * The pixel sampled for picking on every frame. In side-by-side mode this is the centre of the
	 * left half.
	 */
	private float[] screenCenter = new float[2];
	/**
	 * Sets the slot count of every ring and the spacing between slots.
	 */
	private int itemCount = 20;
	private float radius = 8;
	/**
	 * Each index is -1 when nothing in that ring is picked. A pick sets the other two to -1, so at
	 * most one of the three is ever non-negative.
	 */
	int thirdPartyIndex = -1;
	int launcherIndex = -1;
	int presetIndex = -1;
	/**
	 * Uses integer division before widening to double: 360/20 gives 18.0 degrees per slot. An
	 * itemCount that does not divide 360 would lose the fraction.
	 */
	private double angleStep = 360 / itemCount;
	/**
	 * 1 means the preset ring, 2 the launcher ring and 3 the third-party ring. launchSelected and
	 * isLaunchable treat any value other than 2 or 3, including the initial 0, as the preset ring.
	 */
	int selectedGroup = 0;
	/**
	 * Holds the texture of preset slot 0, so updateFirstAppTexture can swap its enabled and
	 * disabled icons later.
	 */
	private Texture firstAppTexture;
	/**
	 * True until the first frame with a camera has applied the head orientation;
	 * updateFirstAppTexture does nothing while it is true.
	 */
	private boolean orientationPending = true;
	private boolean sideBySide = false;
	/**
	 * Running scroll angle in degrees, subtracted from every slot angle by updateItemPositions.
	 */
	private double scrollAngle = 135;
	private Quaternion cameraOrientation = new Quaternion();
	private PreferenceStore preferences; 
	private Vibrator vibrator;
	private DisplayMetrics displayMetrics;
	private VrMainActivity context;
	Canvas labelCanvas;
	Paint textPaint;
	Bitmap labelBitmap;
	private AlphaMapTexture labelAlphaTexture;
	/**
	 * Set when labelBitmap has new content; onDrawFrame uploads the bitmap and then clears the
	 * flag.
	 */
	boolean needsTextureUpdate;
	PackageManager packageManager;
	/**
	 * After the constructor, holds at least itemCount entries: the saved apps followed by "Empty"
	 * slots.
	 */
	List<AppItem> thirdPartyApps;
	/**
	 * Read in reverse order both when building planes and when launching, so plane j maps to entry
	 * size-1-j.
	 */
	List<ResolveInfo> launcherActivities;
	List<AppItem> presetApps;
	private Thread loadThread;
	private Runnable loadRunnable;
	private Runnable pickRunnable;
	private Thread pickThread;
	private Object3D skySphere;

	public AppCarouselScene(CameraFragment cameraFragment, VrMainActivity vrMainActivity) {
		super(cameraFragment, vrMainActivity);
		this.host = cameraFragment;

		preferences = new PreferenceStore(vrMainActivity);
		sideBySide = preferences.getBooleanPreference(R.string.pref_sidebyside_checkbox_key, true);

		vibrator = (Vibrator) vrMainActivity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
		setFrameRate(120.0);

		displayMetrics = vrMainActivity.getResources().getDisplayMetrics();
		// The screen centre is computed with integer division, then stored as a float.
		if (sideBySide) {
			screenCenter[0] = displayMetrics.widthPixels / 4;				
		}
		else {
			screenCenter[0] = displayMetrics.widthPixels / 2;				
		}
		screenCenter[1] = displayMetrics.heightPixels / 2;

		this.context = vrMainActivity;

		// Setup text paint.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		// Text size is 27 density-independent pixels converted to device pixels.
		textPaint.setTextSize(27.0f * displayMetrics.density);
		textPaint.setTextAlign(Paint.Align.CENTER);

		this.packageManager = context.getPackageManager();

		// 3rd Party App Data List
		Set<String> savedApps = preferences.loadStringSet(R.string.pref_3rdparty_package_and_class_list_key);
		// Every launchable activity on the device; only those whose "package class" string is in
		// the saved preference set are shown.
		Intent thirdPartyAppsIntent = new Intent(Intent.ACTION_MAIN, null);
		thirdPartyAppsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> activities =
				packageManager.queryIntentActivities(thirdPartyAppsIntent, PackageManager.GET_META_DATA);


		int mlen = activities.size();
		int index = 0;
		int count = 0;
		Drawable empty = context.getResources().getDrawable(R.drawable.ic_3rdpaty);
		thirdPartyApps = new ArrayList<AppItem>();
		// Selected apps first, then "Empty" slots until itemCount is reached
		while (count < itemCount) {
			// The inner loop finishes the whole activity list on the first pass, so later passes
			// only append "Empty". With 3 saved apps the list holds 3 apps then 17 Empty slots (20
			// in all). With 25 saved apps it holds 25 apps plus one Empty (26), because one Empty
			// is always appended.
			for (; index < mlen; index++) {
				// Activities are walked from the end of the query result toward the start.
				ResolveInfo info = activities.get(mlen - 1 - index);
				if (savedApps.contains(info.activityInfo.packageName + " " + info.activityInfo.name)) {
					thirdPartyApps.add(new AppItem(
							(String) info.loadLabel(packageManager), info.activityInfo.packageName, 
							info.activityInfo.name, R.drawable.ic_empty, info.loadIcon(packageManager)));
					count++;
				}
			}
			// Empty slots point at Select3rdPartyAppsActivity; launchSelected and isLaunchable
			// recognise that class name and refuse to launch it.
			thirdPartyApps.add(new AppItem(
					"Empty", context.getPackageName(), 
					Select3rdPartyAppsActivity.class.getName(), R.drawable.ic_3rdpaty, empty));
			count++;
		}

		// LauncherApps Data List
		Intent launcherAppsIntent = new Intent(Intent.ACTION_MAIN, null);
		// Activities that declare this app-specific launcher category form the launcher ring.
		launcherAppsIntent.addCategory("jp.co.alneto.android.taovisor.intent.category.LAUNCHER");
		launcherActivities =
				packageManager.queryIntentActivities(launcherAppsIntent, PackageManager.GET_META_DATA);

		// Hack for getting cardboard app
		Intent cardboardAppsIntent = new Intent(Intent.ACTION_MAIN, null);
		cardboardAppsIntent.addCategory("com.google.intent.category.CARDBOARD");
		List<ResolveInfo> cardboardApps = packageManager.queryIntentActivities(cardboardAppsIntent, PackageManager.GET_META_DATA);
		// Cardboard-category activities are appended unless they belong to the controller's own
		// package or a launcher entry already has the same package. Because they are appended at
		// the end and the ring reads in reverse, they take the first slots.
		if (cardboardApps != null) {
			int size = cardboardApps.size();
			int sizeL = launcherActivities.size();
			for (int i = 0; i < size; i++) {
				ResolveInfo ri = cardboardApps.get(i);
				if (ri.activityInfo.packageName.equals(cameraFragment.controller.getPackageName())) {
					continue;
				}
				boolean found = false;
				// Matches on package name only, so a second activity from an already listed
				// package is dropped.
				for (int j = 0; j < sizeL; j++) {
					if (launcherActivities.get(j).activityInfo.packageName.equals(ri.activityInfo.packageName)) {
						found = true;
						break;
					}
				}
				if (!found) {
					launcherActivities.add(ri);
				}
			}
		}

		// Preset App Data List
		presetApps = new ArrayList<AppItem>();
		// Fixed layout: slots 0 to 5, 18 and 19 hold built-in entries; all other slots are
		// placeholders.
		for(int i = 0; i < itemCount; i++) {
			if (0 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_setting), context.getPackageName(), 
						SettingActivity.class.getName(), R.drawable.ic_setting, R.drawable.ic_setting_disable, 
						null, null));
			}
			else if (1 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_character), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_sandy, null, ScreenId.OOHASHI));
			}
			else if (2 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_3dobject), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_3dobject, null, ScreenId.CUBE_MAP));				
			}
			else if (3 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_photomess), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_photomess, null, ScreenId.PHOTOS));				
			}
			else if (4 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_photosphere), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_photosphere, null, ScreenId.THUMBNAIL_VIEWER));				
			}
			else if (5 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_fieldglasses), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_binoculars, null, ScreenId.FILED_GLASSES));
			}
			else if (18 == i) {
				// With 18 degrees per slot, slots 18 and 19 sit at 342 and 360 degrees, just
				// before slot 0 at 18 degrees, so the built-in entries form one unbroken arc of
				// eight slots.
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_wallpapers), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_wallpaper, null, ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER));
			}
			else if (19 == i) {
				presetApps.add(new AppItem(
						cameraFragment.getString(R.string.prein_app_eyeposition), context.getPackageName(), 
						TaoVisorApplication.class.getName(), R.drawable.ic_calibration, null, ScreenId.EYES_POSITION));
			}
			else {
				// Placeholders use ic_empty; initScene does not register these planes with the
				// picker, so they cannot be selected.
				presetApps.add(new AppItem(
						"Empty", context.getPackageName(), 
						PlaceholderActivity.class.getName(), R.drawable.ic_empty, null));
			}
		}

		// Equivalent to min(20, size). thirdPartyApps always has at least 20 entries, so this ring
		// always gets 20 planes, while a device with 7 launcher entries gets 7 launcher planes.
		thirdPartyPlanes = new Object3D[(itemCount < thirdPartyApps.size()) ? 20 : thirdPartyApps.size()];
		launcherPlanes = new Object3D[(itemCount < launcherActivities.size()) ? 20 : launcherActivities.size()];
		presetPlanes = new Object3D[itemCount];		
	}

	private void applyOrientationScroll() { 
		// Turns the head's orientation into a one-time extra scroll: a negative y component gives
		// none, and y = 0.2 adds 30 degrees.
		double scroll = (cameraOrientation.y < 0) ? 0 : cameraOrientation.y * 150;
		this.updateItemPositions(scroll);
	}

	/**
	 * Used to indicate when a selection is made by the user.
	 */
	public void vibrateOnSelect() {
		vibrator.vibrate(50);
	}

	/**
	 *   This is where we animate our menu items.
	 *   param offset Rotation angle(Y axis) for item. (degrees)
	 */
	public void updateItemPositions(double offset) {
		// Offsets add up across calls, so the rings keep their accumulated rotation.
		scrollAngle += offset;

		/*
		 * Adjust 3rd party app position
		 */
		int len = thirdPartyPlanes.length;
		for (int j = 0; j < len; j++) {
			// Slot j ends up at 18*(j+1) minus scrollAngle. Slot 0 with the initial 135 degrees
			// sits at -117 degrees.
			double installedAngle = angleStep * (j + 1) - scrollAngle;
			if (thirdPartyPlanes[j] != null) {
				thirdPartyPlanes[j].setRotY(installedAngle - 90);
				// Places the plane on a circle of radius 8 in the XZ plane and turns it by angle -
				// 90 so it follows its position around the camera. The third-party ring sits at
				// height 0.5.
				thirdPartyPlanes[j].setPosition(radius * Math.cos(installedAngle/180*Math.PI), 0.5, radius * Math.sin(installedAngle/180*Math.PI));
			}
		}

		/*
		 * Adjust LaunchersApp position
		 */
		len = launcherPlanes.length;
		for (int j = 0; j < len; j++) {
			double installedAngle = angleStep * (j + 1) - scrollAngle;
			if (launcherPlanes[j] != null) {
				launcherPlanes[j].setRotY(installedAngle - 90);
				// Launcher icons sit on the top ring at height 3.0; preset icons below at -3.0.
				launcherPlanes[j].setPosition(radius * Math.cos(installedAngle/180*Math.PI), 3.0, radius * Math.sin(installedAngle/180*Math.PI));
			}
		}

		/*
		 * Adjust TaoVisor App position
		 */
		len = presetPlanes.length;
		for (int j = 0; j < len; j++) {
			double installedAngle = angleStep * (j + 1) - scrollAngle;
			if (presetPlanes[j] != null) {
				presetPlanes[j].setRotY(installedAngle - 90);
				presetPlanes[j].setPosition(radius * Math.cos(installedAngle/180*Math.PI), -3.0, radius * Math.sin(installedAngle/180*Math.PI));
			}
		}

		/*
		 * Adjust Label position
		 */
		if (pickedObject != null && labelPlane != null) {
			// The label follows its icon only while visible, so rotating the rings keeps it under
			// the picked plane. The heights used here (-2.5, -5.0, -7.5) differ from those
			// onObjectPicked uses for the launcher and third-party rings.
			if (labelPlane.isVisible()) {
				if (2 == selectedGroup) {
					if (-1 != launcherIndex) {
						Vector3 position = new Vector3(pickedObject.getX(), -2.5, pickedObject.getZ());
						labelPlane.setVisible(true);
						labelPlane.setPosition(position);
						labelPlane.setRotY(pickedObject.getRotY());
						labelPlane.setScale(4);
					}
				}
				else if (3 == selectedGroup){
					if (-1 != thirdPartyIndex) {
						Vector3 position = new Vector3(pickedObject.getX(), -5.0, pickedObject.getZ());
						labelPlane.setVisible(true);
						labelPlane.setPosition(position);
						labelPlane.setRotY(pickedObject.getRotY());
						labelPlane.setScale(4);
					}
				}
				else {
					if (-1 != presetIndex) {
						Vector3 position = new Vector3(pickedObject.getX(), -7.5, pickedObject.getZ());
						labelPlane.setVisible(true);
						labelPlane.setPosition(position);
						labelPlane.setRotY(pickedObject.getRotY());
						labelPlane.setScale(4);
					}
				}
			}
		}
	}

	public void pickObjectAt(float x, float y) {
		// The result arrives asynchronously through onObjectPicked, not as a return value.
		colorPicker.getObjectAt(x, y);
	}

	/**
	 * Launch selected app.
	 */
	public void launchSelected() {
		Intent intent;
		// Takes its action from whichever ring index is set together with selectedGroup.
		String curClassName = null;
		// A pick leaves the other rings' indices at -1, so any ring's index tells of a selection.
		if (-1 != thirdPartyIndex || -1 != launcherIndex || -1 != presetIndex) {
			intent = new Intent(Intent.ACTION_MAIN);
			if (2 == selectedGroup) {
				// Launch other apps
				ResolveInfo ri = launcherActivities.get((launcherActivities.size() - 1 - launcherIndex));
				intent.setClassName(
						ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			} else if (3 == selectedGroup) {
				// Launch 3rd party apps
				AppItem appItem = thirdPartyApps.get(thirdPartyIndex);
				curClassName = appItem.getClassName();
				// An Empty third-party slot launches nothing.
				if (Select3rdPartyAppsActivity.class.getName().equals(curClassName)) {
					return;
				}
				intent.setClassName(
						appItem.getPackageName(), curClassName);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			} else {
				// Launch TaoVisor applications
				AppItem appItem = presetApps.get(presetIndex);
				ScreenId screenId = appItem.getScreenId();
				// Built-in entries with a ScreenId switch to an in-app screen after 1000 ms
				// instead of starting an activity.
				if (screenId != null) {
					context.showScreenDelayed(
							screenId, TaoVisorApplication.screenEntries.get(screenId),
							true, 1000);
					return;
				}
				curClassName = appItem.getClassName();
				if (curClassName == MarketLinks.class.getName()) {
					intent = MarketLinks.buildMarketSearchIntent("TaoVisor");
				} else if (curClassName == PlaceholderActivity.class.getName()){
					return;
				} else {
					// Any other preset class is started through LoadingActivity, which receives
					// the target package and class as extras.
					intent = new Intent(context, LoadingActivity.class);
					intent.putExtra(
							"EXTRA_PACKAGE_NAME", appItem.getPackageName());
					intent.putExtra(
							"EXTRA_CLASS_NAME", appItem.getClassName());
				}
			}

			// Tell the launched activity where it was started from
			intent.putExtra(
					"EXTRA_FROM_ACTIVITY_CLASS_NAME", 
					TaoVisorApplication.class.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// Every external launch path comes here: the ring indices are set and the launch is
			// delayed by 1000 ms.
			context.startActivityDelayed(intent, 1000);
		}
	}

	public void updateFirstAppTexture(boolean disabled) {
		// Swaps the icon of preset slot 0 between enabled and disabled. Until the first frame has
		// run, the call is ignored.
		if (this.orientationPending == false) {
			AppItem appItem = presetApps.get(0);
			int resId =
					disabled ? appItem.getDisabledIconResId() : appItem.getIconResId();
			Drawable d = context.getResources().getDrawable(resId);
			if (d instanceof BitmapDrawable) {
				Bitmap origBitmap = ((BitmapDrawable) d).getBitmap();
				// Icons are rescaled to 256x256 to match the textures built in initScene.
				Bitmap bitmap = Bitmap.createScaledBitmap(origBitmap, 256, 256, false);
				if (bitmap != null && firstAppTexture != null) {
					try {
						firstAppTexture.setBitmap(bitmap);
						// A NullPointerException from the swap is swallowed, leaving the old icon
						// in place.
						mTextureManager.replaceTexture(firstAppTexture);
					} catch (NullPointerException e) {
					}
				}
			}
		}
	}

	public void startLoadThread() {
		// Each call starts a new thread on the shared loadRunnable, so initScene must have run
		// first.
		loadThread = new Thread(loadRunnable);
		loadThread.start();
	}

	public boolean isLaunchable() {
		// Follows the same decisions as launchSelected without launching: false for no selection,
		// an Empty third-party slot or a preset placeholder.
		if (-1 == this.thirdPartyIndex && -1 == this.launcherIndex && -1 == this.presetIndex) {
			return false;
		}
		else if (2 == selectedGroup) {
			return true;
		}
		else if (3 == selectedGroup) {
			AppItem appItem = thirdPartyApps.get(thirdPartyIndex);
			String curClassName = appItem.getClassName();
			if (Select3rdPartyAppsActivity.class.getName().equals(curClassName)) {
				return false;
			}
			return true;
		}
		else {
			AppItem appItem = presetApps.get(presetIndex);
			ScreenId screenId = appItem.getScreenId();
			if (screenId != null) {
				return true;
			}
			String curClassName = appItem.getClassName();
			if (curClassName == MarketLinks.class.getName()){
				return true;
			} else if (curClassName == PlaceholderActivity.class.getName()){	    		
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public void initScene() {
		// Reset so the next first frame applies the head orientation again.
		orientationPending = true;

		Material material = new Material();
		// Label text bitmap; its content is used as an alpha mask over the plain white texture
		// made next.
		labelBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);

		Bitmap bgBitmap = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bgBitmap);
		canvas.drawColor(Color.WHITE);
		Texture texture = new Texture("Texture", bgBitmap);
		labelAlphaTexture = new AlphaMapTexture("labelTexture", labelBitmap);
		try {
			material.addTexture(labelAlphaTexture);
			material.addTexture(texture);
		} catch (TextureException e) {
		}
		material.setColorInfluence(1.0f);
		labelPlane = new Plane(1.6f, 1.6f, 2, 2);
		labelPlane.setMaterial(material);
		// Alpha 0 leaves the label invisible until the fade animation in onObjectPicked runs.
		labelPlane.setColor(0x00ffffff);
		this.getCurrentScene().addChild(labelPlane);

		colorPicker = new ObjectColorPicker(this);
		colorPicker.setOnObjectPickedListener(this);
		// The far plane at 1000 keeps the 400-radius sky sphere inside the view volume.
		this.getCurrentCamera().setFarPlane(1000);
		this.getCurrentCamera().setFieldOfView(95.0);

		// Sky sphere background.
		try {
			// Uses the user's wallpaper if one loads, and the bundled default otherwise.
			skySphere = new Sphere(400.0f, 20, 20);
			Material skySphereMaterial = new Material();
			try {
				Bitmap bitmap = WallpaperHelper.loadWallpaper(host.controller);
				if (bitmap != null) {
					skySphereMaterial.addTexture(new Texture("skySphere", bitmap));
				} else {
					skySphereMaterial.addTexture(new Texture("skySphere", R.drawable.skysphere_default));
				}
				skySphereMaterial.setColorInfluence(0.0f);
			} catch (TextureException e) {
			}
			skySphere.setMaterial(skySphereMaterial);
			// The sphere is textured on its inner faces because the camera sits inside it.
			skySphere.setBackSided(true);
			this.getCurrentScene().addChild(skySphere);

			// 3rd Party App Data List
			for (int j = 0; j < itemCount; j++) {
				Material iconMaterial = new Material();
				iconMaterial.enableLighting(false);
				iconMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
				// Builds exactly itemCount third-party planes, which thirdPartyApps always has
				// room for.
				AppItem appItem = thirdPartyApps.get(j);
				Drawable d = appItem.getIcon();
				Drawable defaultActivityIcon = packageManager.getDefaultActivityIcon();
				Bitmap origBitmap;
				Bitmap newBitmap;
				// An icon is applied only when both it and the system default icon are bitmap
				// drawables. Otherwise the plane keeps an untextured material.
				if (d instanceof BitmapDrawable
						&& defaultActivityIcon instanceof BitmapDrawable) {
					origBitmap = ((BitmapDrawable) d).getBitmap();
					newBitmap = Bitmap.createScaledBitmap(origBitmap, 256, 256, false);
					if (newBitmap != null) {
						try {
							iconMaterial.addTexture(new Texture("normalAppTexture1", newBitmap));
							// Empty slots get half colour influence, which tints their icon.
							if (Select3rdPartyAppsActivity.class.getName().equals(appItem.getClassName())) {
								iconMaterial.setColorInfluence(0.5f);
							} else {
								iconMaterial.setColorInfluence(0.0f);
							}
						} catch (TextureException e) {
						}
					}
				}

				thirdPartyPlanes[j] = new Plane(1.5f, 1.5f, 2, 2);
				thirdPartyPlanes[j].setTransparent(true);
				thirdPartyPlanes[j].setScaleX(1.0);
				thirdPartyPlanes[j].setScaleY(1.0);
				thirdPartyPlanes[j].setScaleZ(1.0);

				// Initial placement uses an offset of 90 degrees; the first frame's
				// applyOrientationScroll moves every ring to the scrollAngle layout.
				double installedAngle = angleStep * (j + 1) - 90;

				thirdPartyPlanes[j].setRotY(installedAngle - 90);						
				thirdPartyPlanes[j].setPosition(radius * Math.cos(installedAngle/180*Math.PI), 0.5, radius * Math.sin(installedAngle/180*Math.PI));

				thirdPartyPlanes[j].setMaterial(iconMaterial);
				thirdPartyPlanes[j].setColor(0x00ffffff);
				this.getCurrentScene().addChild(thirdPartyPlanes[j]);
				// Registering makes the plane pickable at the screen centre.
				colorPicker.registerObject(thirdPartyPlanes[j]);

			}

			// Launcher activity icons
			int mlen;
			if (itemCount < launcherActivities.size()) {
				mlen = 20;
			}
			else {
				mlen = launcherActivities.size();
			}
			for(int j = 0; j < mlen; j++) {
				Material iconMaterial = new Material();
				iconMaterial.enableLighting(false);
				iconMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());
				// Same reverse mapping as launchSelected.
				ResolveInfo info = launcherActivities.get(launcherActivities.size() - 1 - j);
				Drawable d = info.activityInfo.loadIcon(packageManager);
				Drawable defaultActivityIcon = packageManager.getDefaultActivityIcon();
				Bitmap origBitmap;
				Bitmap newBitmap;
				if (d instanceof BitmapDrawable
						&& defaultActivityIcon instanceof BitmapDrawable) {
					origBitmap = ((BitmapDrawable) d).getBitmap();
					newBitmap = Bitmap.createScaledBitmap(origBitmap, 256, 256, false);
					if (newBitmap != null) {
						try {
							iconMaterial.addTexture(new Texture("timeTexture1", newBitmap));
							iconMaterial.setColorInfluence(0.0f);
						} catch (TextureException e) {
						}
					}
				}

				launcherPlanes[j] = new Plane(1.5f, 1.5f, 2, 2);
				launcherPlanes[j].setTransparent(true);
				launcherPlanes[j].setScaleX(1.0);
				launcherPlanes[j].setScaleY(1.0);
				launcherPlanes[j].setScaleZ(1.0);

				double installedAngle = angleStep * (j + 1) - 90;

				launcherPlanes[j].setRotY(installedAngle - 90);						
				launcherPlanes[j].setPosition(radius * Math.cos(installedAngle/180*Math.PI), 3.0, radius * Math.sin(installedAngle/180*Math.PI));

				launcherPlanes[j].setMaterial(iconMaterial);
				launcherPlanes[j].setColor(0x00ffffff);
				this.getCurrentScene().addChild(launcherPlanes[j]);
				colorPicker.registerObject(launcherPlanes[j]);
			}

			for(int j = 0; j < itemCount; j++) {
				Material iconMaterial = new Material();
				iconMaterial.enableLighting(false);
				iconMaterial.setDiffuseMethod(new DiffuseMethod.Lambert());

				AppItem appItem = presetApps.get(j);
				Bitmap origBitmap;
				Bitmap newBitmap;			
				int resId = appItem.getIconResId();
				// Slot 0 starts with its disabled icon when the controller reports the proximity
				// sensor as covered.
				if (j == 0 && host.controller.isProximityCovered()) {
					resId = appItem.getDisabledIconResId();
				}
				Drawable d = context.getResources().getDrawable(resId);
				if (d instanceof BitmapDrawable) {
					origBitmap = ((BitmapDrawable) d).getBitmap();
					newBitmap = Bitmap.createScaledBitmap(origBitmap, 256, 256, false);
					if (newBitmap != null) {
						try {
							// Slot 0's texture is kept in a field so updateFirstAppTexture can
							// replace it.
							if (j == 0 ) {
								firstAppTexture = new Texture("originalAppTexture1", newBitmap);
								iconMaterial.addTexture(firstAppTexture);
							} else {
								iconMaterial.addTexture(new Texture("originalAppTexture1", newBitmap));
							}
							iconMaterial.setColorInfluence(0.5f);
						} catch (TextureException e) {
						}
					}
				}

				presetPlanes[j] = new Plane(1.5f, 1.5f, 2, 2);
				presetPlanes[j].setTransparent(true);
				presetPlanes[j].setScaleX(1.0);
				presetPlanes[j].setScaleY(1.0);
				presetPlanes[j].setScaleZ(1.0);

				double installedAngle = angleStep * (j + 1) - 90;

				presetPlanes[j].setRotY(installedAngle - 90);						
				presetPlanes[j].setPosition(radius * Math.cos(installedAngle/180*Math.PI), -3.0, radius * Math.sin(installedAngle/180*Math.PI));

				presetPlanes[j].setMaterial(iconMaterial);
				presetPlanes[j].setColor(0x00ffffff);
				this.getCurrentScene().addChild(presetPlanes[j]);
				// Placeholder slots are left unregistered, so looking at them never changes the
				// selection.
				if (resId != R.drawable.ic_empty)
					colorPicker.registerObject(presetPlanes[j]);
			}
		} catch (Exception e) {
		}

		// Any exception while building planes aborts the rest of the icon setup, yet these
		// runnables are still created.
		loadRunnable = new MenuTextRenderer(this);
		// An unstarted placeholder, so the first interrupt in onObjectPicked has a thread to act
		// on.
		pickThread = new Thread();
		pickRunnable = new MenuResetTask(this);

		super.initScene();
	}

	/**
	 * Main rendering loop, the framework will auto call this as necessary.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {
		// If the base frame fails, this frame skips picking and label upload.
		try {
		super.onDrawFrame(glUnused);
		} catch (Exception e) {
			return;
		}

		// Runs once per initScene, on the first frame where the camera exists.
		if (orientationPending && this.getCurrentCamera() != null) {
			orientationPending = false;

			this.getCurrentCamera().getOrientation(cameraOrientation);
			applyOrientationScroll();
		}

		// Sampling every frame means the selection follows wherever the user looks.
		pickObjectAt(screenCenter[0], screenCenter[1]);	// Pick the item currently in the center of the screen

		// Uploads the label bitmap on the render thread that owns the textures.
		if (needsTextureUpdate) {
			labelAlphaTexture.setBitmap(labelBitmap);
			mTextureManager.replaceTexture(labelAlphaTexture);
			needsTextureUpdate = false;
		}
	}

	/** 
	 * After a picking event has been selected (see {@link #pickObjectAt(float, float)}), the Rajawali
	 * {@link Object3D} at the picked screen location will return via this method call. Use of 
	 * the {@link ObjectColorPicker} provides the necessary picking of items in the scene.
	 */
	@Override
	public void onObjectPicked(final Object3D object) {
		// Updates the shared selection state, plays the selection feedback, restarts the reset
		// task and may trigger a launch.
		boolean foundFlag = false;
		// The pivot is hidden when the first object is picked or when the picked object changes.
		if (pickedObject == null) {
			host.controller.hidePivot();
		}
		else if (pickedObject != object) {
			host.controller.hidePivot();
		}
		pickedObject = object;
		// 3rd party apps
		int len = thirdPartyPlanes.length;
		for (int j = 0; j < len; j++) {
			// A plane that is already selected is not animated again; the other planes in the ring
			// drop back to scale 1.
			if (thirdPartyPlanes[j] == object && thirdPartyIndex != j) {
				thirdPartyIndex = j;
				launcherIndex = -1;
				presetIndex = -1;

				// Grows the picked icon to 1.6 times its size over one second and plays it once.
				ScaleAnimation3D scaleAnim = new ScaleAnimation3D(new Vector3(1.6, 1.6, 1.6));
				scaleAnim.setInterpolator(new LinearInterpolator());
				scaleAnim.setDurationMilliseconds(1000);
				scaleAnim.setRepeatCount(0);
				scaleAnim.setRepeatMode(RepeatMode.NONE);
				scaleAnim.setTransformable3D(object);
				this.getCurrentScene().registerAnimation(scaleAnim);
				scaleAnim.play();
				vibrateOnSelect();

				// The label is placed under the icon at a fixed height for this ring.
				Vector3 position = new Vector3(object.getX(), -3.95, object.getZ());
				labelPlane.setVisible(true);
				labelPlane.setPosition(position);
				labelPlane.setRotY(object.getRotY());
				labelPlane.setScale(4);
				// Fades the label from transparent to opaque black over one second.
				ColorAnimation3D labelAnim = new ColorAnimation3D(0x00000000, 0xff000000);
				labelAnim.setInterpolator(new LinearInterpolator());
				labelAnim.setDurationMilliseconds(1000);
				labelAnim.setRepeatCount(0);
				labelAnim.setRepeatMode(RepeatMode.NONE);
				labelAnim.setTransformable3D(labelPlane);				
				this.getCurrentScene().registerAnimation(labelAnim);
				labelAnim.play();

				selectedGroup = 3;
				// Starts a thread running loadRunnable, created in initScene as a MenuTextRenderer
				// of this scene.
				startLoadThread();

				foundFlag = true;
			}
			else {
				// Puts any enlarged plane that is not the selected one back to scale 1.
				if (thirdPartyIndex != j && thirdPartyPlanes[j] != null) {
					if (1.0 != thirdPartyPlanes[j].getScaleX()) {
						thirdPartyPlanes[j].setScaleX(1.0);
						thirdPartyPlanes[j].setScaleY(1.0);
						thirdPartyPlanes[j].setScaleZ(1.0);
					}
				}
			}
		}
		len = launcherPlanes.length;
		// Launcher apps
		for (int j = 0; j < len; j++) {
			if (launcherPlanes[j] == object && launcherIndex != j) {
				thirdPartyIndex = -1;
				launcherIndex = j;
				presetIndex = -1;

				ScaleAnimation3D scaleAnim = new ScaleAnimation3D(new Vector3(1.6, 1.6, 1.6));
				scaleAnim.setInterpolator(new LinearInterpolator());
				scaleAnim.setDurationMilliseconds(1000);
				scaleAnim.setRepeatCount(0);
				scaleAnim.setRepeatMode(RepeatMode.NONE);
				scaleAnim.setTransformable3D(object);
				this.getCurrentScene().registerAnimation(scaleAnim);
				scaleAnim.play();
				vibrateOnSelect();

				Vector3 position = new Vector3(object.getX(), -1.45, object.getZ());
				labelPlane.setVisible(true);
				labelPlane.setPosition(position);
				labelPlane.setRotY(object.getRotY());
				labelPlane.setScale(4);
				ColorAnimation3D labelAnim = new ColorAnimation3D(0x00000000, 0xff000000);
				labelAnim.setInterpolator(new LinearInterpolator());
				labelAnim.setDurationMilliseconds(1000);
				labelAnim.setRepeatCount(0);
				labelAnim.setRepeatMode(RepeatMode.NONE);
				labelAnim.setTransformable3D(labelPlane);				
				this.getCurrentScene().registerAnimation(labelAnim);
				labelAnim.play();

				selectedGroup = 2;
				startLoadThread();
				
				foundFlag = true;
			}
			else {
				if (launcherIndex != j && launcherPlanes[j] != null) {
					if (1.0 != launcherPlanes[j].getScaleX()) {
						launcherPlanes[j].setScaleX(1.0);
						launcherPlanes[j].setScaleY(1.0);
						launcherPlanes[j].setScaleZ(1.0);
					}
				}
			}
		}

		// TaoVisor apps
		if (!foundFlag) {
			// The preset ring is searched only when the pick did not match the other two rings, so
			// its planes are not reset in that case.
			len = presetPlanes.length;
			for (int j = 0; j < len; j++) {
				if (presetPlanes[j] == object && presetIndex != j) {
					thirdPartyIndex = -1;
					launcherIndex = -1;
					presetIndex = j;

					ScaleAnimation3D scaleAnim = new ScaleAnimation3D(new Vector3(1.6, 1.6, 1.6));
					scaleAnim.setInterpolator(new LinearInterpolator());
					scaleAnim.setDurationMilliseconds(1000);
					scaleAnim.setRepeatCount(0);
					scaleAnim.setRepeatMode(RepeatMode.NONE);
					scaleAnim.setTransformable3D(object);
					this.getCurrentScene().registerAnimation(scaleAnim);
					scaleAnim.play();
					vibrateOnSelect();

					Vector3 position = new Vector3(object.getX(), -7.5, object.getZ());
					labelPlane.setVisible(true);
					labelPlane.setPosition(position);
					labelPlane.setRotY(object.getRotY());
					labelPlane.setScale(4);
					ColorAnimation3D labelAnim = new ColorAnimation3D(0x00000000, 0xff000000);
					labelAnim.setInterpolator(new LinearInterpolator());
					labelAnim.setDurationMilliseconds(1000);
					labelAnim.setRepeatCount(0);
					labelAnim.setRepeatMode(RepeatMode.NONE);
					labelAnim.setTransformable3D(labelPlane);				
					this.getCurrentScene().registerAnimation(labelAnim);
					labelAnim.play();
	
					selectedGroup = 1;
					startLoadThread();
					
				}
				else {
					if (presetIndex != j && presetPlanes[j] != null) {
						if (1.0 != presetPlanes[j].getScaleX()) {
							presetPlanes[j].setScaleX(1.0);
							presetPlanes[j].setScaleY(1.0);
							presetPlanes[j].setScaleZ(1.0);
						}
					}
				}
			}
		}

		// Restart the menu reset task
		pickThread.interrupt();
		// Each reported pick interrupts the previous reset thread and starts a new one on the same
		// pickRunnable.
		pickThread = new Thread(pickRunnable);
		pickThread.start();

		// A one-shot request from the host: the next pick clears the flag and launches the current
		// selection.
		if (this.host.vrEnabled) {
			this.host.vrEnabled = false;
			launchSelected();
		}
		return;
	}    
}
