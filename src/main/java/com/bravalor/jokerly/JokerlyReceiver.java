/*
 * Logs the action of each broadcast it gets under the tag "JokerlyReceiver"; it has no other
 * effect.
 */
package com.bravalor.jokerly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Hears the screen going off and on while JokerlyMain has it registered.
 */
public class JokerlyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("JokerlyReceiver", intent.getAction());
	}
}
