/*
 * Runs an ad-selector activity that offers one or two sponsor video campaigns, then a countdown
 * screen and a thanks screen, and reports each step to a web service. onCreate copies the Config
 * values into fields, builds the layouts and starts getSelectorBean on a worker thread.
 * getSelectorBean builds a query URL, reads a JokerlyBean through a Gson-backed RestTemplate, and
 * posts showAdSelector back to the UI thread. A card click runs callBackClickVideo, and a click on
 * the countdown runs callBackEndCountDown, whose OK answer leads to switchToThanksScreen, where
 * callBackEndCount decides which action buttons appear; like and share go through Facebook
 * sessions. State shared across screens lives in the JokerlyApplication from getJokerlyApplication
 * (selector bean, click type, countdown timer, flags), and every network call runs off the UI
 * thread, with view changes posted back through runOnUiThread or progressDialogHandler.
 */
package com.bravalor.jokerly;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.bravalor.jokerly.bean.CampaignBean;
import com.bravalor.jokerly.bean.JokerlyBean;
import com.bravalor.jokerly.bean.JokerlyCallBackClickVideo;
import com.bravalor.jokerly.bean.JokerlyCallBackEndCount;
import com.bravalor.jokerly.bean.JokerlyCheckVideoJSON;
import com.bravalor.jokerly.event.JokerlyOnClickEvent;
import com.bravalor.jokerly.event.JokerlyOnClickVideoEvent;
import com.bravalor.jokerly.event.JokerlyOnCreateEvent;
import com.bravalor.jokerly.event.JokerlyOnPauseEvent;
import com.bravalor.jokerly.event.JokerlyOnRestartEvent;
import com.bravalor.jokerly.event.JokerlyOnResumeEvent;
import com.bravalor.jokerly.exception.JokerlyException;
import com.bravalor.jokerly.exception.Log;
import com.bravalor.jokerly.exception.LogInterface;
import com.bravalor.jokerly.isonline.OnlineActivityInterface;
import com.bravalor.jokerly.isonline.OnlineGeneral;
import com.bravalor.jokerly.isonline.OnlineReceiverInterface;
import com.bravalor.jokerly.layout.Jokerly_countdown;
import com.bravalor.jokerly.layout.Jokerly_home;
import com.bravalor.jokerly.layout.Jokerly_message;
import com.bravalor.jokerly.layout.Jokerly_notconnected;
import com.bravalor.jokerly.layout.Jokerly_retouraujeu;
import com.bravalor.jokerly.layout.Jokerly_top;
import com.bravalor.jokerly.utils.Config;
import com.bravalor.jokerly.utils.Connectivity;
import com.bravalor.jokerly.utils.DeviceUuidFactory;
import com.bravalor.jokerly.utils.DownloadImagesTask;
import com.bravalor.jokerly.utils.FetchImages;
import com.bravalor.jokerly.utils.FileUtils;
import com.bravalor.jokerly.utils.FilenameUtils;
import com.bravalor.jokerly.utils.ImageLoader;
import com.bravalor.jokerly.utils.Utils;
import com.bravalor.jokerly.views.JokerlyDialog;
import com.bravalor.jokerly.ws.JokerlyRestService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.springframework.http.MediaType;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

import zzxxzzz.ky;

public class JokerlyMain extends Activity implements View.OnClickListener,
		LogInterface, OnlineActivityInterface {
	/**
	 * Values for the from argument carried through showHomeView, getSelectorBean and
	 * showAdSelector. Only EXPIREDCOUNTDOWN makes showHomeView start a fetch of its own, and only
	 * FROM_OTHER lets a single campaign start video 1 without a click.
	 */
	private static final int SHOW_HOMEVIEW_FROM_BACK = 1;
	private static final int SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN = 2;
	public static final int SHOW_HOMEVIEW_FROM_OTHER = 3;
	/**
	 * URL pieces copied from Config by init(). Every request URL starts as http + server + ":" +
	 * port, followed by the path fragments below, each one followed by its value.
	 */
	private String jokerlyhttp;
	private String jokerlyserver;
	private String jokerlyport;
	/**
	 * Click-callback fragments: callBackClickVideo puts the campaign id after clickmidle, the ad
	 * selector id after clickadsid and the video number after videonum.
	 */
	private String jokerlycallbackclickmidle;
	private String jokerlycallbackclickadsid;
	private String jokerlycallbackvideonum;
	/**
	 * End-count fragments, which callBackEndCountDown appends in the order they are declared here,
	 * each one followed by its value; memberid is appended with no value after it, so the countid
	 * fragment comes straight after it.
	 */
	private String jokerlycallbackendcountmidle;
	private String jokerlycallbackendcountcampaignid;
	private String jokerlycallbackendcountcampaignitemref;
	private String jokerlycallbackendcountcampaignchallenge;
	private String jokerlycallbackendcountcampaignmemberid;
	private String jokerlycallbackendcountcampaigncountid;
	private String jokerlycallbackendcountcampaignadselectorid;
	private String jokerlycallbackendcountcampaignnumvideo;
	/**
	 * Selector request path: getSelectorBean puts the device UUID right after jokerlymidle, and
	 * puts jokerlyendurl after the webeditorid value.
	 */
	private String jokerlymidle;
	private String jokerlyendurl;
	/**
	 * Bean from the latest getSelectorBean, stored even when its error code is not OK. It survives
	 * recreation through the "jokerlyBean" key of the saved instance state, and getVersionMessage
	 * reads it.
	 */
	JokerlyBean jokerlyBean;
	String ad_id = "";
	private String drawable_url;
	private static String TAG = "JokerlyMain";
	private JokerlyApplication application;
	private String webeditorid;
	public static final int ADSELECTOR_MARGIN_BOTTOM = 0;
	/**
	 * Set to the application context in onCreate before init() runs, so the getDeviceUuid call
	 * made by init takes the DeviceUuidFactory branch. saveToFile also uses it to find the cache
	 * directory.
	 */
	public static Context context;
	private String serverVersion;
	/**
	 * Created together with the activity on the main thread, so messages posted to it run on the
	 * UI thread; only getHandler exposes it.
	 */
	private Handler handler = new Handler();
	/**
	 * Built lazily by getPool with poolSize worker threads, and shut down and nulled in onDestroy,
	 * so a later getPool call builds a new pool.
	 */
	protected int poolSize = 2;
	protected ExecutorService pool = null;

	/**
	 * Built lazily by getImageLoader over the application cache directory and the shared pool.
	 */
	private ImageLoader imageLoader = null;

	// Facebook
	/** FB = Facebook */
	private static final int sfFB_ACTION_NOTHING = 0;
	/**
	 * Values of facebookAction. doFacebookLike and doFacebookShare set them, and like() and
	 * share() set the field back to NOTHING once they have run.
	 */
	private static final int sfFB_ACTION_LIKE = 1;
	private static final int sfFB_ACTION_SHARE = 2;
	/** FB_PERMISSIONS = Facebook Permissions */
	private static final List<String> sfFB_PERMISSIONS = Arrays.asList(
			"publish_actions", "publish_stream");
	/** FB_Action = Facebook Action for Callback */
	private int facebookAction = sfFB_ACTION_NOTHING;
	/**
	 * Session that doFacebookAction reuses before asking the SDK for its active one;
	 * onActivityResult forwards every activity result to it.
	 */
	private Session facebookSession;
	/**
	 * Stops like() and share() from starting a second request while one is running. like() clears
	 * it on its worker thread once the response arrives, and share() clears it as soon as the
	 * dialog has been shown.
	 */
	private boolean facebookInProgress = false;

	/**
	 * Counter used as a prefix on lifecycle log lines. It is pre-incremented, so the first line,
	 * from onCreate, shows 2; onRestart prints it without incrementing.
	 */
	private long noMessage = 1L;
	/**
	 * Created on the first getDeviceUuid call that finds context set, and reused after that.
	 */
	private DeviceUuidFactory deviceUuidFactory = null;
	/**
	 * Target view passed to the DownloadImagesTask that loads the campaign click pixel in
	 * switchToThanksScreen.
	 */
	ImageView pixelImageView = null;

	// CACHE DIR
	private File mCacheDir = null;

	// AdSelector view
	Jokerly_top homeTopLayout;
	/**
	 * Created first in onCreate because every later lifecycle step writes to it.
	 */
	private Log log = null;

	ImageView jokerlyimageView1;

	// variables defined to reference included layouts
	Jokerly_countdown countDownLayout;
	Jokerly_home homeLayout;
	Jokerly_retouraujeu retouraujeuLayout;
	Jokerly_notconnected notconnectedLayout;
	Jokerly_message messageLayout;

	// Include layout Id's
	RelativeLayout jokerlyIncludeCountDown;
	RelativeLayout jokerlyIncludeRetourAuJeu;
	RelativeLayout jokerlyIncludetop;

	// Fix View/LinearLayout
	FrameLayout jokerlyHomeView;
	LinearLayout jokerlychildcontainer0;
	LinearLayout jokerlychildcontainer;

	// Refresh anouncer
	RelativeLayout jokerlychildItem1;
	RelativeLayout jokerlychildItem2;

	// refresh countDown
	TextView jokerlycountdowntxt1;
	TextView jokerlycountdowntxt2;
	TextView jokerlyOupsText1;
	TextView jokerlyOupsText2;
	/**
	 * Shown by runCallBackClickVideo and dismissed only through progressDialogHandler, which must
	 * therefore never receive a message before a dialog has been shown.
	 */
	ProgressDialog progressDialog;

	// Jokerly Countdown Image
	ImageView jokerlyCountDownImage;

	// button retour au jeu close button
	ImageView close_image;
	ImageView thanks_image;

	// error dialog
	JokerlyDialog errorDialog;

	// message dialog
	JokerlyDialog messageDialog;

	// Text view Home View
	TextView jokerlyCountDownTxt;
	TextView jokerlyCountDownTxtSecond;
	TextView textHomeViewCond;

	// Text view AdSelector
	TextView jokerlyAdSelectorTitle1;
	TextView jokerlyAdSelectorTitle2;

	// retour au jeu
	TextView jokerlyretourJeuTxt1;
	TextView jokerlyLabelPromo;
	TextView jokerlyLabelGeoloc;
	TextView jokerlyLabelDownload;
	TextView jokerlyLabelRedirection;
	TextView jokerlyLabelLike;
	TextView jokerlyLabelShare;

	// Buttons
	ImageButton jokerlyretourjeubtnretour;
	ImageButton jokerlyredirectbtn;
	ImageButton jokerlylikebtn;
	ImageButton jokerlysharebtn;
	ImageButton jokerlydownloadbtn;
	ImageButton jokerlygeolocbtn;
	ImageButton jokerlypromobtn;

	// Layout image views
	ImageView jokerlychilditemthumb1;
	ImageView jokerlychilditemthumb2;
	ImageView jokerlychilditemthumb0;
	// logo view
	ImageView jokerlylogo;
	ImageView jokerlytoplogo;
	ImageView jokerlyretourLogo;
	ImageView jokerlyanouncer1;
	ImageView jokerlyanouncer2;
	ImageView jokerlyanouncer0;
	ImageView jokerlycompteur;
	ImageView jokerlycountdownimgview1;
	ImageView jokerlycountdownimgview2;

	// linear layout for countdown
	LinearLayout jokerlylinearTxtContainer;

	// ws Injection
	JokerlyRestService restClient;
	JokerlyCheckVideoJSON jokerlyCheckVideoJSON;
	RelativeLayout root;

	/**
	 * Stays null until initBroadcastReceiver runs, and releaseBroadCastReceiver unregisters only
	 * when it is set.
	 */
	private JokerlyReceiver jokerlyReceiver = null;
	/**
	 * Rebuilt by initRestClient on every getSelectorBean call. callBackClickVideo and
	 * callBackEndCountDown use whichever instance was built last.
	 */
	private RestTemplate restTemplate;

	/**
	 * Last click-video response, also stored in the application, where callBackClickVideo reads
	 * its status back.
	 */
	JokerlyCallBackClickVideo jokerlyCallBackClickVideo;
	/**
	 * Last end-count response. It decides which buttons switchToThanksScreen shows, and like() and
	 * share() take the Facebook URL from it.
	 */
	JokerlyCallBackEndCount callBackEndCount;

	/**
	 * Sets up the activity in a fixed order. The window feature is requested before
	 * setContentView, because Android rejects feature requests once content is set. context is set
	 * before init() because init calls getDeviceUuid. init() runs before Jokerly_home is built
	 * because that constructor receives drawable_url, which init reads from Config.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// No title bar view
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		log = new Log(this);
		log.logE(TAG, Long.toString(++noMessage) + " onCreate");
		super.onCreate(savedInstanceState);
		context = this.getApplicationContext();
		// init static variable with config.java

		init();

		// If the Jokerly_home constructor throws, the exception is only printed, and homeLayout
		// keeps whatever value it had.
		try {
			homeLayout = new Jokerly_home(this, drawable_url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Not attached to the window here; initGui only copies its logo and title views.
		homeTopLayout = new Jokerly_top(this);

		// The countdown and thanks layouts are the ones already inside homeLayout, so the views
		// initGui takes from them are the views actually on screen.
		countDownLayout = homeLayout.jokerly_countdown;
		retouraujeuLayout = homeLayout.jokerly_retouraujeu;
		notconnectedLayout = new Jokerly_notconnected(this);
		messageLayout = new Jokerly_message(this);

		setContentView(homeLayout);

		// The first call also registers this activity as the application's
		// OnlineActivityInterface, which onResume relies on to reach this activity.
		getJokerlyApplication();
		getPool();
		// check Online status
		if (!Config.DEBUG_MODE) {
			// Online monitoring runs only outside debug mode; onPause stops it and onRestart
			// starts it again.
			OnlineGeneral.startOnline(this);
		}

		JokerlyOnCreateEvent.start(savedInstanceState, application);

		// initGui assigns the views that setViewListener uses, and the fetch below updates them,
		// so this order is required.
		initGui();
		setViewListener();

		// Runs last, because the fetch it may start posts showAdSelector, which writes to views
		// that initGui has assigned.
		checkConnectionToDisplayAd();

	}

	/**
	 * When connected, fetches the selector with FROM_OTHER, so a single campaign starts playing
	 * without a click. Otherwise it asks the user: Yes opens the system settings and starts no
	 * fetch itself, and No finishes the activity.
	 */
	void checkConnectionToDisplayAd() {
		if (Connectivity.isConnected(this)) {
			runGetSelectorBean(SHOW_HOMEVIEW_FROM_OTHER);
		} else {
			// connection not found, ask user to open connection
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("No Internet Connection");
			dialog.setMessage("Want to enable Internet connection?");
			// A later return to this activity after it has been stopped goes through onRestart,
			// which fetches the selector with EXPIREDCOUNTDOWN.
			dialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Start activity which will open connection
							// settings screen
							startActivity(new Intent(
									"android.settings.SETTINGS"));
						}
					});
			dialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// application will be closed
							finish();
						}
					});

			dialog.show();
		}
	}

	/**
	 * On the first call it casts the application context to JokerlyApplicationI, so the app's
	 * Application class must implement that interface. The nested call at the registration step
	 * returns at once, because application is already set by then.
	 */
	protected JokerlyApplication getJokerlyApplication() {
		if (application == null) {
			application = ((JokerlyApplicationI) getApplicationContext()).getJokerlyApplicationI();
			getJokerlyApplication().setOnlineActivityInterface(this);
		}
		return application;
	}

	/**
	 * Lazy creation; onDestroy nulls pool, so a call made after it builds a fresh pool.
	 */
	protected ExecutorService getPool() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(poolSize);
		}
		return pool;
	}

	/**
	 * Registers a new JokerlyReceiver for screen-off and screen-on broadcasts;
	 * releaseBroadCastReceiver, called from onDestroy, is its counterpart.
	 */
	protected void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		jokerlyReceiver = new JokerlyReceiver();
		registerReceiver(jokerlyReceiver, filter);

	}

	/**
	 * Does nothing if no receiver was registered; the field is not cleared after unregistering.
	 */
	private void releaseBroadCastReceiver() {
		if (jokerlyReceiver != null) {
			unregisterReceiver(jokerlyReceiver);
		}
	}

	/**
	 * Marks the thank-you flag in the application, then asks the SDK for the publish permissions
	 * in sfFB_PERMISSIONS through this activity. The like or share action itself is not run by
	 * this method.
	 */
	private void addFacebookPermission(Session facebookSession) {
		getJokerlyApplication().setJokerlyRemerciement(true);
		// Add missing permission
		facebookSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(
				this, sfFB_PERMISSIONS));
		Log.i("permission", "" + facebookSession.getPermissions());
		Log.i("session", "" + facebookSession);
	}

	/**
	 * A new session runs the requested action inside the open callback below. When facebookSession
	 * is already set, or an active session exists, an opened one runs it at once. The callback
	 * reads the facebookAction argument of the call that opened the session, not the field.
	 */
	private Session doFacebookAction(final int facebookAction) {
		// Takes the stored session first and falls back to the SDK's active session.
		Session openedSession = facebookSession != null ? facebookSession : Session.getActiveSession();
		if (openedSession != null && openedSession.isOpened()) {
			facebookSession = openedSession;
			Session.setActiveSession(facebookSession);
			List<String> permissions = facebookSession.getPermissions();
			// Without publish_actions, the permission request takes the place of the action; with
			// it, the facebookAction argument chooses like or share, and NOTHING does nothing.
			if ((permissions == null) || (!permissions.contains("publish_actions"))) {
				addFacebookPermission(facebookSession);
			} else if (facebookAction == sfFB_ACTION_LIKE) {
				like();
			} else if (facebookAction == sfFB_ACTION_SHARE) {
				share();
			}
			return facebookSession;
		}
		// Reached only when no session is open. If the field is null, the active session is taken;
		// a session found this way is only made active again, without being opened. Only when both
		// are null is a new session built with Config.facebook_id and the in-progress flag
		// cleared.
		if (facebookSession == null) {
			facebookSession = Session.getActiveSession();
			if (facebookSession == null) {
				// facebook session is null
				facebookInProgress = false;
				// Create session
				Session.Builder sessionBuilder = new Session.Builder(this);
				sessionBuilder.setApplicationId(Config.facebook_id);
				facebookSession = sessionBuilder.build();
				// Open Session
				if (SessionState.CREATED_TOKEN_LOADED.equals(facebookSession
						.getState())
						|| SessionState.CREATED.equals(facebookSession
								.getState())) {
					// Made active before opening, because like() and share() post through
					// Session.getActiveSession(), not through the field.
					Session.setActiveSession(facebookSession);

					facebookSession.openForRead(new Session.OpenRequest(this)
							.setCallback(new Session.StatusCallback() {
								@Override
								public void call(final Session session,
										final SessionState state,
										final Exception exception) {
									Log.i("state", "" + state);
									Log.i("session", "" + session);
									Log.i("exception", "" + exception);
									if (session.isOpened()) {
										List<String> permissions = session
												.getPermissions();
										// Same permission test as the opened-session path, with an
										// empty list also counting as missing.
										if ((permissions == null)
												|| (permissions.size() == 0)
												|| (!permissions
														.contains("publish_actions"))) {
											// Add missing permission
											addFacebookPermission(facebookSession);
										} else {
											switch (facebookAction) {
											case sfFB_ACTION_LIKE:
												like();
												break;
											case sfFB_ACTION_SHARE:
												share();
												break;
											default:
												break;
											}
										}
									}
								}
							}));
				}
			}
			Session.setActiveSession(facebookSession);
		}
		return facebookSession;
	}

	// Share
	public void doFacebookShare() {
		// The field and the argument hold the same value here, but the open callback inside
		// doFacebookAction reads only the argument.
		facebookAction = sfFB_ACTION_SHARE;
		doFacebookAction(facebookAction);
	}

	/**
	 * Builds a feed dialog that uses the end-count Facebook URL as name, description and link.
	 * show() returns without waiting for the user, so the action and in-progress flags are reset
	 * straight after it, not when the user finishes.
	 */
	private void share() {
		if (!facebookInProgress) {
			facebookInProgress = true;
			Bundle params = new Bundle();
			params.putString("app_id", Config.facebook_id);

			params.putString("name", callBackEndCount.getUrlFacebook());
			params.putString("description", callBackEndCount.getUrlFacebook());
			params.putString("link", callBackEndCount.getUrlFacebook());
			WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
					Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {

						@Override
						public void onComplete(Bundle values,
								FacebookException error) {
							Log.i("error", "" + error);
							// A non-null post_id means the post went through. A null post_id, or a
							// cancel exception, shows the cancelled message, and any other error
							// shows the error message; each outcome is posted through
							// runShowLikeMessage.
							if (error == null) {
								final String postId = values
										.getString("post_id");
								if (postId != null) {
									// Share ok
									runShowLikeMessage("jokerly_message_share_ok");
								} else {
									// cancelled
									runShowLikeMessage("jokerly_message_share_cancelled");
								}
							} else {
								if (error instanceof FacebookOperationCanceledException) {
									// cancelled
									runShowLikeMessage("jokerly_message_share_cancelled");
								} else {
									// Share error
									runShowLikeMessage("jokerly_message_share_error");
								}
							}
						}
					}).build();
			feedDialog.show();
			facebookAction = sfFB_ACTION_NOTHING;
			facebookInProgress = false;
		}
	}

	// Like
	public void doFacebookLike() {
		facebookAction = sfFB_ACTION_LIKE;
		doFacebookAction(facebookAction);
	}

	/**
	 * Posts an Open Graph like of the end-count Facebook URL on a new thread, because
	 * executeAndWait blocks until the response arrives. Every message comes back through
	 * runShowLikeMessage, since this code runs off the UI thread.
	 */
	private void like() {
		if (!facebookInProgress) {
			facebookInProgress = true;
			Thread threadRequestLike = new Thread() {
				@Override
				public void run() {
					Bundle params = new Bundle();
					params.putString("object",
							callBackEndCount.getUrlFacebook());
					// Runs with the SDK's active session, which doFacebookAction has made active
					// before calling like().
					Request request = new Request(Session.getActiveSession(),
							"me/og.likes", params, HttpMethod.POST);
					Response response = request.executeAndWait();
					Log.i("like", "" + response);
					try {
						int httpResponseCode = response.getConnection()
								.getResponseCode();
						// Only 200 and 400 show a message. Any other status code shows nothing. A
						// failed request shows the failure message.
						switch (httpResponseCode) {
						case HttpURLConnection.HTTP_OK:
							runShowLikeMessage("jokerly_message_like_ok");
							break;
						case HttpURLConnection.HTTP_BAD_REQUEST:
							// already liked the page
							runShowLikeMessage("jokerly_message_already_liked");
							break;
						}
					} catch (Exception e) {
						// An IOException, or a response with no connection when the request failed
						e.printStackTrace();
						// error
						runShowLikeMessage("jokerly_message_like_ko");
					}
					// Both flags are reset on the worker thread, and only after the response has
					// been handled.
					facebookAction = sfFB_ACTION_NOTHING;
					facebookInProgress = false;
				}
			};
			threadRequestLike.start();

		}
	}

	/**
	 * Moves the message onto the UI thread, because like() calls it from a worker thread; any
	 * RuntimeException thrown while showing it is silently dropped.
	 */
	void runShowLikeMessage(final String key) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					showLikeMessage(key);
				} catch (RuntimeException e) {
				}
			}
		});
	}

	/**
	 * The key names a string resource that Utils looks up by name at run time, so each key used
	 * above must exist as a string resource.
	 */
	void showLikeMessage(String key) {
		int identifier = Utils.getResourseIdByName(this, "string", key);
		Utils.showMessageDialog(this, messageDialog, identifier);
	}

	/**
	 * Sends clicks from every listed view to this activity's onClick, which tells them apart by
	 * view id or by which screen is shown. initGui must run first, because these fields start out
	 * null.
	 */
	private void setViewListener() {
		jokerlychilditemthumb1.setOnClickListener(this);
		jokerlychilditemthumb2.setOnClickListener(this);
		jokerlyretourjeubtnretour.setOnClickListener(this);
		jokerlyIncludeCountDown.setOnClickListener(this);
		jokerlychilditemthumb0.setOnClickListener(this);
		// root is the whole home layout, so a tap not consumed by a child view reaches onClick;
		// callBackEndCountDown treats root's id like the countdown's id.
		root.setOnClickListener(this);

		// retour au jeu view listener
		jokerlyredirectbtn.setOnClickListener(this);
		jokerlylikebtn.setOnClickListener(this);
		jokerlysharebtn.setOnClickListener(this);
		jokerlydownloadbtn.setOnClickListener(this);
		jokerlygeolocbtn.setOnClickListener(this);
		jokerlypromobtn.setOnClickListener(this);
		jokerlyretourLogo.setOnClickListener(this);
		textHomeViewCond.setOnClickListener(this);
		thanks_image.setOnClickListener(this);

		close_image.setOnClickListener(this);
	}

	// initialise Variables
	void initGui() {
		// home view
		jokerlyIncludetop = homeLayout.jokerly_top;
		// Copies references out of the already built layout objects into fields, so the click
		// handlers and the lifecycle event classes get the same view instances.
		jokerlyIncludeCountDown = homeLayout.jokerly_countdown;
		jokerlyIncludeRetourAuJeu = homeLayout.jokerly_retouraujeu;
		jokerlychildItem1 = homeLayout.jokerlychildItem1;
		jokerlychildItem2 = homeLayout.jokerlychildItem2;
		jokerlyHomeView = homeLayout.jokerlyHomeView;
		jokerlychildcontainer0 = homeLayout.jokerlychildcontainer0;
		jokerlyanouncer0 = homeLayout.jokerlyanouncer0;
		jokerlylinearTxtContainer = homeLayout.jokerlylinearTxtContainer;
		jokerlychildcontainer = homeLayout.jokerlychildcontainer;

		jokerlylogo = homeLayout.jokerlylogo;

		jokerlytoplogo = homeTopLayout.jokerlytoplogo;
		// These four ImageViews are created here and not added to any layout; onResume passes the
		// two countdown views on to JokerlyOnResumeEvent.
		jokerlyimageView1 = new ImageView(this);
		jokerlycompteur = new ImageView(this);
		jokerlycountdownimgview1 = new ImageView(this);
		jokerlycountdownimgview2 = new ImageView(this);
		jokerlyretourLogo = retouraujeuLayout.jokerlyretourlogo;
		jokerlyCountDownImage = countDownLayout.jokerlyCountLogo;

		jokerlyanouncer1 = homeLayout.jokerlyanouncer1;
		jokerlyanouncer2 = homeLayout.jokerlyanouncer2;
		jokerlychilditemthumb0 = homeLayout.jokerlychilditemthumb0;
		jokerlychilditemthumb1 = homeLayout.jokerlychilditemthumb1;
		jokerlychilditemthumb2 = homeLayout.jokerlychilditemthumb2;

		jokerlyretourjeubtnretour = retouraujeuLayout.jokerlyretourjeubtnretour;

		jokerlycountdowntxt1 = countDownLayout.jokerlycountdowntxt1;
		jokerlycountdowntxt2 = countDownLayout.jokerlycountdowntxt2;
		jokerlyretourJeuTxt1 = retouraujeuLayout.jokerlyretourJeuTxt1;
		jokerlyCountDownTxt = countDownLayout.jokerlyCountDownTxt;
		jokerlyCountDownTxtSecond = countDownLayout.jokerlyCountDownTxtSecond;
		// root is homeLayout itself, the view passed to setContentView.
		root = homeLayout;

		// retouraujeu buttons
		jokerlyredirectbtn = retouraujeuLayout.RedirectButton;
		Log.i("Doe's log",
				"Button Address: " + jokerlyredirectbtn.toString());
		jokerlydownloadbtn = retouraujeuLayout.DownloadButton;
		jokerlygeolocbtn = retouraujeuLayout.GeolocButton;
		jokerlypromobtn = retouraujeuLayout.PromoButton;
		jokerlylikebtn = retouraujeuLayout.LikeButton;
		jokerlysharebtn = retouraujeuLayout.ShareButton;

		// close_image
		thanks_image = retouraujeuLayout.thanks_image;
		close_image = retouraujeuLayout.close_image;

		// ad selector Txt
		jokerlyAdSelectorTitle1 = homeTopLayout.textView1;
		jokerlyAdSelectorTitle2 = homeTopLayout.textView2;

		// count down Txt
		jokerlyOupsText1 = countDownLayout.jokerlyOupsText1;
		jokerlyOupsText2 = countDownLayout.jokerlyOupsText2;

		// retour au jeu txt
		jokerlyLabelPromo = retouraujeuLayout.jokerlyLabelPromo;
		jokerlyLabelGeoloc = retouraujeuLayout.jokerlyLabelGeoLoc;
		jokerlyLabelDownload = retouraujeuLayout.jokerlyLabelDownload;
		jokerlyLabelRedirection = retouraujeuLayout.jokerlyLabelRedirection;
		jokerlyLabelLike = retouraujeuLayout.jokerlyLabelLike;
		jokerlyLabelShare = retouraujeuLayout.jokerlyLabelShare;

		textHomeViewCond = homeLayout.textHomeViewCond;

		// The phrase is compiled as a regular expression; it has no special characters, so it
		// matches literally, and Linkify turns each match in textHomeViewCond into a link built
		// with conditionsUrl.
		String conditionsPhrase = "conditions générales d'utilisation";
		Pattern conditionsPattern = Pattern.compile(conditionsPhrase);
		String conditionsUrl = "http://app.example/cgu-et-politique-de-confidentialite.htm";
		Linkify.addLinks(textHomeViewCond, conditionsPattern, conditionsUrl);

		// In debug mode the two-card container is made visible before any selector data has
		// arrived.
		if (Config.DEBUG_MODE) {
			log.logE(TAG, Long.toString(++noMessage) + "Debug mode : "
					+ Config.DEBUG_MODE);
			jokerlychildcontainer.setVisibility(View.VISIBLE);
		}
		// Both dialogs are built once here and reused; onPause dismisses the error dialog if it is
		// showing.
		errorDialog = new JokerlyDialog(this);
		errorDialog.setContentView(notconnectedLayout);

		messageDialog = new JokerlyDialog(this);
		messageDialog.setContentView(messageLayout);

	}

	/**
	 * Sizes the window from the density bucket and the window width in pixels, multiplying a base
	 * size by the display density. At DENSITY_HIGH (density 1.5) with width 480, w = 320 * 1.5 =
	 * 480 and h = 240 * 1.5 = 360. At DENSITY_MEDIUM (1.0) with width 800, it gives 640 by 360.
	 * When no width test passes, w and h stay 0.
	 */
	private void adjustViewWithScreen() {

		int w = 0;
		int h = 0;
		int options = 0;
		Display display = getWindowManager().getDefaultDisplay();
		int nWindowWidth = display.getWidth();
		int nWindowHeight = display.getHeight();

		Log.e("JOHN", "Screen size : width : " + nWindowWidth + " height : "
				+ nWindowHeight);
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		float densityX = metrics.xdpi;
		float densityY = metrics.ydpi;

		Log.e("SAM", "Screen density : x : " + densityX + " , y : " + densityY
				+ ", densityDpi : " + metrics.densityDpi + ", metrics.density:"
				+ metrics.density);

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			Log.e("SAM", "DENSITY_LOW");
			if (nWindowWidth >= 320) {
				w = (int) (320 * metrics.density);
				h = (int) (240 * metrics.density);
			}
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Log.e("SAM", "DENSITY_MEDIUM");
			if (nWindowWidth >= 1280) {
				w = (int) (1280 * metrics.density);
				h = (int) (720 * metrics.density);
			} else if (nWindowWidth >= 640) {
				w = (int) (640 * metrics.density);
				h = (int) (360 * metrics.density);
			} else if (nWindowWidth >= 320) {
				w = (int) (320 * metrics.density);
				h = (int) (240 * metrics.density);
			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Log.e("SAM", "DENSITY_HIGH");
			if (nWindowWidth >= 320) {
				Log.e("SAM", "DENSITY_HIGH_320");
				w = (int) (320 * metrics.density);
				h = (int) (240 * metrics.density);
			}
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Log.e("SAM", "DENSITY_XHIGH");
			if (nWindowWidth >= 640) {
				w = (int) (640 * metrics.density);
				// At XHIGH (density 2.0) with width 720, this gives w = 1280 and h = 720 - 32 =
				// 688.
				h = (int) (360 * metrics.density) - 32;
			}
			break;
		default:
			// Densities above XHIGH use the full display size. Other densities below XHIGH use 640
			// by 360 scaled by density, with 40 pixels added to the height, when the width is at
			// least 640.
			if (metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH) {
				Log.e("SAM", "DENSITY_XXLHIGH");
				w = nWindowWidth;
				h = nWindowHeight;

			} else {
				Log.e("SAM", "LESS THAN DENSITY_XHIGH");
				if (nWindowWidth >= 640) {
					w = (int) (640 * metrics.density);
					h = (int) (360 * metrics.density) + 40;
				}

			}
		}
		// options is 0, so this step leaves h as it is.
		if (nWindowHeight <= h) {
			h = h + options;
		}

		// The window size is set through its current attributes; x and y are only logged.
		WindowManager.LayoutParams coordParams = getWindow().getAttributes();

		coordParams.height = h;
		coordParams.width = w;

		Log.e("JOHN", "coordParams.x " + coordParams.x + "coordParams.y : "
				+ coordParams.y);

		getWindow().setAttributes(coordParams);
	}

	@Override
	protected void onPause() {
		log.logE(TAG, Long.toString(++noMessage) + " onPause");
		super.onPause();
		// Online monitoring stops only outside debug mode, mirroring the start in onCreate and
		// onRestart.
		if (!Config.DEBUG_MODE) {
			log.logE(TAG, "unregister");
			OnlineGeneral.stopOnline(this);
		}

		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}
		JokerlyOnPauseEvent.start(application, log);
	}

	@Override
	protected void onResume() {
		log.logE(TAG, Long.toString(++noMessage) + " onResume");
		super.onResume();

		// Calls setVisible on whichever activity the application last registered, which
		// getJokerlyApplication set to this activity in onCreate.
		getJokerlyApplication().getOnlineActivityInterface().getActivity()
				.setVisible(true);
		// Hands the screen views, the log and the image loader to JokerlyOnResumeEvent, which
		// decides what to show on resume.
		JokerlyOnResumeEvent.start(this, application, thanks_image,
				jokerlycountdownimgview1, jokerlycountdownimgview2,
				jokerlyIncludeCountDown, jokerlyIncludetop,
				jokerlyIncludeRetourAuJeu, jokerlylinearTxtContainer,
				jokerlychildcontainer, jokerlyHomeView, jokerlyCountDownTxt,
				jokerlyCountDownTxtSecond, jokerlycountdowntxt1,
				jokerlycountdowntxt2, jokerlyOupsText1, jokerlyOupsText2,
				textHomeViewCond, log, jokerlyretourLogo,
				jokerlyAdSelectorTitle1, jokerlyAdSelectorTitle2,
				jokerlyCountDownImage, getImageLoader());
	}

	@Override
	protected void onRestart() {
		// Unlike the other lifecycle logs, this one does not increment noMessage.
		log.logE(TAG, Long.toString(noMessage) + " onRestart");
		super.onRestart();
		if (!Config.DEBUG_MODE) {
			OnlineGeneral.startOnline(this);
		}
		// check return to home
		JokerlyOnRestartEvent.start(application, jokerlyIncludeCountDown,
				jokerlyHomeView, textHomeViewCond, jokerlyIncludeRetourAuJeu,
				log);
		// Refetches with EXPIREDCOUNTDOWN, so with a single campaign the video does not restart on
		// its own after the user comes back.
		runGetSelectorBean(SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN);

	}

	/**
	 * Posts showHomeView to the UI thread and silently drops any RuntimeException it throws.
	 */
	void runShowHomeView(final int from) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					showHomeView(from);
				} catch (RuntimeException e) {
				}
			}
		});
	}

	public void showHomeView(int from) {
		// A call with EXPIREDCOUNTDOWN starts a fetch here, and refreshAdSelectorVideoBackground
		// below starts another with FROM_OTHER, so two fetches run.
		if (from == SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN) {
			runGetSelectorBean(SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN);
		}
		// Resets the application flags for a new round: home visible, not coming from the media
		// player, video and countdown not done, countdown not clicked.
		root.setClickable(true);
		getJokerlyApplication().setJokerlyHomeVisible(true);
		getJokerlyApplication().setJokerlyFromMediaPlayer(false);
		getJokerlyApplication().setVideoDone(false);
		getJokerlyApplication().setCountDownDone(false);
		getJokerlyApplication().setJokerlyCountDownClicked(false);

		// Hides the countdown and thanks screens and shows the home view with its titles and top
		// bar.
		jokerlyIncludeCountDown.setVisibility(View.GONE);
		jokerlyIncludeRetourAuJeu.setVisibility(View.GONE);
		jokerlyHomeView.setVisibility(View.VISIBLE);

		textHomeViewCond.setVisibility(View.VISIBLE);

		jokerlyAdSelectorTitle1.setVisibility(View.VISIBLE);
		jokerlyAdSelectorTitle2.setVisibility(View.VISIBLE);

		jokerlyIncludetop.setVisibility(View.VISIBLE);

		// Reads the selector bean from the application, so one must already have been set by
		// showAdSelector.
		refreshAdSelectorVideoBackground();
	}

	/**
	 * Used when the selector answer carries an error code; the hide is posted because
	 * getSelectorBean runs on a worker thread.
	 */
	private void hideVideoFrameInUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				jokerlylinearTxtContainer.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Resets the titles and shows the container that matches the campaign count of the
	 * application's current bean; counts other than 1 or 2 leave both containers as they are. It
	 * then fetches the selector again with FROM_OTHER.
	 */
	public void refreshAdSelectorVideoBackground() {

		JokerlyBean jokerlyBean = getJokerlyApplication().getAdSelectorBean();
		jokerlyAdSelectorTitle1.setText("Choisissez votre sponsor");
		jokerlyAdSelectorTitle2.setText("et regardez sa video");
		Log.d("refreshAdSelectorVideoBackground",
				"refreshAdSelectorVideoBackground");

		if (jokerlyBean.getNbCampaigns() == 2) {
			jokerlychildcontainer.setVisibility(View.VISIBLE);
			jokerlychildcontainer0.setVisibility(View.INVISIBLE);
		} else if (jokerlyBean.getNbCampaigns() == 1) {
			jokerlychildcontainer0.setVisibility(View.VISIBLE);
			jokerlychildcontainer.setVisibility(View.INVISIBLE);
		}
		runGetSelectorBean(SHOW_HOMEVIEW_FROM_OTHER);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The restored bean only goes into the field; the application's selector bean is not
		// changed here.
		jokerlyBean = (JokerlyBean) savedInstanceState
				.getSerializable("jokerlyBean");
	}

	/**
	 * putSerializable takes a Serializable, so JokerlyBean must implement it for this to compile.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save instance of json
		outState.putSerializable("jokerlyBean", jokerlyBean);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results from SDK screens, such as login or permission grants, to the session so
		// that its status callback runs.
		facebookSession.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		Log.e("onback", "clicked");
		// On the countdown or thanks screen, it cancels and clears any countdown timer, reports
		// the transaction as finished if the thanks screen is shown, posts the home view and
		// finishes.
		if (jokerlyIncludeCountDown.isShown()
				|| jokerlyIncludeRetourAuJeu.isShown()) {

			if (getJokerlyApplication().getCountDownTimer() != null) {
				log.logE(TAG, "CountDown is running");
				getJokerlyApplication().getCountDownTimer().cancel();
				getJokerlyApplication().setCountDownTimer(null);
			}
			if (jokerlyIncludeRetourAuJeu.isShown()) {
				((JokerlyApplicationI) getApplicationContext()).transactionFinished();
			}
			// Posted to the UI thread, so it runs after finish() has been called; the FROM_OTHER
			// fetch it starts then sees isFinishing() as true and does not start a video.
			runShowHomeView(SHOW_HOMEVIEW_FROM_BACK);
			Log.e("onback", "countdown shown");
			finish();
		} else {

			// This branch runs only when neither screen is shown, so the thanks screen is never
			// shown here and the cancel is always reported.
			if (!jokerlyIncludeRetourAuJeu.isShown()) {
				((JokerlyApplicationI) getApplicationContext()).transactionCanceledByUser();
			}
			// Stops online monitoring even in debug mode, where it was never started.
			OnlineGeneral.stopOnline(this);
			Log.e("onback", "countdown not shown");
			finish();
		}
	}

	@Override
	protected void onDestroy() {

		// shutdown lets queued image fetches finish but accepts no new ones; nulling pool makes a
		// later getPool build a new one.
		if (pool != null) {
			pool.shutdown();
			pool = null;
		}
		releaseBroadCastReceiver();
		super.onDestroy();

	}

	/**
	 * Both log settings are fixed to true for this activity.
	 */
	@Override
	public boolean logIsPeriodic() {
		return true;
	}

	@Override
	public boolean logIsDebug() {
		return true;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public JokerlyApplication getCustomApplication() {
		return application;
	}

	/**
	 * These three online callbacks do nothing in this activity.
	 */
	@Override
	public void onlineUpdateValue(boolean isOnline) {

	}

	@Override
	public void onlineExecute(OnlineReceiverInterface onlineReceiver) {

	}

	@Override
	public void onlineShowPopUp() {
	}

	/**
	 * Built once, over the application cache directory and the shared pool, so it needs both
	 * getJokerlyApplication and getPool.
	 */
	private ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this, getJokerlyApplication()
					.getCacheDirectory(), getPool(), log);
		}
		return imageLoader;
	}

	/**
	 * Handles each click in three stages that all run for the same click: a card click starts the
	 * click callback (thumb0 or thumb1 for video 1, thumb2 for video 2); on the countdown screen,
	 * a click either ends the countdown or returns home; and finally every click goes to
	 * JokerlyOnClickEvent along with the screen views.
	 */
	@Override
	public void onClick(View v) {

		getImageLoader();

		// video views
		if (jokerlychilditemthumb1.getId() == v.getId()
				|| jokerlychilditemthumb0.getId() == v.getId()) {
			runCallBackClickVideo(1);
		} else if (jokerlychilditemthumb2.getId() == v.getId()) {
			runCallBackClickVideo(2);
		}
		// countdown click-end
		if (jokerlyIncludeCountDown.isShown()) {
			// While the timer is running and the countdown is not done, any click on this screen
			// starts the end-count request; otherwise the countdown has expired and the home view
			// is shown.
			if (!getJokerlyApplication().isCountDownDone()
					&& getJokerlyApplication().getCountDownTimer() != null) {
				runCallBackEndCountDown(v);
			} else {
				runShowHomeView(SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN);
			}
		}

		// all other click events
		JokerlyOnClickEvent.start(this,
				(JokerlyApplicationI) getApplicationContext(), v,
				thanks_image, close_image, jokerlyretourjeubtnretour,
				jokerlyretourLogo, jokerlyIncludeRetourAuJeu,
				jokerlyIncludeCountDown, jokerlyHomeView,
				jokerlychilditemthumb1, jokerlychilditemthumb2,
				jokerlychilditemthumb0, root, getImageLoader(),jokerlyredirectbtn,jokerlydownloadbtn,jokerlygeolocbtn,jokerlypromobtn,jokerlylikebtn,jokerlysharebtn);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ky.a(this);
	}

	/**
	 * Once context is set, the UUID comes from a DeviceUuidFactory created on first use. Otherwise
	 * it is built from the telephony device id with UUID.nameUUIDFromBytes, so the same id always
	 * gives the same UUID, while a null id gives a new random UUID on every call.
	 */
	public UUID getDeviceUuid() {
		UUID uuid = null;
		if (context != null) {
			if (deviceUuidFactory == null) {
				deviceUuidFactory = new DeviceUuidFactory(context);
			}
			uuid = deviceUuidFactory.getDeviceUuid();
		} else {
			try {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String deviceId = telephonyManager.getDeviceId();
				if (deviceId != null) {
					uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
				} else {
					uuid = UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				log.logE(TAG, "getDeviceUuid() : " + e.getMessage());
				// Reported with code -6; the method then returns null.
				callBackErrorInUiThread(-6, e.getMessage());
			}
		}
		return uuid;
	}

	/**
	 * Copies every URL piece and id from Config once; it must run before any request URL is built.
	 */
	void init() {

		jokerlyhttp = Config.jokerlyhttp;
		jokerlyserver = Config.jokerlyserver;
		jokerlyport = Config.jokerlyport;
		jokerlycallbackclickmidle = Config.jokerlycallbackclickmidle;
		jokerlycallbackclickadsid = Config.jokerlycallbackclickadsid;
		jokerlycallbackvideonum = Config.jokerlycallbackvideonum;
		jokerlycallbackendcountmidle = Config.jokerlycallbackendcountmidle;
		jokerlycallbackendcountcampaignid = Config.jokerlycallbackendcountcampaignid;
		jokerlycallbackendcountcampaignitemref = Config.jokerlycallbackendcountcampaignitemref;
		jokerlycallbackendcountcampaignchallenge = Config.jokerlycallbackendcountcampaignchallenge;
		jokerlycallbackendcountcampaignmemberid = Config.jokerlycallbackendcountcampaignmemberid;
		jokerlycallbackendcountcampaigncountid = Config.jokerlycallbackendcountcampaigncountid;
		jokerlycallbackendcountcampaignadselectorid = Config.jokerlycallbackendcountcampaignadselectorid;
		jokerlycallbackendcountcampaignnumvideo = Config.jokerlycallbackendcountcampaignnumvideo;
		jokerlymidle = Config.jokerlymidle;
		jokerlyendurl = Config.jokerlyendurl;
		serverVersion = Config.server_version;
		drawable_url = Config.drawableurl;
		webeditorid = Config.webeditorid;
		Log.i("webeditorid", webeditorid);
		// Also publishes the device UUID through Config.uuid.
		Config.uuid = getDeviceUuid();

	}

	// callBack click Video
	void runCallBackClickVideo(final Integer videoId) {

		// The dialog is shown on the UI thread before the worker starts, so progressDialogHandler
		// always has a dialog to dismiss.
		progressDialog = ProgressDialog.show(this, "Loading ad",
				"please wait...");

		new Thread() {
			@Override
			public void run() {
				// Exceptions thrown before callBackClickVideo reaches its own try block, such as
				// when a campaign bean is missing, skip its finally, so the dialog is dismissed
				// here and the error is reported with -4.
				try {
					callBackClickVideo(videoId);
				} catch (RuntimeException e) {
					e.printStackTrace();
					progressDialogHandler.sendEmptyMessage(0);
					callBackErrorInUiThread(-4, e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. It records the chosen video in Config.watchedVideoID and in the
	 * application's click type, takes the campaign id of the first, second or third bean, and
	 * queues a fetch of that campaign's image. An "ok" status, in any case, starts
	 * JokerlyOnClickVideoEvent, any other status shows the KO dialog, and any exception is
	 * reported with -4.
	 */
	public void callBackClickVideo(Integer videoId) {

		log.logE(TAG, "Video " + videoId + " is selected");

		Config.watchedVideoID = videoId;

		StringBuffer url = new StringBuffer("");
		log.logE(TAG,
				"first campaign json: "
						+ getJokerlyApplication().getAdSelectorBean()
								.getFirstCampaignBean().toJson());

		// The second campaign is logged for every videoId other than 1, including 3.
		if (!videoId.equals(1)) {
			log.logE(TAG, "second campaign json: "
					+ getJokerlyApplication().getAdSelectorBean()
							.getSecondCampaignBean().toJson());
		}

		getJokerlyApplication().setClickType(videoId);
		// A videoId outside 1 to 3 leaves this null, and the URL then contains the text "null".
		Integer campaingId = null;

		if (videoId.equals(1)) {
			campaingId = getJokerlyApplication().getAdSelectorBean()
					.getFirstCampaignBean().getCampaignBeanCampaignId();

			// Fetch image
			getPool()
					.execute(
							new FetchImages(log, getJokerlyApplication()
									.getCacheDirectory(),
									getJokerlyApplication()
											.getAdSelectorBean()
											.getFirstCampaignBean()
											.getCampaignBeanAdproImageUrl()));
		} else if (videoId.equals(2)) {
			campaingId = getJokerlyApplication().getAdSelectorBean()
					.getSecondCampaignBean().getCampaignBeanCampaignId();
			getPool()
					.execute(
							new FetchImages(log, getJokerlyApplication()
									.getCacheDirectory(),
									getJokerlyApplication()
											.getAdSelectorBean()
											.getSecondCampaignBean()
											.getCampaignBeanAdproImageUrl()));
		} else if (videoId.equals(3)) {
			campaingId = getJokerlyApplication().getAdSelectorBean()
					.getThirdCampaignBean().getCampaignBeanCampaignId();
			getPool()
					.execute(
							new FetchImages(log, getJokerlyApplication()
									.getCacheDirectory(),
									getJokerlyApplication()
											.getAdSelectorBean()
											.getThirdCampaignBean()
											.getCampaignBeanAdproImageUrl()));
		}

		// Example: with campaign 12, selector 7 and video 2, the URL is base + clickmidle + "12" +
		// clickadsid + "7" + videonum + "2".
		url.append(jokerlyhttp).append(jokerlyserver).append(":")
				.append(jokerlyport);
		url.append(jokerlycallbackclickmidle).append(campaingId);
		url.append(jokerlycallbackclickadsid);
		url.append(getJokerlyApplication().getAdSelectorBean()
				.getAdSelectorId());
		url.append(jokerlycallbackvideonum).append(videoId);

		log.logE(TAG, "url : " + url.toString());

		try {
			jokerlyCallBackClickVideo = restTemplate.getForObject(url.toString(),
					JokerlyCallBackClickVideo.class);
			// check callBackClickVideo status

			getJokerlyApplication()
					.setCallBackClickVideo(jokerlyCallBackClickVideo);

			log.logE(TAG,
					"callBackClickVideo : "
							+ jokerlyCallBackClickVideo.toJson());

			if (getJokerlyApplication().getCallBackClickVideo().getStatus()
					.equalsIgnoreCase("ok")) {

				JokerlyOnClickVideoEvent.start((JokerlyApplicationI) getApplicationContext(), context,
						log);

			} else {
				// status != ok, show dialog
				runShowStatusKoDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.logE(TAG, "callBackClickVideo : " + e.getMessage());
			callBackErrorInUiThread(-4, e.getMessage());
		} finally {
			// Whatever the answer, the loading dialog closes. progressDialogHandler was created
			// with the activity on the main thread, so dismiss() runs on the UI thread even though
			// this method runs on a worker thread.
			progressDialogHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created while the activity object is built on the main thread, so handleMessage runs on the
	 * UI thread; the message contents are ignored.
	 */
	Handler progressDialogHandler = new Handler() {
		public void handleMessage(Message m) {
			progressDialog.dismiss();
		}
	};

	// CallBack End Count Down
	void runCallBackEndCountDown(final View v) {
		// Runs the end-count request on a new thread and silently drops any RuntimeException.
		new Thread() {
			@Override
			public void run() {
				try {
					callBackEndCountDown(v);
				} catch (RuntimeException e) {
				}
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. The campaign id follows the application's click type and is
	 * appended as "null" when the type is unset or outside 1 to 3. getCallBackStartCount must be
	 * non-null, because its countdown id and video number are read without a check.
	 */
	public void callBackEndCountDown(View v) {
		StringBuffer url = new StringBuffer("");
		Integer campaingId = null;
		if (getJokerlyApplication().getClickType() != null) {
			if (getJokerlyApplication().getClickType().equals(1))
				campaingId = getJokerlyApplication().getAdSelectorBean()
						.getFirstCampaignBean().getCampaignBeanCampaignId();
			else if (getJokerlyApplication().getClickType().equals(2))
				campaingId = getJokerlyApplication().getAdSelectorBean()
						.getSecondCampaignBean().getCampaignBeanCampaignId();
			else if (getJokerlyApplication().getClickType().equals(3))
				campaingId = getJokerlyApplication().getAdSelectorBean()
						.getThirdCampaignBean().getCampaignBeanCampaignId();
		}
		url.append(jokerlyhttp).append(jokerlyserver).append(":")
				.append(jokerlyport);
		url.append(jokerlycallbackendcountmidle).append(webeditorid);
		url.append(jokerlycallbackendcountcampaignid).append(campaingId);
		url.append(jokerlycallbackendcountcampaignitemref);
		url.append(getJokerlyApplication().getAdSelectorBean()
				.getItemReference());
		url.append(jokerlycallbackendcountcampaignchallenge);
		url.append(getJokerlyApplication().getAdSelectorBean().getChallenge());
		url.append(jokerlycallbackendcountcampaignmemberid);

		// Follows the memberid fragment directly, since no member id value is appended.
		url.append(jokerlycallbackendcountcampaigncountid);
		url.append(getJokerlyApplication().getCallBackStartCount()
				.getCountDownId());
		url.append(jokerlycallbackendcountcampaignadselectorid);
		url.append(getJokerlyApplication().getAdSelectorBean()
				.getAdSelectorId());
		url.append(jokerlycallbackendcountcampaignnumvideo);
		url.append(getJokerlyApplication().getCallBackStartCount()
				.getNumVideo());
		// The device UUID goes last, as the hostId parameter.
		url.append("&hostId=").append(getDeviceUuid());
		log.logE(TAG, "ws url : " + url);

		try {
			// Cleared first, so that if the request throws, the field holds null instead of the
			// previous round's response.
			callBackEndCount = null;
			callBackEndCount = restTemplate.getForObject(url.toString(),
					JokerlyCallBackEndCount.class);
			// check callBackEndCount status

			getJokerlyApplication().setCallBackEndCount(callBackEndCount);

			log.logE(TAG,
					"callBackEndCount : " + callBackEndCount.toJson());

			// The status is compared without regard to case; any other status shows the KO dialog.
			if (callBackEndCount.getStatus().equalsIgnoreCase("ok")) {

				root.setClickable(true);
				// Only a click on the countdown include or on root goes further; for any other
				// view an OK answer just makes root clickable.
				if (jokerlyIncludeCountDown.getId() == v.getId()
						|| root.getId() == v.getId()) {
					// Btn clicked, switch to thanks screen

					if (getJokerlyApplication().getCountDownTimer() != null
							&& !getJokerlyApplication().isCountDownDone()) {
						// Cancel the count down, because card is clicked
						getJokerlyApplication().setJokerlyCountDownClicked(
								true);
						// The click arrived while the timer was still running: it is marked as
						// clicked, cancelled and cleared, and the thanks screen switch is posted
						// to the UI thread.
						getJokerlyApplication().getCountDownTimer().cancel();
						getJokerlyApplication().setCountDownTimer(null);

						// go to thanks screen
						runSwitchToThanksScreen();

					} else {
						// count down has run out, redirect to home view
						runShowHomeView(SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN);
					}
				}

			} else {
				// status != ok
				runShowStatusKoDialog();
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.logE(TAG, "callBackEndCount : " + e.getMessage());
			// Request or parsing failures are reported with code -7.
			callBackErrorInUiThread(-7, e.getMessage());
		}
	}

	/**
	 * Shows the KO dialog on the UI thread and silently drops any RuntimeException.
	 */
	void runShowStatusKoDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Utils.showStatusKoDialog(JokerlyMain.this, errorDialog);
				} catch (RuntimeException e) {
				}
			}
		});
	}

	/**
	 * Posts the thanks-screen switch to the UI thread and silently drops any RuntimeException.
	 */
	void runSwitchToThanksScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					switchToThanksScreen();
				} catch (RuntimeException e) {
				}
			}
		});
	}

	void switchToThanksScreen() {

        CampaignBean campaign = null;

        // The switch unboxes getClickType(), so a null click type throws a NullPointerException,
        // which runSwitchToThanksScreen drops.
        switch (getJokerlyApplication().getClickType()) {
            case 1:
                campaign = getJokerlyApplication().getAdSelectorBean().getFirstCampaignBean();
                break;
            case 2:
                campaign = getJokerlyApplication().getAdSelectorBean().getSecondCampaignBean();
                break;
            case 3:
                campaign = getJokerlyApplication().getAdSelectorBean().getThirdCampaignBean();
                break;
        }

        jokerlylogo.setVisibility(View.GONE);
        Log.d("logo size", jokerlyretourLogo.getWidth() + " " + jokerlyretourLogo.getHeight());
        Log.d("logo size2", jokerlyretourLogo.getMeasuredWidth() + " " + jokerlyretourLogo.getMeasuredHeight());

        // Each action flag in the end-count response shows or hides both its button and, just
        // below, its label, so buttons and labels always match.
        jokerlyredirectbtn.setVisibility(callBackEndCount.isRedirection() ? View.VISIBLE : View.GONE);
        jokerlylikebtn.setVisibility(callBackEndCount.isFacebookLike() ? View.VISIBLE : View.GONE);
        jokerlysharebtn.setVisibility(callBackEndCount.isFacebookShare() ? View.VISIBLE : View.GONE);
        jokerlydownloadbtn.setVisibility(callBackEndCount.isDownload() ? View.VISIBLE : View.GONE);
        jokerlygeolocbtn.setVisibility(callBackEndCount.isGeolocalisation() ? View.VISIBLE : View.GONE);
        jokerlypromobtn.setVisibility(callBackEndCount.isPromotion() ? View.VISIBLE : View.GONE);

        jokerlyLabelPromo.setVisibility(callBackEndCount.isPromotion() ? View.VISIBLE : View.GONE);
        jokerlyLabelGeoloc.setVisibility(callBackEndCount.isGeolocalisation() ? View.VISIBLE : View.GONE);
        jokerlyLabelDownload.setVisibility(callBackEndCount.isDownload() ? View.VISIBLE : View.GONE);
        jokerlyLabelRedirection.setVisibility(callBackEndCount.isRedirection() ? View.VISIBLE : View.GONE);
        jokerlyLabelLike.setVisibility(callBackEndCount.isFacebookLike() ? View.VISIBLE : View.GONE);
        jokerlyLabelShare.setVisibility(callBackEndCount.isFacebookShare() ? View.VISIBLE : View.GONE);

        // Swaps the countdown screen for the thanks screen.
        jokerlyIncludeCountDown.setVisibility(View.GONE);
        jokerlyIncludeRetourAuJeu.setVisibility(View.VISIBLE);

        // load campaign pixel if exist
        if(!"".equals(campaign.getClickPixelUrl())){
            // Runs only when the click pixel URL is not the empty string, loading that URL into
            // pixelImageView.
            DownloadImagesTask task = new DownloadImagesTask();
            task.imageView = pixelImageView;
            task.execute(campaign.getClickPixelUrl());
            Log.d("pixel", "campaign pixel loaded from: " + campaign.getClickPixelUrl());
        }
	}

	/**
	 * Builds a new RestTemplate and adds a Gson converter after the default ones. The converter
	 * accepts text/html, so JSON answers served with that content type can still be read into the
	 * bean classes.
	 */
	private void initRestClient() {
		restTemplate = new RestTemplate();
		GsonHttpMessageConverter converter = new GsonHttpMessageConverter();
		List<MediaType> mediaTypeList = new ArrayList<MediaType>();
		mediaTypeList.add(MediaType.TEXT_HTML);
		converter.setSupportedMediaTypes(mediaTypeList);
		restTemplate.getMessageConverters().add(converter);
	}

	// Show Video Card
	void runGetSelectorBean(final int from) {
		// Each call starts its own thread, and any RuntimeException is silently dropped.
		new Thread() {
			@Override
			public void run() {
				try {
					getSelectorBean(from);
				} catch (RuntimeException e) {
				}
			}
		}.start();
	}

	/**
	 * Runs on a worker thread. It builds the selector URL, rebuilds the REST client, reads a
	 * JokerlyBean, and posts showAdSelector when the error code is "OK" in any case. Otherwise it
	 * hides the text container and reports the error code; any exception is reported with the same
	 * loading-ad-selector code.
	 */
	public void getSelectorBean(int from) {

		StringBuffer url = new StringBuffer("");
		url.append(jokerlyhttp).append(jokerlyserver).append(":")
				.append(jokerlyport);
		url.append(jokerlymidle);
		// phone id
		UUID phoneIdUUID = getDeviceUuid();
		url.append(phoneIdUUID);
		url.append("&id=").append(webeditorid).append(jokerlyendurl)
				.append("&server_ver=").append(serverVersion);
		url.append("&type=").append(Utils.getJokerlyTypeScreen(this));
		url.append("&typeDevice=").append(Utils.isTablet(this));
		// The OS parameter is always "2".
		url.append("&mobileOs=").append("2");
		url.append("&country=").append(
				getApplicationContext().getResources().getConfiguration().locale
						.getCountry());
		// Country comes from the resource configuration and language from the default locale in
		// ISO 639-2 form; for a French locale in France, this adds country FR and language fra.
		url.append("&language=").append(Locale.getDefault().getISO3Language());

		initRestClient();

		try {
			log.logE(TAG, " adSelector ws url : " + url.toString());

			// The field is set before the error code is checked, so a failed answer is still kept
			// and saved in the instance state.
			jokerlyBean = restTemplate.getForObject(url.toString(), JokerlyBean.class);
			log.logE(TAG,
					"adSelector json : " + jokerlyBean.toJson());

			// A null error code throws here and is reported through the catch below.
			if (jokerlyBean.getErrorCode().equalsIgnoreCase("OK")) {
				runShowAdSelector(jokerlyBean, from);
			} else {
				hideVideoFrameInUiThread();
				((JokerlyApplicationI) this.getApplicationContext())
						.transactionError(JokerlyApplicationI.sfTRANSACTION_ERROR_LOADING_ADSELECTOR,
								jokerlyBean.getErrorCode());
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.logE(TAG, "getting AdSelector : " + e.getMessage());
			callBackErrorInUiThread(JokerlyApplicationI.sfTRANSACTION_ERROR_LOADING_ADSELECTOR, e.getMessage());
		}
	}

	/**
	 * Posts showAdSelector to the UI thread and silently drops any RuntimeException.
	 */
	void runShowAdSelector(final JokerlyBean adSelectorBean, final int from) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					showAdSelector(adSelectorBean, from);
				} catch (RuntimeException e) {
				}
			}
		});
	}

	/**
	 * Saves the bean's JSON to the cache file, stores the bean in the application for later
	 * readers, and queues the publisher logo fetch. With two campaigns it shows both cards; with
	 * one it shows the single card. Any other count leaves the cards unchanged.
	 */
	void showAdSelector(JokerlyBean adSelectorBean, int from) {

		// Pre loading images
		saveToFile(adSelectorBean.toJson());
		getJokerlyApplication().setAdSelectorBean(adSelectorBean);

		// Makes the top logo as tall as the top include, using the layout parameters of both
		// views.
		jokerlytoplogo.getLayoutParams().height = jokerlyIncludetop
				.getLayoutParams().height;

		String jokerlyLogo = adSelectorBean.getWebEditorParam().getLogoUrl();

		getPool().execute(
				new FetchImages(this, getJokerlyApplication()
						.getCacheDirectory(), jokerlyLogo));

		Log.d("total ads", adSelectorBean.getNbCampaigns() + "");

		// show cards
		if (adSelectorBean.getNbCampaigns() == 2) {
			// Each logo is queued on the pool for prefetching and also displayed through the image
			// loader.
			jokerlychildcontainer.setVisibility(LinearLayout.VISIBLE);
			getPool().execute(
					new FetchImages(this, getJokerlyApplication()
							.getCacheDirectory(), adSelectorBean
							.getFirstCampaignBean()
							.getCampaignBeanAdproLogoUrl()));
			getPool().execute(
					new FetchImages(this, getJokerlyApplication()
							.getCacheDirectory(), adSelectorBean
							.getSecondCampaignBean()
							.getCampaignBeanAdproLogoUrl()));

			getImageLoader().DisplayImage(
					adSelectorBean.getFirstCampaignBean()
							.getCampaignBeanAdproLogoUrl(), this,
					jokerlyanouncer1, true);
			getImageLoader().DisplayImage(
					adSelectorBean.getSecondCampaignBean()
							.getCampaignBeanAdproLogoUrl(), this,
					jokerlyanouncer2, true);
		}
		// show single card
		else if (adSelectorBean.getNbCampaigns() == 1) {
			// With a single campaign, only SHOW_HOMEVIEW_FROM_OTHER starts video 1 without a
			// click. onRestart and showHomeView(2) pass SHOW_HOMEVIEW_FROM_EXPIREDCOUNTDOWN, so
			// after an expired countdown the user chooses again. refreshAdSelectorVideoBackground
			// passes FROM_OTHER, so returning home with one campaign starts the video again,
			// unless the activity is finishing, as after back on the countdown or thanks screen.
			if (from == SHOW_HOMEVIEW_FROM_OTHER && !isFinishing()) {
				// display no video to select! Wait for video
				jokerlylinearTxtContainer.setVisibility(View.INVISIBLE);
				jokerlyAdSelectorTitle1.setText("Chargement de votre video");
				jokerlyAdSelectorTitle2.setText("");
				runCallBackClickVideo(1);
			} else {
				jokerlyAdSelectorTitle1.setText("Choisissez votre sponsor ");
				jokerlyAdSelectorTitle2.setText("et regardez sa video");
			}
			// With a single card, the two-card thumbnails are hidden, and the logo is fitted to
			// the screen by Utils with the value 20 before it is displayed.
			jokerlychilditemthumb1.setVisibility(View.GONE);
			jokerlychilditemthumb2.setVisibility(View.GONE);
			jokerlychildcontainer0.setVisibility(LinearLayout.VISIBLE);
			CampaignBean campaignBean = adSelectorBean.getUniqCampaignBean();
			getPool().execute(
					new FetchImages(this, getJokerlyApplication()
							.getCacheDirectory(), campaignBean
							.getCampaignBeanAdproLogoUrl()));
			Utils.adjustViewToScreen(this, jokerlyanouncer0, null,
					20);
			getImageLoader()
					.DisplayImage(campaignBean.getCampaignBeanAdproLogoUrl(),
							this, jokerlyanouncer0, true);
			Log.d("here", "yes");
		}

	}

	/**
	 * The cache directory is looked up again on every call, and the file name comes from
	 * Config.LOCAL_DATA_FILE. A JokerlyException is logged and not rethrown, so the selector is
	 * still displayed.
	 */
	private void saveToFile(String json) {
		try {
			mCacheDir = FilenameUtils.getCache(context);
			File fileToSave = new File(mCacheDir, Config.LOCAL_DATA_FILE);
			log.logE(TAG,
					"saveToFile : file = " + fileToSave.getAbsolutePath());
			FileUtils.saveToFile(fileToSave, json);
		} catch (JokerlyException e) {
			e.logError(TAG, log.getLog().logIsDebug());
		}
	}

	/**
	 * Returns null until a bean has been fetched or restored.
	 */
	public String getVersionMessage() {
		if (jokerlyBean != null) {
			return jokerlyBean.getVersionMessage();
		}
		return null;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Every error path in this activity ends here with a code: -4 for a card click, -6 for the
	 * device UUID, -7 for the end count, and the loading-ad-selector code for the selector.
	 */
	private void callBackErrorInUiThread(final int code, final String value) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((JokerlyApplicationI) getApplicationContext())
						.transactionError(code, value);
			}
		});
	}

	// doActionKeyDown
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// HOME and MENU are handled alike: report the transaction as finished on the thanks
		// screen, post the home view, finish, and return true so the key is consumed. Other keys
		// go to the default handling.
		boolean response = true;
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			if (jokerlyIncludeRetourAuJeu.isShown()) {
				((JokerlyApplicationI) getApplicationContext()).transactionFinished();
			}
			runShowHomeView(SHOW_HOMEVIEW_FROM_BACK);
			Log.e("onKeyDown home", "countdown shown");
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (jokerlyIncludeRetourAuJeu.isShown()) {
				((JokerlyApplicationI) getApplicationContext()).transactionFinished();
			}
			runShowHomeView(SHOW_HOMEVIEW_FROM_BACK);
			Log.e("onKeyDown", "countdown shown");
			finish();
		} else {
			response = super.onKeyDown(keyCode, event);
		}

		return response;
	}

}
