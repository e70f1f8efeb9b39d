/*
 * Shows one campaign video full screen on a SurfaceView, with a spinner until the stream is
 * prepared and a timeline bar refreshed while it plays. Preparation starts in onCreate and runs
 * alongside surface creation; the surface callbacks attach and detach the picture. The player
 * callbacks start playback, leave on error, or hand off at the end to a background thread for the
 * web call, which comes back to the UI thread. Every way out goes through releasePlayer and
 * backToJokerly.
 */
package com.bravalor.jokerly;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravalor.jokerly.bean.CampaignBean;
import com.bravalor.jokerly.bean.JokerlyCallBackStartCount;
import com.bravalor.jokerly.event.JokerlyOnPauseEvent;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;
import com.bravalor.jokerly.layout.Jokerly_mediaplayer;
import com.bravalor.jokerly.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Plays the video of the campaign numbered by the "videoId" extra ("1" or "2"), then asks the
 * server to start the countdown. JokerlyMain learns how it went from the application's flags:
 * jokerlyFromMediaPlayer is always set, videoDone only when the video ended and the countdown
 * answer came back.
 */
public class JokerlyMediaPlayer extends Activity implements LogInterface,
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static String TAG = "JokerlyMediaPlayer";
	/** Timeline refresh period in ms. */
	private static final int TIMELINE_PERIOD = 500;
	private Log log = null;
	private JokerlyApplication application;
	Jokerly_mediaplayer playerLayout;
	private MediaPlayer myMediaPlayer;
	private Handler handler = new Handler();
	/**
	 * Set once the video has played to its end, so that the pause which follows is not taken for
	 * the user leaving early.
	 */
	private boolean videoEnded = false;

	/**
	 * Progress is a percentage: at 15000 ms of a 60000 ms video it sets 15000 * 100 / 60000 = 25.
	 * It reposts itself every TIMELINE_PERIOD and stops for good once the player is gone or its
	 * duration is not positive, as for a stream of unknown length.
	 */
	private Runnable timelineUpdater = new Runnable() {
		@Override
		public void run() {
			if (myMediaPlayer != null && myMediaPlayer.getDuration() > 0) {
				playerLayout.jokerlytimeline.setProgress(myMediaPlayer
						.getCurrentPosition() * 100 / myMediaPlayer.getDuration());
				handler.postDelayed(this, TIMELINE_PERIOD);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, hence before the
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		log = new Log(this);
		// The application context is cast to JokerlyApplicationI, which supplies the shared
		// JokerlyApplication holding the ad selector, the flags and the callback results.
		application = ((JokerlyApplicationI) getApplicationContext())
				.getJokerlyApplicationI();

		playerLayout = new Jokerly_mediaplayer(this);
		setContentView(playerLayout);
		playerLayout.jokerlysurfacedailymotion.setVisibility(View.VISIBLE);
		// Registers this activity for surface events so that the player gets the display once the
		// surface exists.
		playerLayout.jokerlysurfacedailymotion.getHolder().addCallback(this);
		// The spinner stays visible until onPrepared hides it.
		playerLayout.jokerlyProgressDialog.setVisibility(View.VISIBLE);

		// Only "2" selects the second campaign; "1", any other value or a missing extra selects
		// the first.
		CampaignBean campaign = "2".equals(getIntent().getStringExtra("videoId")) ? application
				.getAdSelectorBean().getSecondCampaignBean() : application
				.getAdSelectorBean().getFirstCampaignBean();
		log.logE(TAG, "video : " + campaign.getCampaignBeanVideoStreamUrl());

		// The player prepares while the surface is being created; the picture joins it in
		// surfaceCreated.
		myMediaPlayer = new MediaPlayer();
		myMediaPlayer.setOnPreparedListener(this);
		myMediaPlayer.setOnCompletionListener(this);
		myMediaPlayer.setOnErrorListener(this);
		try {
			myMediaPlayer.setDataSource(campaign.getCampaignBeanVideoStreamUrl());
			// prepareAsync returns at once, and the outcome arrives later through the prepared or
			// error listener set above.
			myMediaPlayer.prepareAsync();
		} catch (Exception e) {
			log.logE(TAG, "setDataSource : " + e.getMessage());
			// A data source that cannot be set ends the activity at once, reported as not done.
			releasePlayer();
			backToJokerly(false);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (myMediaPlayer != null) {
			// Whichever of preparation and surface creation ends first, the player gets its
			// display here. A null player means it was already released.
			myMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (myMediaPlayer != null) {
			// The surface is going away, so the player must stop drawing into it before it is
			// destroyed.
			myMediaPlayer.setDisplay(null);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		playerLayout.jokerlyProgressDialog.setVisibility(View.GONE);
		playerLayout.jokerlytimeline.setVisibility(View.VISIBLE);
		mp.start();
		handler.post(timelineUpdater);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		log.logE(TAG, "video is done");
		// Set first so that the onPause caused by the later finish() skips backToJokerly(false).
		videoEnded = true;
		handler.removeCallbacks(timelineUpdater);
		playerLayout.jokerlytimeline.setProgress(100);
		// The web call blocks, so it runs on a new thread; callBackStartCountDown returns to the
		// UI thread by itself.
		new Thread() {
			@Override
			public void run() {
				callBackStartCountDown();
			}
		}.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		log.logE(TAG, "player error " + what + "/" + extra);
		releasePlayer();
		backToJokerly(false);
		// Returning true marks the error as handled, so the player does not call onCompletion as
		// well.
		return true;
	}

	/**
	 * Leaving before the end (back, home, another screen) hands back to JokerlyMain with the video
	 * not done.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing always releases the player, even after completion, so playback is never resumed
		// here and the activity is left instead.
		releasePlayer();
		// After completion the countdown thread decides the outcome. Calling backToJokerly(false)
		// here would overwrite its true when its own finish() brings the activity through onPause.
		if (!videoEnded) {
			backToJokerly(false);
		}
	}

	private void releasePlayer() {
		// The timeline is stopped first so that its next run does not read a released player.
		handler.removeCallbacks(timelineUpdater);
		if (myMediaPlayer != null) {
			// The player goes to JokerlyOnPauseEvent. Clearing the field makes later surface and
			// timeline callbacks see no player, and makes a second call do nothing.
			new JokerlyOnPauseEvent(application, log, myMediaPlayer, null);
			myMediaPlayer = null;
		}
	}

	/** Leaves the flags JokerlyOnResumeEvent reads, then closes the player. */
	private void backToJokerly(boolean videoDone) {
		// Both flags are written before finish() so that they are in place when JokerlyMain
		// resumes.
		application.setVideoDone(videoDone);
		application.setJokerlyFromMediaPlayer(true);
		finish();
	}

	/**
	 * Runs off the UI thread. The answer is stored whatever its status; JokerlyOnResumeEvent starts
	 * the countdown only on "ok". A failed request is reported as JokerlyMain reports its
	 * end-count failure (-7), and the video then counts as not done.
	 */
	void callBackStartCountDown() {
		// The URL is built in this order: scheme, server and port from Config, then the
		// start-count path with the session id from the click callback, then the ad selector id
		// parameter.
		StringBuffer url = new StringBuffer("");
		url.append(Config.jokerlyhttp).append(Config.jokerlyserver).append(":")
				.append(Config.jokerlyport);
		url.append(Config.jokerlycallbackstartcountmidle).append(
				application.getCallBackClickVideo().getJsessionId());
		url.append(Config.jokerlycallbackstartcountadsid).append(
				application.getAdSelectorBean().getAdSelectorId());
		log.logE(TAG, "ws url : " + url);

		// A new RestTemplate is made per call, with a Gson converter limited to text/html, so a
		// JSON answer sent with that content type is still read into JokerlyCallBackStartCount.
		RestTemplate restTemplate = new RestTemplate();
		GsonHttpMessageConverter converter = new GsonHttpMessageConverter();
		List<MediaType> mediaTypeList = new ArrayList<MediaType>();
		mediaTypeList.add(MediaType.TEXT_HTML);
		converter.setSupportedMediaTypes(mediaTypeList);
		restTemplate.getMessageConverters().add(converter);

		try {
			final JokerlyCallBackStartCount callBackStartCount = restTemplate.getForObject(
					url.toString(), JokerlyCallBackStartCount.class);
			// A null answer fails here on toJson and takes the error path below.
			log.logE(TAG, "callBackStartCount : " + callBackStartCount.toJson());
			// The answer is stored and the activity finished on the UI thread, where every other
			// write to these flags happens.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					application.setCallBackStartCount(callBackStartCount);
					backToJokerly(true);
				}
			});
		} catch (final Exception e) {
			e.printStackTrace();
			log.logE(TAG, "callBackStartCount : " + e.getMessage());
			// The failure is reported through transactionError on the UI thread before leaving
			// with the video not done.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((JokerlyApplicationI) getApplicationContext())
							.transactionError(-7, e.getMessage());
					backToJokerly(false);
				}
			});
		}
	}

	@Override
	public boolean logIsPeriodic() {
		return true;
	}

	@Override
	public boolean logIsDebug() {
		// Returning true makes every logE line of this activity be written.
		return true;
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
