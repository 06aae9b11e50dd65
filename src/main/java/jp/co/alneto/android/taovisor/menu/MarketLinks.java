/*
 * Builds an ACTION_VIEW intent that opens a Play Store search for the given words, restricted to
 * apps by the c=apps parameter.
 */
package jp.co.alneto.android.taovisor.menu;

import android.content.Intent;
import android.net.Uri;

/**
 * GooglePlayへのリンクを扱います。
 */
public class MarketLinks {

	// ----------------------------------------------------------------------
	// コンストラクタ
	// ----------------------------------------------------------------------
	public MarketLinks () {
		// Do nothing.
	}

	// ----------------------------------------------------------------------
	// パブリックメソッド
	// ----------------------------------------------------------------------
	public static Intent buildMarketSearchIntent (String freeWord) {
		Uri marketUri = Uri.parse("market://search?q=" + Uri.encode(freeWord) + "&c=apps");
		return new Intent(Intent.ACTION_VIEW, marketUri);
	}

}
