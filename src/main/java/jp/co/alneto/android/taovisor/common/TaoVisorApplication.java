/*
 * Holds app-wide state and controls the tilt-watching service. It registers itself for activity
 * lifecycle callbacks and keeps the static vrResumed flag in step with FragmentVRActivity's
 * resumed state; the service's delayed tasks read this flag through isVrResumed. startTiltService
 * and stopTiltService share one static ServiceConnection and the serviceBound flag, and that
 * connection fills in the static service reference. onCreate fills screenEntries, which maps
 * screen ids to fragment classes. Separately, each instance keeps in-memory recent and favorite
 * lists that never hold duplicates.
 */
package jp.co.alneto.android.taovisor.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.alneto.android.taovisor.FragmentVRActivity;
import jp.co.alneto.android.taovisor.scene.PhotoListFragment;
import jp.co.alneto.android.taovisor.scene.MeshFragment;
import jp.co.alneto.android.taovisor.scene.GalleryFragment;
import jp.co.alneto.android.taovisor.scene.SphereVideoFragment;
import jp.co.alneto.android.taovisor.scene.VideoListFragment;
import jp.co.alneto.android.taovisor.scene.ImageSphereFragment;
import jp.co.alneto.android.taovisor.scene.CameraZoomFragment;
import jp.co.alneto.android.taovisor.scene.ConfirmFragment;
import jp.co.alneto.android.taovisor.scene.AndroidSceneFragment;
import jp.co.alneto.android.taovisor.scene.CameraFragment;
import jp.co.alneto.android.taovisor.scene.SphereFragment;
import jp.co.alneto.android.taovisor.scene.PanoramaListFragment;
import jp.co.alneto.android.taovisor.service.WatchingTiltNotiService;

public class TaoVisorApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Set by VisorServiceConnection.onServiceConnected, so it stays null until a binding has
	 * connected.
	 */
	public static WatchingTiltNotiService service;
	/**
	 * Set true by startTiltService before bindService returns and by onServiceConnected. Set false
	 * by stopTiltService and onServiceDisconnected. stopTiltService acts only while it is true.
	 */
	public static boolean serviceBound = false;
	/**
	 * True only between FragmentVRActivity's onActivityResumed and onActivityPaused callbacks.
	 */
	public static boolean vrResumed = false;
	/**
	 * The same instance goes to bindService and unbindService, because Android matches an unbind
	 * to the connection object used to bind.
	 */
	public static ServiceConnection serviceConnection = new VisorServiceConnection();
	public final static Map <ScreenId, ScreenEntry> screenCache = new HashMap <ScreenId, ScreenEntry> ();
	/**
	 * Filled in onCreate, which puts values under fixed keys, so running it again replaces entries
	 * instead of adding new ones.
	 */
	public final static Map <ScreenId, ScreenEntry> screenEntries = new HashMap <ScreenId, ScreenEntry> ();
	/**
	 * Plain fields with no persistence, so both lists start empty in each new process.
	 */
	private ArrayList <String> recentItems = new ArrayList <String> ();
	private ArrayList <String> favoriteItems = new ArrayList <String> ();

	// ----------------------------------------------------------------------
	// 定数定義(フィールド・メソッド)
	// ----------------------------------------------------------------------

	public static void stopTiltService (Context context) {
		// unbindService throws IllegalArgumentException for a connection that was never bound, so
		// nothing happens unless startTiltService ran first.
		if ( serviceBound ) {
			try {
				// Null until the binding connects; unbinding and stopping below still end the service.
				if ( null != service ) {
					service.stopMonitoring();
				}
			} catch (IllegalArgumentException e) {
				// Do nothing, assuming the service had been never started.
			}

			// Unbinding alone does not end a service that was also started, so stopService follows
			// it.
			context.unbindService(serviceConnection);
			serviceBound = false;
			context.stopService(new Intent(context, WatchingTiltNotiService.class));

		}
	}

	public static void startTiltService (Context context, Intent intent) {
		// Set before binding, so a stopTiltService call that arrives before the connection
		// callback still unbinds.
		serviceBound = true;
		Intent i = new Intent(context, WatchingTiltNotiService.class);
		// Starting first runs onStartCommand, where the sensors and timers are set up, and keeps
		// the service alive apart from the binding. Binding then supplies the direct reference.
		context.startService(i);
		context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public static boolean isVrResumed () {
		return vrResumed;
	}

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	public TaoVisorApplication () {
		// Do nothing
	}

	// ----------------------------------------------------------------------
	// パブリックメソッド
	// ----------------------------------------------------------------------
	/**
	 * 項目を重複なしで追加します。
	 * @param item 項目
	 */
	public void addRecentItem (String item) {
		// contains is a linear scan and the list keeps first-insertion order. For example, adding
		// "a", "b", "a" leaves [a, b].
		if ( !recentItems.contains(item) ) {
			recentItems.add(item);
		}
	}

	/**
	 * 追加済みの項目一覧を取得します。
	 */
	public ArrayList <String> getRecentItems () {
		// Returns the live list, not a copy, so a caller's changes alter this state.
		return recentItems;
	}

	/**
	 * お気に入り一覧に項目を重複なしで追加します。
	 * @param item 項目
	 */
	public void addFavoriteItem (String item) {
		if ( !favoriteItems.contains(item) ) {
			favoriteItems.add(item);
		}
	}

	// ----------------------------------------------------------------------
	// オーバーライドメソッド(interface ActivityLifecycleCallbacks)
	// ----------------------------------------------------------------------
	@Override
	public void onActivityCreated (Activity activity, Bundle savedInstanceState) {
		// Do nothing.
	}

	@Override
	public void onActivityDestroyed (Activity activity) {
		// Only FragmentVRActivity's destruction stops the tilt service; other activities do not.
		if ( activity instanceof FragmentVRActivity ) {
			stopService(new Intent (this, WatchingTiltNotiService.class));
		}
	}

	@Override
	public void onActivityPaused (Activity activity) {
		if ( activity instanceof FragmentVRActivity ) {
			vrResumed = false;
		}
	}

	@Override
	public void onActivityResumed (Activity activity) {
		if ( activity instanceof FragmentVRActivity ) {
			vrResumed = true;
		}
	}

	@Override
	public void onActivitySaveInstanceState (Activity activity, Bundle outState) {
		// Do nothing.
	}

	@Override
	public void onActivityStarted (Activity activity) {
		// Do nothing.
	}

	@Override
	public void onActivityStopped (Activity activity) {
		// Do nothing.
	}

	// ----------------------------------------------------------------------
	// オーバーライドメソッド
	// ----------------------------------------------------------------------
	@Override
	public void onCreate () {
		super.onCreate();
		// From this point every activity of the app reports its lifecycle to the callbacks below.
		registerActivityLifecycleCallbacks(this);
		ScreenEntry nullEntry = new ScreenEntry("", CameraFragment.class);

		// NONE and HOME both map to CameraFragment. Each label repeats its enum name.
		screenEntries.put(ScreenId.NONE, new ScreenEntry("NONE", CameraFragment.class));
		screenEntries.put(ScreenId.CONFIRM, new ScreenEntry("CONFIRM", ConfirmFragment.class));
		screenEntries.put(ScreenId.HOME, new ScreenEntry("HOME", CameraFragment.class));
		screenEntries.put(ScreenId.CUBE_MAP, new ScreenEntry("CUBE_MAP", AndroidSceneFragment.class));
		screenEntries.put(ScreenId.PHOTOS, new ScreenEntry("PHOTOS", SphereFragment.class));
		screenEntries.put(ScreenId.PHOTO_SPHERE, new ScreenEntry("PHOTO_SPHERE", PhotoListFragment.class));
		screenEntries.put(ScreenId.VIDEO_SPHERE, new ScreenEntry("VIDEO_SPHERE", SphereVideoFragment.class));
		screenEntries.put(ScreenId.FILED_GLASSES, new ScreenEntry("FILED_GLASSES", CameraZoomFragment.class));
		screenEntries.put(ScreenId.OOHASHI, new ScreenEntry("OOHASHI", MeshFragment.class));
		screenEntries.put(ScreenId.THUMBNAIL_VIEWER, new ScreenEntry("THUMBNAIL_VIEWER", GalleryFragment.class));
		screenEntries.put(ScreenId.VIDEO_THUMBNAIL_VIEWER, new ScreenEntry("VIDEO_THUMBNAIL_VIEWER", VideoListFragment.class));
		screenEntries.put(ScreenId.EYES_POSITION, new ScreenEntry("EYES_POSITION", ImageSphereFragment.class));
		screenEntries.put(ScreenId.PHOTO_SPHERE_THUMBNAIL_VIEWER, new ScreenEntry("PHOTO_SPHERE_THUMBNAIL_VIEWER", PanoramaListFragment.class));
	}

}
