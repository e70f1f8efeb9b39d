// Stand-in for the Parse push backend: keeps the activity a push notification would open. No push
// arrives here.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	private static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}
