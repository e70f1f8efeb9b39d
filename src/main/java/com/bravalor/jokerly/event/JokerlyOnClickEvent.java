/*
 * Handles a tap on the ad screen. It tells the tapped view apart by comparing its id with each
 * button passed in, and the first match wins. A return or close tap ends the session and finishes
 * the online activity. Every other action button sets the thank-you flag, may open a web page, and
 * reports a call-to-action. callToAction reads the application saved in localApplication by start,
 * so start must run before it, and each report is sent on its own background thread.
 */
package com.bravalor.jokerly.event;

import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalor.jokerly.GPSTracker;
import com.bravalor.jokerly.JokerlyApplicationI;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.JokerlyWebViewActivity;
import com.bravalor.jokerly.isonline.OnlineGeneral;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.ImageLoader;
import com.bravalor.jokerly.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class JokerlyOnClickEvent {
	private static final String LONGITUDE = "[LONGITUDE]";
	private static final String LATITUDE = "[LATITUDE]";
	/**
	 * Base address of the click record. The campaign id of the ad selector is added directly to
	 * its end, with no encoding.
	 */
	private static final String CLICK_COMMAND = "http://ads.example/Test/index.php?site=android&campagne=";

	/**
	 * Each action view must be non-null, because its id is read before a branch is chosen. Views
	 * that are passed in but never compared, such as the thumbnails, have no effect on which
	 * branch runs.
	 */
	public static void start(ContextWrapper context,
			JokerlyApplicationI application, View view,
			ImageView thanks_image, ImageView close_image,
			ImageButton jokerlyretourjeubtnretour, ImageView jokerlyretourLogo,
			RelativeLayout jokerlyIncludeRetourAuJeu,
			RelativeLayout jokerlyIncludeCountDown,
			FrameLayout jokerlyHomeView, ImageView jokerlychilditemthumb1,
			ImageView jokerlychilditemthumb2, ImageView jokerlychilditemthumb0,
			RelativeLayout root, ImageLoader imageLoader,
			ImageButton jokerlyredirectbtn, ImageButton jokerlydownloadbtn,
			ImageButton jokerlygeolocbtn, ImageButton jokerlypromobtn,
			ImageButton jokerlylikebtn, ImageButton jokerlysharebtn) {
		// Saved for callToAction, which takes no application argument and runs later in every
		// branch that reports an action.
		localApplication = application;
		Log.i("onclick", view.getId() + " clicked");
		// The return button and the close image share one path: the item is unlocked, the
		// thank-you flag is cleared, the transaction is closed, and online mode is stopped. Then
		// both overlays are hidden and the hosting online activity is finished.
		if (jokerlyretourjeubtnretour.getId() == view.getId() || close_image.getId() == view.getId()) {
			Log.i("Paul's log", "retour clicked " + jokerlyretourjeubtnretour.toString());
			application.getJokerlyApplicationI().setJokerlyItemUnlocked(true);
			application.getJokerlyApplicationI().setJokerlyRemerciement(false);
			application.transactionDone();
			OnlineGeneral.stopOnline(context);
			jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
			jokerlyIncludeCountDown.setVisibility(View.GONE);
			application.getJokerlyApplicationI().getOnlineActivityInterface()
					.getActivity().finish();

		} else if (jokerlyredirectbtn.getId() == view.getId() || thanks_image.getId() == view.getId()) {
			// The thank-you flag is raised before the web page opens, so the screen shown on
			// return can use it.
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			Log.i("Paul's log", "redirect clikcked");
			Intent _webIntent = new Intent();
			_webIntent.setClass(view.getContext(), JokerlyWebViewActivity.class);
			_webIntent.putExtra("url", application.getJokerlyApplicationI()
					.getCallBackEndCount().getUrlRedirection());
			_webIntent.putExtra("title", "Redirection");
			view.getContext().startActivity(_webIntent);
			
			
			// record the click
			String compaignId = application.getJokerlyApplicationI().getAdSelectorBean().getAdSelectorId();
			// The client and the request are built on the calling thread. Only execute runs on the
			// worker thread.
			final HttpClient httpclient = new DefaultHttpClient();
			// Prepare a request object
			final HttpGet httpget;
			httpget = new HttpGet(CLICK_COMMAND + compaignId);
			// Sent on a new thread, as the network may not be used on the UI thread. A failure is
			// only printed, and the call-to-action below is still sent.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						httpclient.execute(httpget);
					} catch (Exception  ex) {
						ex.printStackTrace();
					}
				}
			}).start();
			
			// Runs right after the click-record thread is started, without waiting for it. The two
			// requests therefore go out in no fixed order.
			callToAction("REDIRECT");
		} else if (jokerlylikebtn.getId() == view.getId()) {
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			// The cast only works when the context is a JokerlyMain. Any other ContextWrapper
			// throws ClassCastException here.
			JokerlyMain jokerlyMain = (JokerlyMain) context;
			jokerlyMain.doFacebookLike();
			callToAction("LIKE");
		} else if (jokerlysharebtn.getId() == view.getId()) {
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			JokerlyMain jokerlyMain = (JokerlyMain) context;
			jokerlyMain.doFacebookShare();
			callToAction("SHARE");
		} else if (jokerlydownloadbtn.getId() == view.getId()) {
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			Intent _webIntent = new Intent();
			_webIntent.setClass(view.getContext(), JokerlyWebViewActivity.class);
			_webIntent.putExtra("url", application.getJokerlyApplicationI()
					.getCallBackEndCount().getUrlDownload());
			_webIntent.putExtra("title", "Download");
			view.getContext().startActivity(_webIntent);
			callToAction("DOWNLOAD");
		} else if (jokerlygeolocbtn.getId() == view.getId()) {
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			String geoUrl = application.getJokerlyApplicationI()
					.getCallBackEndCount().getUrlGeolocalisation();

			// A null or blank URL skips the substitution and is passed on unchanged to the web
			// view.
			if (geoUrl != null && !"".equals(geoUrl.trim())) {
				//check if longitude or latitude placeholders are present
				int longitudeIndex = geoUrl.indexOf(LONGITUDE);
				int latitudeIndex = geoUrl.indexOf(LATITUDE);
				
				// GPSTracker is only created when at least one placeholder is present. For
				// example, a URL with "lon=[LONGITUDE]" and a longitude of 2.35 becomes
				// "lon=2.35". String.replace changes every occurrence of the placeholder.
				if (longitudeIndex >= 0 || latitudeIndex >= 0) { // placeholder present
					GPSTracker gps = new GPSTracker(context);
					// check if GPS enabled
					if (gps.canGetLocation()) {

						double longitude = gps
								.getLongitude();

						double latitude = gps.getLatitude();
						
						// Each placeholder is checked on its own, so a URL holding only the
						// latitude token leaves the longitude alone.
						if (longitudeIndex >= 0) {
							geoUrl = geoUrl.replace(LONGITUDE, Double.toString(longitude));
						}
						
						if (latitudeIndex >= 0) {
							geoUrl = geoUrl.replace(LATITUDE, Double.toString(latitude));
						}

					} else {
						// can't get location
						// GPS or Network is not enabled
						// Ask user to enable GPS/network in settings
						gps.showSettingsAlert();
					}

				}
			}
			
			// This is reached even when no location was available. In that case the page opens
			// with the placeholders still in the URL, while the settings alert is shown.
			Intent _webIntent = new Intent();
			_webIntent.setClass(view.getContext(), JokerlyWebViewActivity.class);
			_webIntent.putExtra("url", geoUrl);
			_webIntent.putExtra("title", "Geolocalisation");
			view.getContext().startActivity(_webIntent);
			callToAction("GEOLOC");
		} else if (jokerlypromobtn.getId() == view.getId()) {
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			Intent _webIntent = new Intent();
			_webIntent.setClass(view.getContext(), JokerlyWebViewActivity.class);
			_webIntent.putExtra("url", application.getJokerlyApplicationI()
					.getCallBackEndCount().getUrlPromotion());
			_webIntent.putExtra("title", "Promotion");
			view.getContext().startActivity(_webIntent);
			callToAction("PROMO");

		} else if (jokerlyretourLogo.getId() == view.getId()) {
			application.getJokerlyApplicationI().setJokerlyRemerciement(true);
			// A redirection URL equal to "" opens nothing and sends no call-to-action, though the
			// thank-you flag is already set. A null URL is not equal to "", so it still opens a
			// page.
			if (!"".equals(application.getJokerlyApplicationI().getCallBackEndCount()
					.getUrlRedirection())) {
				Intent _webIntent = new Intent();
				_webIntent.setClass(view.getContext(),
						JokerlyWebViewActivity.class);
				_webIntent.putExtra("url", application
						.getJokerlyApplicationI().getCallBackEndCount()
						.getUrlRedirection());
				_webIntent.putExtra("title", "Redirection");
				view.getContext().startActivity(_webIntent);
				callToAction("BIGLOGO");
			}

		} else if (jokerlyHomeView.isShown()) {
			// Reached only when the view matched no button and the home view is on screen. It
			// stops the root layout from taking further taps.
			root.setClickable(false);

		}
	}
	
	
	/**
	 * Sends the call-to-action of the watched campaign to the server in the background.
	 * 
	 * @param type the kind of action performed
	 */
	private static void callToAction(String type){

		// Always the value saved by the most recent start call.
		JokerlyApplicationI application = localApplication;
		int campaignID = 0;
		// Config.watchedVideoID chooses which campaign is reported. For example, 2 reports the
		// second campaign's id. Any value outside 1 to 3 leaves campaignID at 0.
		if (Config.watchedVideoID == 1) {
			campaignID = application.getJokerlyApplicationI()
					.getAdSelectorBean().getFirstCampaignBean()
					.getCampaignBeanCampaignId();
		}
		if (Config.watchedVideoID == 2) {
			campaignID = application.getJokerlyApplicationI()
					.getAdSelectorBean().getSecondCampaignBean()
					.getCampaignBeanCampaignId();
		}
		if (Config.watchedVideoID == 3) {
			campaignID = application.getJokerlyApplicationI()
					.getAdSelectorBean().getThirdCampaignBean()
					.getCampaignBeanCampaignId();
		}
		Log.d("compaignID", campaignID + "");
		
		// Built from the editor id, the campaign id and the action type, such as "LIKE".
		final String url = Utils.getCallToActionUrl(Config.webeditorid, campaignID, type);
		Log.d("call-to-action", "ready to send to server for record");
		Log.d("call-to-action", "url: "+url);
		
		// The network call runs off the UI thread. A failure is only printed, and the caller is
		// never told of it.
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet get = new HttpGet(url);
					Log.d("call-to-action", "start get request");
					HttpResponse resp = httpClient.execute(get);
					String respStr = EntityUtils.toString(resp.getEntity());
					Log.d("call-to-action", "response: "+respStr);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
			}
			
		}).start();
	}

	/**
	 * Static, so it holds the last application passed to start for the whole process.
	 */
	private static JokerlyApplicationI localApplication;
	public static String CUSTOM_ACTION_PLAYER = "com.bravalor.jokerly.CUSTOM_ACTION_PLAYER";
}
