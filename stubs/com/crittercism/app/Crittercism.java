// Stand-in for the Crittercism crash reporter: keeps the app id it is given and logs it. It sends nothing.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {
	private static String appId;

	public static void initialize(Context context, String id) {
		// Installs no crash handler, unlike Crittercism.
		appId = id;
		Log.i("Crittercism", "initialize " + appId);
	}
}
