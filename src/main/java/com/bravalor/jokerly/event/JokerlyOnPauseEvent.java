/*
 * Handles pausing. The static start cancels a running countdown and marks it done. The constructor
 * releases whichever players it is given.
 */
package com.bravalor.jokerly.event;

import android.media.MediaPlayer;

import com.google.android.youtube.player.YouTubePlayer;
import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.exception.Log;

public class JokerlyOnPauseEvent {
	
	private static String TAG = "JokerlyOnPauseEvent";
	
	/**
	 * Marking the countdown done stops the resume path from starting it again when the screen
	 * comes back.
	 */
	public static void start(JokerlyApplication application, Log log){
		log.logE(TAG, TAG);
		if(application.getCountDownTimer()!= null){
			log.logE(TAG, "count is still running, canceling...");
			application.getCountDownTimer().cancel();
			application.setCountDownTimer(null);
			application.setCountDownDone(true);
		}//if

	}//start

	/**
	 * All the work is in the constructor. Either player may be null, and a null player is skipped.
	 */
	public JokerlyOnPauseEvent(JokerlyApplication application, Log log, MediaPlayer myMediaPlayer, YouTubePlayer youTubePlayer) {
		log.logE(TAG, "JokerlyMediaPlayer/JokerlyOnPauseEvent");
		if(myMediaPlayer != null){
			// The player is reset before it is released. After this it cannot be used again.
			myMediaPlayer.reset();
			myMediaPlayer.release();
		}//if
		if(youTubePlayer != null){
			youTubePlayer.release();
		}//if
	}
}
