package jp.co.alneto.android.taovisor.menu;

import android.graphics.drawable.Drawable;

import jp.co.alneto.android.taovisor.common.ScreenId;

/**
 * アプリを表現する項目
 */
public class AppItem {

	// ----------------------------------------------------------------------
	// 定数定義(フィールド・メソッド)
	// ----------------------------------------------------------------------
	private String name;
	private String packageName;
	private String className;
	private int iconResId;
	private Drawable icon;
	/**
	 * Boxed, so null means no disabled icon was given, as distinct from 0. Only the seven-argument
	 * constructor sets it.
	 */
	private Integer disabledIconResId = null;
	/**
	 * Stays null when the five-argument constructor is used.
	 */
	private ScreenId screenId = null;

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	/**
	 * コンストラクタ
	 */
	public AppItem (String name, String packageName, String className, int iconResId, Drawable icon) {
		this.name = name;
		this.packageName = packageName;
		this.className = className;
		this.iconResId = iconResId;
		this.icon = icon;
	}

	public AppItem (String name, String packageName, String className, int iconResId, Drawable icon, ScreenId screenId) {
		this.name = name;
		this.packageName = packageName;
		this.className = className;
		this.iconResId = iconResId;
		this.icon = icon;
		this.screenId = screenId;
	}

	/**
	 * The int disabledIconResId is autoboxed through setDisabledIconResId, so it is never null
	 * after this constructor.
	 */
	public AppItem (String name, String packageName, String className, int iconResId, int disabledIconResId, Drawable icon, ScreenId screenId) {
		this.name = name;
		this.packageName = packageName;
		this.className = className;
		this.iconResId = iconResId;
		this.icon = icon;
		this.setDisabledIconResId(disabledIconResId);
		this.screenId = screenId;
	}

	// ----------------------------------------------------------------------
	// パブリックメソッド
	// ----------------------------------------------------------------------
	/**
	 * アプリ名を取得します。
	 * @return アプリ名
	 */
	public String getName () {
		return name;
	}

	/**
	 * @param disabledIconResId the disabled icon's resource id to set
	 */
	public void setDisabledIconResId (Integer disabledIconResId) {
		// Accepts null, which returns the item to having no disabled icon.
		this.disabledIconResId = disabledIconResId;
	}

	/**
	 * パッケージ名を取得します。
	 * @return パッケージ名
	 */
	public String getPackageName () {
		return packageName;
	}

	/**
	 * クラス名を取得します。
	 * @return クラス名
	 */
	public String getClassName () {
		return className;
	}

	/**
	 * アプリアイコンのリソースIDを取得します。
	 * @return アプリアイコンのリソースID
	 */
	public int getIconResId () {
		return iconResId;
	}

	/**
	 * アプリアイコンを取得します。
	 * @return アプリアイコン
	 */
	public Drawable getIcon () {
		return icon;
	}

	/**
	 * @return the screenId
	 */
	public ScreenId getScreenId () {
		return screenId;
	}
	/**
	 * @return the disabled icon's resource id
	 */
	public Integer getDisabledIconResId () {
		return disabledIconResId;
	}

}
