/*
 * Resets the screen on restart. The countdown and return-to-game overlays are hidden, and the home
 * view and its condition text are shown.
 */
package com.bravalor.jokerly.event;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.exception.Log;

public class JokerlyOnRestartEvent {
	/**
	 * An instance field that is evaluated only when an object is created. The static start never
	 * reads it.
	 */
	Activity activity = ((Activity) JokerlyMain.context);
	private static String TAG = "JokerlyOnRestartEvent";

	public static void start(JokerlyApplication application,
			RelativeLayout jokerlyIncludeCountDown,
			FrameLayout jokerlyHomeView,
			TextView textHomeViewCond, RelativeLayout jokerlyIncludeRetourAuJeu,
			Log log) {
		log.logE(TAG, TAG);
		jokerlyIncludeCountDown.setVisibility(View.GONE);
		jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
		
		jokerlyHomeView.setVisibility(View.VISIBLE);
		textHomeViewCond.setVisibility(View.VISIBLE);
	}

}
