/*
 * Static handlers for the lifecycle and click events of the activities that show ads, videos and a
 * countdown, which switch panels between visible and gone and move state through the shared
 * JokerlyApplication held by the application interface. A click on an action button sets the
 * thanks flag and opens a web page; on the next resume during a first launch, that flag brings up
 * the return-to-game panel. Coming back from the media player with the video done shows the chosen
 * campaign's image and starts a countdown. Pausing cancels that countdown and marks it done, so a
 * later resume does not restart it.
 */
package com.bravalor.jokerly.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.bravalor.jokerly.GPSTracker;
import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyApplicationI;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.JokerlyMediaPlayer;
import com.bravalor.jokerly.JokerlyWebViewActivity;
import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.isonline.OnlineGeneral;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.Connectivity;
import com.bravalor.jokerly.utils.FileUtils;
import com.bravalor.jokerly.utils.FilenameUtils;
import com.bravalor.jokerly.utils.ImageLoader;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EventUtil {

	public static String CUSTOM_ACTION_PLAYER = "com.bravalor.jokerly.CUSTOM_ACTION_PLAYER";
	protected static File mCacheDir = null;
	/**
	 * Read once, when EventUtil is first initialized, so later changes to JokerlyMain.context are
	 * not seen here; a null there at that moment stays null.
	 */
	static Context context = JokerlyMain.context;
	protected Bundle savedInstanceState;
	private static String OnClickVideoTAG = "JokerlyOnClickVideoEvent";
	private static String OnPauseTAG = "JokerlyOnPauseEvent";
	private static String OnRestartTAG = "JokerlyOnRestartEvent";
	private static String OnResumeTAG = "JokerlyOnResumeEvent";
	/**
	 * Holds the most recently started timer; each call to startCountDown replaces it, and the same
	 * object is also stored in the application, which is where pause cancels it.
	 */
	private static CountDownTimer countDownTimer = null;
	private static final String CLICK_COMMAND = "http://tracking.example/Test/index.php?site=android&campagne=";
	
	/**
	 * Placeholders that the geolocation URL may contain; each is replaced by the device
	 * coordinates before the page is opened.
	 */
	private final static String LATITUDE = "[LATITUDE]";
	private final static String LONGITUDE = "[LONGITUDE]";

	/**
	 * Finds which button was clicked by comparing view ids in a fixed order, and the first match
	 * wins. A click on no listed button only turns off root clickability, and only while the home
	 * view is shown. Every action button except the return button sets the thanks flag before
	 * leaving, which JokerlyOnResumeEvent reads later.
	 */
	public static void JokerlyOnClickEvent(ContextWrapper jokerlyContext,
			final JokerlyApplicationI applicationInterface, View view,
			ImageButton jokerlyretourjeubtnretour, ImageView jokerlyretourLogo,
			RelativeLayout jokerlyIncludeRetourAuJeu,
			RelativeLayout jokerlyIncludeCountDown,
			FrameLayout jokerlyHomeView, ImageView jokerlychilditemthumb1,
			ImageView jokerlychilditemthumb2, ImageView jokerlychilditemthumb0,
			RelativeLayout root, ImageLoader imageLoader,
			ImageButton jokerlyredirectbtn, 
			ImageButton jokerlydownloadbtn,
			ImageButton jokerlygeolocbtn,
			ImageButton jokerlypromobtn, 
			ImageButton jokerlylikebtn,
			ImageButton jokerlysharebtn) {

			

			if (jokerlyretourjeubtnretour.getId() == view.getId()) {
				// The return button unlocks the item, clears the thanks flag, reports the
				// transaction, stops the online session and finishes the online activity, so the
				// user leaves the ad screen.
				applicationInterface.getJokerlyApplicationI()
						.setJokerlyItemUnlocked(true);
				applicationInterface.getJokerlyApplicationI()
						.setJokerlyRemerciement(false);
				applicationInterface.transactionDone();
				OnlineGeneral.stopOnline(jokerlyContext);
				jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
				jokerlyIncludeCountDown.setVisibility(View.GONE);
				applicationInterface.getJokerlyApplicationI()
						.getOnlineActivityInterface().getActivity()
						.finish();
			}else if(jokerlyredirectbtn.getId() == view.getId()){
				applicationInterface.getJokerlyApplicationI()
				.setJokerlyRemerciement(true);
				
				Intent intent = new Intent();
				intent.setClass(view.getContext(), JokerlyWebViewActivity.class);
				intent.putExtra("url", applicationInterface.getJokerlyApplicationI().getCallBackEndCount().getUrlRedirection());
				intent.putExtra("title", "Redirection");
				view.getContext().startActivity(intent);
				
				// The campaign id is appended to the tracking URL as is, without encoding. The
				// request runs on its own thread, as the network may not be used on the UI thread;
				// any failure of it is ignored, and the web view has already been started by then.
				String campagneId = applicationInterface.getJokerlyApplicationI().getAdSelectorBean().getAdSelectorId();
				
				final HttpClient httpclient = new DefaultHttpClient();
		        // Prepare a request object
		        final HttpGet httpget = new HttpGet(CLICK_COMMAND + campagneId); 

		        // Execute the request
		        new Thread(new Runnable() {
		            @Override
		            public void run() {
		                try {
		                    httpclient.execute(httpget);            
		                } catch (Exception e) {

		                }
		            }
		        }).start();
			}else if(jokerlylikebtn.getId() == view.getId()){
				applicationInterface.getJokerlyApplicationI()
				.setJokerlyRemerciement(true);
				
				JokerlyMain jokerlyMain = (JokerlyMain) jokerlyContext;
				jokerlyMain.doFacebookLike();	
				
			}else if(jokerlysharebtn.getId() == view.getId()){
				applicationInterface.getJokerlyApplicationI()
				.setJokerlyRemerciement(true);
				
				JokerlyMain jokerlyMain = (JokerlyMain) jokerlyContext;
				jokerlyMain.doFacebookShare();
			}else if(jokerlydownloadbtn.getId() == view.getId()){
				applicationInterface.getJokerlyApplicationI()
				.setJokerlyRemerciement(true);
				
				Intent intent = new Intent();
				intent.setClass(view.getContext(), JokerlyWebViewActivity.class);
				intent.putExtra("url", applicationInterface.getJokerlyApplicationI().getCallBackEndCount().getUrlDownload());
				intent.putExtra("title", "Download");
				view.getContext().startActivity(intent);
			}else if(jokerlygeolocbtn.getId() == view.getId()){
				applicationInterface.getJokerlyApplicationI().setJokerlyRemerciement(true);
				
				String url= applicationInterface.getJokerlyApplicationI().getCallBackEndCount().getUrlGeolocalisation();
				
				// A null or blank URL skips the substitution and is passed to the web view
				// unchanged.
				if(url != null && !"".equals(url.trim()))
				{	
					int indexLong = url.indexOf(LONGITUDE);
					int indexLat = url.indexOf(LATITUDE);
					
					// GPS is only queried when at least one placeholder is present. String.replace
					// swaps every occurrence; for example "...?lat=[LATITUDE]&lng=[LONGITUDE]" at
					// 48.85, 2.35 becomes "...?lat=48.85&lng=2.35".
					if(indexLong >= 0 || indexLat >= 0)
					{
						GPSTracker gps = new GPSTracker(jokerlyContext);
			            // check if GPS enabled     
			            if(gps.canGetLocation()){
			            	double longitude = gps.getLongitude();
			            	double latitude = gps.getLatitude();
			                
			            	if(indexLong >= 0)  
			            		url = url.replace(LONGITUDE,Double.toString(longitude));
			            	if(indexLat >= 0)
			            		url = url.replace(LATITUDE,Double.toString(latitude));
			            	
			            }else{
			            	// can't get location
			                // GPS or Network is not enabled
			                // Ask user to enable GPS/network in settings
			                gps.showSettingsAlert();
			            }
					}
				}
				
				Intent intent = new Intent();
				intent.setClass(view.getContext(), JokerlyWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "Geolocalisation");
				view.getContext().startActivity(intent);
				
			}else if(jokerlypromobtn.getId() == view.getId()){
				applicationInterface.getJokerlyApplicationI()
				.setJokerlyRemerciement(true);
				
				Intent intent = new Intent();
				intent.setClass(view.getContext(), JokerlyWebViewActivity.class);
				intent.putExtra("url", applicationInterface.getJokerlyApplicationI().getCallBackEndCount().getUrlPromotion());
				intent.putExtra("title", "Promotion");
				view.getContext().startActivity(intent);
			}else if (jokerlyHomeView.isShown()) {
				root.setClickable(false);				 
			}
	}

	/**
	 * On an Edge connection a warning dialog comes first and the video plays once it is closed; on
	 * any other connection the video plays at once.
	 */
	public static void JokerlyOnClickVideoEvent(
			final JokerlyApplicationI applicationInterface, Context jokerlyContext, Log jokerlyLog) {
		jokerlyLog.logE(OnClickVideoTAG, OnClickVideoTAG);
		JokerlyApplication jokerlyApplication = applicationInterface
				.getJokerlyApplicationI();
		Activity activity = jokerlyApplication.getOnlineActivityInterface()
				.getActivity();
		if (Connectivity.isConnectionEdge(jokerlyContext)) {
			EventUtil.showAlertMessageInUiThread(jokerlyApplication, activity);
		} else {
			playVideo(jokerlyApplication);
		}
	}

	/**
	 * The player activity is started only when the video number equals 1 or 2; any other value
	 * builds the intent but starts nothing. NO_HISTORY keeps the player out of the back stack once
	 * the user leaves it.
	 */
	static void playVideo(JokerlyApplication jokerlyApplication) {
		Intent intent = new Intent(jokerlyApplication
				.getOnlineActivityInterface().getActivity(),
				JokerlyMediaPlayer.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("videoId", jokerlyApplication.getCallBackClickVideo()
				.getNumVideo().toString());
		if (jokerlyApplication.getCallBackClickVideo().getNumVideo()
				.equals(1)) {
			jokerlyApplication.getOnlineActivityInterface().getActivity()
					.startActivity(intent);
		} else if (jokerlyApplication.getCallBackClickVideo().getNumVideo()
				.equals(2)) {
			jokerlyApplication.getOnlineActivityInterface().getActivity()
					.startActivity(intent);
		}
	}

	private static void showAlertMessageInUiThread(
			final JokerlyApplication application, final Activity activity) {
		// The dialog must be built on the UI thread, and this method may be called from another
		// thread, so the work is posted to the activity.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						activity);
				alertDialog.setTitle("Attention");
				alertDialog
						.setMessage("Nous ne garantissons pas le bon fonctionnement de Jokerly sur l'Edge.\n Passez en 3G, 4G ou Wifi pour des vid\u00c8os plus fluides.");
				// The only button closes the dialog and then plays the video, so the warning never
				// stops playback.
				alertDialog.setPositiveButton("Fermer",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								EventUtil.playVideo(application);
							}
						});
				alertDialog.show();
			}
		});
	}

	/**
	 * Only on the first launch: the cache directory is looked up with the static context, stored
	 * in the application and emptied if it exists. A JokerlyException from either step is printed
	 * and the launch continues.
	 */
	public static void JokerlyOnCreateEvent(Bundle savedInstanceState,
			JokerlyApplication jokerlyApplication) {
		if (jokerlyApplication.isFirstLaunch()) {
			try {
				mCacheDir = FilenameUtils.getCache(context);
				jokerlyApplication.setCacheDirectory(mCacheDir);
				if (mCacheDir.exists()) {
					FileUtils.cleanDirectory(mCacheDir);
				}
			} catch (JokerlyException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A timer that is still running is cancelled and marked done. That stops a later resume from
	 * starting a fresh countdown, since JokerlyOnResumeEvent only starts one when isCountDownDone
	 * is false.
	 */
	public static void JokerlyOnPauseEvent(
			JokerlyApplication jokerlyApplication, Log jokerlyLog) {
		if (jokerlyApplication.getCountDownTimer() != null) {
			jokerlyLog.logE(OnPauseTAG, "count is still running, canceling...");
			jokerlyApplication.getCountDownTimer().cancel();
			jokerlyApplication.setCountDownTimer(null);
			jokerlyApplication.setCountDownDone(true);
		}

	}

	/**
	 * The media player is reset and then released, and the YouTube player is released. The
	 * caller's references still point to the released players, so they must not be used after
	 * this.
	 */
	public void JokerlyOnPauseEvent(JokerlyApplication jokerlyApplication,
			Log jokerlyLogClass, MediaPlayer mJokerlyPlayer,
			YouTubePlayer mJokerlyYouTubePlayer) {
		jokerlyLogClass.logE(OnPauseTAG, "JokerlyMediaPlayer/JokerlyOnPauseEvent");
		if (mJokerlyPlayer != null) {
			mJokerlyPlayer.reset();
			mJokerlyPlayer.release();
		}
		if (mJokerlyYouTubePlayer != null) {
			mJokerlyYouTubePlayer.release();
		}

	}

	/**
	 * Puts the screen back to its home state by hiding the countdown and return panels and showing
	 * the home view and its text.
	 */
	public static void JokerlyOnRestartEvent(JokerlyApplication jokerlyApplication, 
			RelativeLayout includeCountDown,
			FrameLayout homeview, 
			TextView textHomeView,
			RelativeLayout jokerlyIncludeRetourAuJeu,
			Log jokerlyLogClass) {
		jokerlyLogClass.logE(OnRestartTAG, OnRestartTAG);
		includeCountDown.setVisibility(View.GONE);
		jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
		homeview.setVisibility(View.VISIBLE);
		textHomeView.setVisibility(View.VISIBLE);
	}

	/**
	 * Picks the screen state from the application's flags. Coming back from the player clears the
	 * from-player flag; a finished video leads to the countdown screen, and an interrupted one
	 * makes JokerlyMain refresh its background. Otherwise, a known click type outside the first
	 * launch goes back to home. A first launch shows either the return panel, when the thanks flag
	 * is set, or the full home screen with the ad titles.
	 */
	public static void JokerlyOnResumeEvent(ContextWrapper jokerlyContext,
			JokerlyApplication jokerlyApplication,
			ImageView jokerlycountdownimgview1,
			ImageView jokerlycountdownimgview2,
			RelativeLayout includeCountDown, RelativeLayout includetop,
			RelativeLayout includeRetourAuJeu, LinearLayout linearTxtContainer,
			LinearLayout childcontainer, FrameLayout homeview,
			TextView countTxtFirst, TextView countTxtSecond,
			TextView countTxtFirst2, TextView countTxtSecond2,
			TextView secondTextOups1, TextView secondTextOups2,
			TextView textHomeView, Log jokerlyLog,
			ImageView jokerlyretourLogo, TextView jokerlyAdSelectorTitleTxt1,
			TextView jokerlyAdSelectorTitleTxt2,
			ImageView jokerlyCountDownImage, ImageLoader imageLoader) {

		jokerlyLog.logE(OnResumeTAG, OnResumeTAG);
		if (jokerlyApplication.isJokerlyFromMediaPlayer()) {
			jokerlyLog.logE(OnResumeTAG, "Jokerly is from player");
			jokerlyApplication.setJokerlyFromMediaPlayer(false);
			if (jokerlyApplication.isVideoDone()) {
				jokerlyLog.logE(OnResumeTAG, "Video is done");
				// The done flag is consumed here, so a second resume does not show the countdown
				// screen again.
				jokerlyApplication.setVideoDone(false);
				hideHomeView(jokerlyApplication,
						homeview, textHomeView);
				includeCountDown.setVisibility(View.VISIBLE);
				// Click types 1, 2 and 3 load the image of the first, second and third campaign
				// into the countdown image view; any other value leaves the image as it was.
				switch (jokerlyApplication.getClickType()) {
				case 1:
					imageLoader.DisplayImage(jokerlyApplication
							.getAdSelectorBean().getFirstCampaignBean()
							.getCampaignBeanAdproImageUrl(),
							jokerlyApplication.getOnlineActivityInterface()
									.getActivity(), jokerlyCountDownImage,
							false);
					break;
				case 2:
					imageLoader.DisplayImage(jokerlyApplication
							.getAdSelectorBean().getSecondCampaignBean()
							.getCampaignBeanAdproImageUrl(),
							jokerlyApplication.getOnlineActivityInterface()
									.getActivity(), jokerlyCountDownImage,
							false);
					break;
				case 3:
					imageLoader.DisplayImage(jokerlyApplication
							.getAdSelectorBean().getThirdCampaignBean()
							.getCampaignBeanAdproImageUrl(),
							jokerlyApplication.getOnlineActivityInterface()
									.getActivity(), jokerlyCountDownImage,
							false);
					break;
				default:
					break;
				}
				jokerlyAdSelectorTitleTxt1.setVisibility(View.GONE);
				jokerlyAdSelectorTitleTxt2.setVisibility(View.GONE);
				// The countdown starts only if none has finished or been cancelled by a pause, and
				// the start-count callback's status is "ok", compared ignoring case.
				if (!jokerlyApplication.isCountDownDone()
						&& jokerlyApplication.getCallBackStartCount()
								.getStatus().equalsIgnoreCase("ok")) {
					jokerlyLog.logE(OnResumeTAG, "CountDown starting...");
					startCountDown(jokerlyContext, jokerlyApplication, countTxtFirst,
							countTxtSecond, countTxtFirst2, countTxtSecond2,
							secondTextOups1, secondTextOups2, jokerlyLog,
							includetop);

				}
			} else if (jokerlyApplication.isVideoDone() == false) {
				jokerlyLog.logE(OnResumeTAG, "Video is interrupted");
				((JokerlyMain)jokerlyContext).refreshAdSelectorVideoBackground();
			}
		} else {
			if (jokerlyApplication.getClickType() != null
					&& !jokerlyApplication.isFirstLaunch()) {
				includeCountDown.setVisibility(View.GONE);
				includeRetourAuJeu.setVisibility(View.GONE);
				homeview.setVisibility(View.VISIBLE);
				textHomeView.setVisibility(View.VISIBLE);
				jokerlyLog.logE(OnResumeTAG, "application.getClickType()"
						+ jokerlyApplication.getClickType());
			} else if (jokerlyApplication.isFirstLaunch()) {
				jokerlyLog.logE(OnResumeTAG, "application.isFirstLaunch()");
				// The thanks flag, set by an action button click, is cleared here so the return
				// panel appears on one resume only.
				if (jokerlyApplication.isJokerlyRemerciement()) {
					jokerlyLog.logE(OnResumeTAG + "-FER",
							" isJokerlyRemerciement");
					jokerlyApplication.setJokerlyRemerciement(false);
					includeRetourAuJeu.setVisibility(View.VISIBLE);
					includeCountDown.setVisibility(View.GONE);
					
					homeview.setVisibility(View.GONE);
					textHomeView.setVisibility(View.GONE);
				} else {
					
					includeCountDown.setVisibility(View.GONE);
					includeRetourAuJeu.setVisibility(View.GONE);
					includetop.setVisibility(View.VISIBLE);
					jokerlyAdSelectorTitleTxt1.setVisibility(View.VISIBLE);
					jokerlyAdSelectorTitleTxt2.setVisibility(View.VISIBLE);
					homeview.setVisibility(View.VISIBLE);
					textHomeView.setVisibility(View.VISIBLE);

				}
			}
		}

	}

	/**
	 * Also records in the application that home is no longer visible, which the view changes alone
	 * would not tell other code.
	 */
	public static void hideHomeView(JokerlyApplication jokerlyApplication,
			FrameLayout homeview, TextView textHomeView) {
		jokerlyApplication.setJokerlyHomeVisible(false);
		homeview.setVisibility(View.GONE);
		textHomeView.setVisibility(View.GONE);
	}

	/**
	 * Resets the done flag, shows the count texts in red, hides the oops texts and the top panel,
	 * and then runs a timer that ticks once a second. The duration in seconds is 10 in debug mode
	 * and otherwise the ad selector delay.
	 */
	public static void startCountDown(ContextWrapper jokerlyContext,
			final JokerlyApplication jokerlyApplication, 
			final TextView countTxtFirst,
			final TextView countTxtSecond,
			final TextView countTxtFirst2,
			final TextView countTxtSecond2, 
			final TextView secondTextOups1,
			final TextView secondTextOups2, Log jokerlyLog,
			RelativeLayout includetop) {
		jokerlyApplication.setCountDownDone(false);
		secondTextOups1.setVisibility(View.GONE);
		secondTextOups2.setVisibility(View.GONE);
		countTxtFirst.setVisibility(View.VISIBLE);
		countTxtSecond.setVisibility(View.VISIBLE);
		countTxtFirst2.setVisibility(View.VISIBLE);
		countTxtSecond2.setVisibility(View.VISIBLE);
		countTxtSecond.setTextColor(Color.RED);
		countTxtFirst.setTextColor(Color.RED);
		includetop.setVisibility(View.GONE);
		final Log jLog = jokerlyLog;
		long timer = 0;
		if (Config.DEBUG_MODE) {
			timer = 10;
		} else {
			timer = jokerlyApplication.getAdSelectorBean().getDelay().intValue();
		}
		// Seconds to milliseconds: a delay of 30 gives 30000 ms and about 30 ticks.
		long timerMilliseconds = timer * 1000;
		countDownTimer = new CountDownTimer(timerMilliseconds, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division rounds down, so 29999 ms left shows 29 and the last ticks may
				// show 0.
				long count = millisUntilFinished / 1000;
				countTxtFirst.setText(String.valueOf(count));
				jLog.logE(OnResumeTAG, "count : " + count);
			}

			@Override
			public void onFinish() {
				jLog.logE(OnResumeTAG, "count is finish!");
				countTxtFirst.setVisibility(View.INVISIBLE);
				countTxtSecond.setVisibility(View.INVISIBLE);
				countTxtFirst2.setVisibility(View.GONE);
				countTxtSecond2.setVisibility(View.GONE);
				secondTextOups1.setVisibility(View.VISIBLE);
				secondTextOups2.setVisibility(View.VISIBLE);

				jokerlyApplication.setCountDownDone(true);
				jokerlyApplication.setCountDownTimer(null);
			}
		};
		// Stored in the application before start so that JokerlyOnPauseEvent can find and cancel
		// it.
		jokerlyApplication.setCountDownTimer(countDownTimer);
		countDownTimer.start();
	}

}
