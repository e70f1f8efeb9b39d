// Stand-in for the Parse push backend: binds the installation to the app's preferences. Nothing
// reaches a server.
package com.parse;

import android.content.Context;
import android.util.Log;

public class Parse {
	private static int logLevel;

	public static void initialize(Context context, String applicationId, String clientKey) {
		ParseInstallation.load(context);
		if (logLevel <= Log.INFO) {
			Log.i("Parse", "initialize " + applicationId);
		}
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}
}
