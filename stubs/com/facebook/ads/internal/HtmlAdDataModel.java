// Stand-in for the Facebook ad service's HTML ad model: records that the ad was activated.
package com.facebook.ads.internal;

import android.util.Log;
import android.webkit.WebView;

public class HtmlAdDataModel {
	private boolean activated;

	public void activateAd(WebView view) {
		activated = true;
		Log.i("FacebookAds", "html ad activated " + view.getUrl());
	}
}
