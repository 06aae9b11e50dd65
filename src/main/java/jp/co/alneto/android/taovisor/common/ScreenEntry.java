/*
 * Holds a display label, a screen class and a file name built from that class's simple name plus
 * ".java". The three fields are final and set once in the constructor.
 */
package jp.co.alneto.android.taovisor.common;

/**
 * 画面集約
 */
public final class ScreenEntry {

	// ----------------------------------------------------------------------
	// 定数定義(フィールド・メソッド)
	// ----------------------------------------------------------------------
	public final String label;
	public final Class screenClass;
	public final String fileName;

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	public ScreenEntry (String label, Class screenClass) {
		this.label = label;
		this.screenClass = screenClass;
		// For CameraFragment.class this gives "CameraFragment.java". A null screenClass throws
		// NullPointerException here.
		fileName = screenClass.getSimpleName() + ".java";
	}

}
