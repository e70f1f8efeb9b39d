/*
 * Starts the video player when a video tap happens. On an Edge connection it first shows a warning
 * dialog, and the video starts only after the user closes that dialog. Otherwise it starts the
 * video at once. Both paths end in playVideo.
 */
package com.bravalor.jokerly.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyApplicationI;
import com.bravalor.jokerly.JokerlyMediaPlayer;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.utils.Connectivity;

public class JokerlyOnClickVideoEvent {
	
	private static String TAG = "JokerlyOnClickVideoEvent";

	/**
	 * The log object must be non-null, because it is used before anything else.
	 */
	public static void start(JokerlyApplicationI applicationI, Context context, Log log) {
		log.logE(TAG, TAG);
		JokerlyApplication application = applicationI.getJokerlyApplicationI();
		Activity activity = application
				.getOnlineActivityInterface().getActivity();
		// Only an Edge connection delays playback. Any other connection result plays the video
		// straight away.
		if (Connectivity.isConnectionEdge(context)) {
			showAlertMessageInUiThread(application, activity);
		} else {
			playVideo(application);
		}

	}
	/**
	 * Package-private, so the dialog button and the start method share the same launch path.
	 */
	static void playVideo(JokerlyApplication application) {
		Intent intent = new Intent(
				application.getOnlineActivityInterface().getActivity(),
				JokerlyMediaPlayer.class);
		// With NO_HISTORY, the player is not kept on the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("videoId", application.getCallBackClickVideo().getNumVideo().toString());

		// The activity is only started when the number returned by getNumVideo equals 1 or 2. For
		// any other value the intent is built but nothing is launched.
		if (application.getCallBackClickVideo().getNumVideo().equals(1)) {
			application.getOnlineActivityInterface().getActivity()
					.startActivity(intent);
		} else if (application.getCallBackClickVideo().getNumVideo()
				.equals(2)) {
			application.getOnlineActivityInterface().getActivity()
					.startActivity(intent);
		}		
	}//playVideo
	
	private static void showAlertMessageInUiThread(
			 final JokerlyApplication application, final Activity activity) {
		// The dialog has to be built on the hosting activity's UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						activity);
				alertDialog.setTitle("Attention");
				alertDialog
						.setMessage("Nous ne garantissons pas le bon fonctionnement de Jokerly sur l'Edge.\n Passez en 3G, 4G ou Wifi pour des vidÈos plus fluides.");

				// Closing the dialog cancels it and then starts the video, so the warning never
				// blocks playback.
				alertDialog.setPositiveButton("Fermer",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								playVideo(application);
							}

						});

				alertDialog.show();
			}
		});
		
	}//showAlertMessageInUiThread
}
