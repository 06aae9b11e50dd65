package jp.co.alneto.android.taovisor.widget;

/**
 * Its onLongFocus is called from LongFocuseCircleView.onDraw, so it runs on the UI thread.
 */
public interface OnLongFocusListener {

	/**
	 * Called when the LongFocus is detected.
	 */
	void onLongFocus();
}
