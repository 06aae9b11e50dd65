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
	 * Boxed, so null means no position was given, as distinct from 0. Only the seven-argument
	 * constructor sets it.
	 */
	private Integer position = null;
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
	 * The int position is autoboxed through setPosition, so it is never null after this
	 * constructor.
	 */
	public AppItem (String name, String packageName, String className, int iconResId, int position, Drawable icon, ScreenId screenId) {
		this.name = name;
		this.packageName = packageName;
		this.className = className;
		this.iconResId = iconResId;
		this.icon = icon;
		this.setPosition(position);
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
	 * @param position the position to set
	 */
	public void setPosition (Integer position) {
		// Accepts null, which returns the item to having no position.
		this.position = position;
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
	 * @return the position
	 */
	public Integer getPosition () {
		return position;
	}

}
