// Stand-in for the Facebook ad service's interstitial: loading answers onAdLoaded on the main
// thread, and a loaded ad shows once. It fetches nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
		});
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		Log.i("FacebookAds", "interstitial shown " + placementId);
		// onInterstitialDismissed never follows here; the Facebook SDK calls it when the user
		// closes the ad.
		listener.onInterstitialDisplayed(this);
		return true;
	}

	public void destroy() {
		listener = null;
		loaded = false;
	}
}
