// Stand-in for Google Analytics v2's dispatcher: keeps and logs the dispatch period. Nothing is sent.
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {
	private static GAServiceManager instance;
	private int dispatchPeriod;

	public static synchronized GAServiceManager getInstance() {
		if (instance == null) {
			instance = new GAServiceManager();
		}
		return instance;
	}

	public void setDispatchPeriod(int seconds) {
		dispatchPeriod = seconds;
		Log.i("GoogleAnalytics", "dispatch period " + dispatchPeriod);
	}
}
