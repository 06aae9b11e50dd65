/*
 * Identifies the app's screens, each constant carrying a label equal to its own name.
 * TaoVisorApplication.onCreate maps every constant except BIRD_WATCHING, TRACER and WALLPAPER to a
 * ScreenEntry, so looking those three up in screenEntries returns null.
 */
package jp.co.alneto.android.taovisor.common;

/**
 * 画面ID
 */
public enum ScreenId {
	NONE("NONE"),
	CONFIRM("CONFIRM"),
	HOME("HOME"),
	CUBE_MAP("CUBE_MAP"),
	PHOTOS("PHOTOS"),
	PHOTO_SPHERE("PHOTO_SPHERE"),
	VIDEO_SPHERE("VIDEO_SPHERE"),
	OOHASHI("OOHASHI"),
	BIRD_WATCHING("BIRD_WATCHING"),
	THUMBNAIL_VIEWER("THUMBNAIL_VIEWER"),
	VIDEO_THUMBNAIL_VIEWER("VIDEO_THUMBNAIL_VIEWER"),
	EYES_POSITION("EYES_POSITION"),
	FILED_GLASSES("FILED_GLASSES"),
	TRACER("TRACER"),
	WALLPAPER("WALLPAPER"),
	PHOTO_SPHERE_THUMBNAIL_VIEWER("PHOTO_SPHERE_THUMBNAIL_VIEWER");

	// ----------------------------------------------------------------------
	// インスタンス変数
	// ----------------------------------------------------------------------
	private String label;

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	private ScreenId(String label) {
		this.label = label;
	}
}
