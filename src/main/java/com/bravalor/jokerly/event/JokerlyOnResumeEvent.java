/*
 * Rebuilds the ad screen on resume from application flags. After a finished video it hides the
 * home view, shows the campaign image in the countdown and thank-you views, and may start the
 * countdown. After an interrupted video it refreshes the background. Otherwise it chooses between
 * the home view and the return screen. The countdown timer is stored both here and on the
 * application, so that the pause handler can cancel it.
 */
package com.bravalor.jokerly.event;

import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.ImageLoader;

public class JokerlyOnResumeEvent {

	private static String TAG = "JokerlyOnResumeEvent";

	

	/**
	 * Holds the timer most recently created by startCountDown.
	 */
	private static CountDownTimer countDownTimer = null;

	public static void start(ContextWrapper contextWrapper,
			JokerlyApplication application, ImageView thanks_image,
			ImageView jokerlycountdownimgview1,
			ImageView jokerlycountdownimgview2,
			RelativeLayout jokerlyIncludeCountDown,
			RelativeLayout jokerlyIncludetop,
			RelativeLayout jokerlyIncludeRetourAuJeu,
			LinearLayout jokerlylinearTxtContainer,
			LinearLayout jokerlychildcontainer, FrameLayout jokerlyHomeView,
			TextView jokerlyCountDownTxt, TextView jokerlyCountDownTxtSecond,
			TextView jokerlycountdowntxt1, TextView jokerlycountdowntxt2,
			TextView jokerlyOupsText1, TextView jokerlyOupsText2,
			TextView textHomeViewCond, Log log, ImageView jokerlyretourLogo,
			TextView jokerlyAdSelectorTitle1,
			TextView jokerlyAdSelectorTitle2, ImageView jokerlyCountDownImage,
			ImageLoader imageLoader) {
		log.logE(TAG, TAG);
		/* if is from Jokerly Video */
		if (application.isJokerlyFromMediaPlayer()) {
			log.logE(TAG, "Jokerly is from player");
			// The flag is cleared right away, so a later resume that did not come from the player
			// takes one of the other branches.
			application.setJokerlyFromMediaPlayer(false);

			/* video done */
			if (application.isVideoDone()) {
				log.logE(TAG, "Video is done");
				// The done flag is also reset, so each finished video is handled only once.
				application.setVideoDone(false);
				hideHomeView(application,
						jokerlyHomeView, textHomeViewCond);

				jokerlyIncludeCountDown.setVisibility(View.VISIBLE);

				// The click type chooses the campaign whose image fills both views. For example, 2
				// uses the second campaign. Any other value leaves both images as they were.
				switch (application.getClickType()) {
				case 1:
					imageLoader
							.DisplayImage(
									application
											.getAdSelectorBean()
											.getFirstCampaignBean()
											.getCampaignBeanAdproImageUrl(),
									application
											.getOnlineActivityInterface()
											.getActivity(),
									jokerlyCountDownImage, false);

					imageLoader
							.DisplayImage(
									application
											.getAdSelectorBean()
											.getFirstCampaignBean()
											.getCampaignBeanAdproImageUrl(),
									application
											.getOnlineActivityInterface()
											.getActivity(), thanks_image, false);

					break;
				case 2:
					imageLoader
							.DisplayImage(
									application
											.getAdSelectorBean()
											.getSecondCampaignBean()
											.getCampaignBeanAdproImageUrl(),
									application
											.getOnlineActivityInterface()
											.getActivity(),
									jokerlyCountDownImage, false);
					imageLoader
							.DisplayImage(
									application
											.getAdSelectorBean()
											.getSecondCampaignBean()
											.getCampaignBeanAdproImageUrl(),
									application
											.getOnlineActivityInterface()
											.getActivity(), thanks_image, false);
					break;
				case 3:
					imageLoader
							.DisplayImage(
									application
											.getAdSelectorBean()
											.getThirdCampaignBean()
											.getCampaignBeanAdproImageUrl(),
									application
											.getOnlineActivityInterface()
											.getActivity(),
									jokerlyCountDownImage, false);
					imageLoader
							.DisplayImage(
									application
											.getAdSelectorBean()
											.getThirdCampaignBean()
											.getCampaignBeanAdproImageUrl(),
									application
											.getOnlineActivityInterface()
											.getActivity(), thanks_image, false);
					break;

				default:
					break;
				}

				jokerlyAdSelectorTitle1.setVisibility(View.GONE);
				jokerlyAdSelectorTitle2.setVisibility(View.GONE);

				// The countdown starts only if it is not already done and the start-count status
				// is "ok", compared without regard to case.
				if (!application.isCountDownDone()
						&& application
								.getCallBackStartCount().getStatus()
								.equalsIgnoreCase("ok")) {
					log.logE(TAG, "CountDown starting...");
					startCountDown(contextWrapper, application,
							jokerlyCountDownTxt, jokerlyCountDownTxtSecond,
							jokerlycountdowntxt1, jokerlycountdowntxt2,
							jokerlyOupsText1, jokerlyOupsText2, log,
							jokerlyIncludetop);
				}// (!application.isCountDownDone())
			}// application.isVideoDone()
			else if (!application.isVideoDone()) {
				// The video did not finish. The selector background is refreshed, and the cast
				// requires the context to be a JokerlyMain.
				log.logE(TAG, "Video is interrupted");
				JokerlyMain activity = (JokerlyMain) contextWrapper;
				activity.refreshAdSelectorVideoBackground();
			}
		} // application.isJokerlyFromMediaPlayer()
		else if (application.getClickType() != null
				&& !application.isFirstLaunch()) {
			// Runs when a click type is known and this is not the first launch. The home view is
			// shown again.
			jokerlyIncludeCountDown.setVisibility(View.GONE);
			jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
			jokerlyHomeView.setVisibility(View.VISIBLE);
			textHomeViewCond.setVisibility(View.VISIBLE);
			log.logE(TAG,
					"application.getClickType()"
							+ application.getClickType());
		} else if(application.isFirstLaunch()){
			log.logE(TAG,
					"application.isFirstLaunch()" );
			// Set by an action tap in the click handler. It is cleared here so the return screen
			// is shown only once.
			if (application.isJokerlyRemerciement()) {
				log.logE(TAG  + "-FER", " isJokerlyRemerciement");
				application.setJokerlyRemerciement(false);
				jokerlyIncludeRetourAuJeu.setVisibility(View.VISIBLE);
				jokerlyIncludeCountDown.setVisibility(View.GONE);
				jokerlyHomeView.setVisibility(View.GONE);
				textHomeViewCond.setVisibility(View.GONE);

			} else {
				// First launch with no pending thank-you: the selector header, the titles and the
				// home view are shown.
				jokerlyIncludeCountDown.setVisibility(View.GONE);
				jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
				jokerlyIncludetop.setVisibility(View.VISIBLE);

				jokerlyAdSelectorTitle1.setVisibility(View.VISIBLE);
				jokerlyAdSelectorTitle2.setVisibility(View.VISIBLE);
				jokerlyHomeView.setVisibility(View.VISIBLE);
				textHomeViewCond.setVisibility(View.VISIBLE);
			}
		}
	}// start

	/**
	 * The application's visibility flag is updated together with the views, so both stay in step.
	 */
	public static void hideHomeView(JokerlyApplication application,
			FrameLayout jokerlyHomeView, TextView textHomeViewCond) {
		application.setJokerlyHomeVisible(false);
		jokerlyHomeView.setVisibility(View.GONE);
		textHomeViewCond.setVisibility(View.GONE);

	}

	/**
	 * Each call replaces the static timer and the application's timer reference. An earlier timer
	 * is not cancelled here.
	 */
	public static void startCountDown(final ContextWrapper contextWrapper,
			final JokerlyApplication application,
			final TextView jokerlyCountDownTxt,
			final TextView jokerlyCountDownTxtSecond,
			final TextView jokerlycountdowntxt1,
			final TextView jokerlycountdowntxt2,
			final TextView jokerlyOupsText1, final TextView jokerlyOupsText2,
			final Log log, final RelativeLayout jokerlyIncludetop) {
		// Marked not done first. onFinish sets it back to true.
		application.setCountDownDone(false);
		jokerlyOupsText1.setVisibility(View.GONE);
		jokerlyOupsText2.setVisibility(View.GONE);
		jokerlyCountDownTxt.setVisibility(View.VISIBLE);
		jokerlyCountDownTxtSecond.setVisibility(View.VISIBLE);
		jokerlycountdowntxt1.setVisibility(View.VISIBLE);
		jokerlycountdowntxt2.setVisibility(View.VISIBLE);
		jokerlyCountDownTxtSecond.setTextColor(Color.RED);
		jokerlyCountDownTxt.setTextColor(Color.RED);
		jokerlyIncludetop.setVisibility(View.GONE);

		// The duration is in seconds. It is 10 in debug mode; otherwise it is the ad selector's
		// delay, truncated to an int.
		long countDownDuration;
		if(Config.DEBUG_MODE)
			countDownDuration = 10L;
		else
			countDownDuration = application
				.getAdSelectorBean().getDelay().intValue();
		
		// The total is given in milliseconds, with a tick every second. For example, a 10-second
		// delay gives 10 000 ms.
		countDownTimer = new CountDownTimer(
				countDownDuration*1000L, 1000) {

			@Override
			public void onTick(long arg0) {

				// Integer division rounds down. For example, a tick with 9 400 ms left shows 9.
				final long count = arg0 / 1000;
				Log.e("countdown strings", jokerlyCountDownTxt.toString());
				jokerlyCountDownTxt.setText(String.valueOf(count));
				jokerlyCountDownTxt.postInvalidate();
				log.logE(TAG, "count : " + count);
			}//onTick

			@Override
			public void onFinish() {
				log.logE(TAG, "count is finish!");
				
				jokerlyCountDownTxt.setVisibility(View.INVISIBLE);
				jokerlyCountDownTxtSecond.setVisibility(View.INVISIBLE);
				jokerlycountdowntxt1.setVisibility(View.GONE);
				jokerlycountdowntxt2.setVisibility(View.GONE);
				jokerlyOupsText1.setVisibility(View.VISIBLE);
				jokerlyOupsText2.setVisibility(View.VISIBLE);
				application.setCountDownDone(true);
				// Clearing the application's reference tells the pause handler that there is
				// nothing left to cancel.
				application.setCountDownTimer(null);
			}
		};
		// Stored before starting, so the pause handler can cancel the timer from its first tick
		// onward.
		application.setCountDownTimer(countDownTimer);
		countDownTimer.start();
	}//startCountDown
}// OnResumeEvent
