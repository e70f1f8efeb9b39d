// Stand-in for the Flurry analytics agent: logs the start and end of each session. It sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
		Log.i("Flurry", "session start " + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i("Flurry", "session end");
	}
}
