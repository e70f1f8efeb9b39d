// Stand-in for the Chartboost ad SDK: an interstitial cached for a location can be shown once, and
// the back key closes the one that is open. No ad is fetched.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static Chartboost shared;
	private final Set<String> cached = new HashSet<String>();
	private String open;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	/**
	 * The delegate is dropped, so no callback ever runs; the Chartboost SDK reports caching and
	 * showing through it.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		Log.i("Chartboost", "create " + appId);
	}

	public void startSession() {
		Log.i("Chartboost", "session");
	}

	public void onStart(Activity activity) {}

	public void onStop(Activity activity) {}

	public void onDestroy(Activity activity) {}

	public void cacheInterstitial(String location) {
		cached.add(location);
	}

	public boolean hasCachedInterstitial(String location) {
		return cached.contains(location);
	}

	public void showInterstitial(String location) {
		if (cached.remove(location)) {
			open = location;
			Log.i("Chartboost", "show " + location);
		}
	}

	public boolean onBackPressed() {
		if (open == null) {
			return false;
		}
		Log.i("Chartboost", "close " + open);
		open = null;
		return true;
	}
}
