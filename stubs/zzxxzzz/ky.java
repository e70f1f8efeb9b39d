// Stand-in for an obfuscated outside library whose work the code does not show: logs the activity
// it is given.
package zzxxzzz;

import android.app.Activity;
import android.util.Log;

public class ky {
	public static void a(Activity activity) {
		Log.i("ky", "a " + activity.getClass().getName());
	}
}
