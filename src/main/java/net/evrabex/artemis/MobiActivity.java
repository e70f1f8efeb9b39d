/*
 * Hosts a native game in a fullscreen GL surface view and connects it to Android services.
 * Lifecycle and focus callbacks forward pause, resume and back presses to native code. Many static
 * methods reach the activity through the mInstance field set in onCreate, so they work only after
 * onCreate. Through them the native side shows dialogs, opens URLs, reads device info, schedules
 * notification alarms, and drives analytics, ads, offer walls and in-app purchases. Each Google
 * Play order carries a payload of "consumable" or "restorable", which decides whether it is
 * consumed before success is reported or restored later from the inventory.
 */
package net.evrabex.artemis;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.Transaction;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.evrabex.artemis.amazon.AmazonPurchasingObserver;
import net.evrabex.artemis.storetools.IabHelper;
import net.evrabex.artemis.storetools.IabResult;
import net.evrabex.artemis.storetools.Inventory;
import net.evrabex.artemis.storetools.Purchase;

import org.fmod.FMODAudioDevice;

public class MobiActivity extends Activity implements SensorEventListener,
	TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyViewNotifier,
	IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {
	
	static {
		// Runs when the class is initialized, so the libraries are loaded before any native method
		// below can be called.
		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");
		System.loadLibrary("cgame");
	}
	
	/**
	 * Returns the activity registered by the latest onCreate, or null before the first onCreate.
	 */
	public static MobiActivity getInstance() {
		return mInstance;
	}
	
	/**
	 * Order matters here: native code receives its storage paths and display density before the GL
	 * view exists. Billing setup reads iabPublicKey and connectTapjoy reads the Tapjoy ids, so
	 * those setters must run earlier, for example in a subclass before it calls super.onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// A subclass may register itself before calling super.onCreate, and that choice is kept.
		// Otherwise getActivityClass will report this class.
		if (m_activityClass == null) {
			setActivityExtendedClass(MobiActivity.class);
		}

		// Each directory is created if needed and its absolute path handed to native code.
		// getExternalFilesDir can return null when external storage is unavailable, and the null
		// check then skips that path.
		if(getFilesDir() != null) {
			getFilesDir().mkdirs();
			nativeSetFilesDir(getFilesDir().getAbsolutePath());
		}
		if(getExternalFilesDir(null) != null) {
			getExternalFilesDir(null).mkdirs();
			nativeSetExternalFilesDir(getExternalFilesDir(null).getAbsolutePath());
		}
		nativeMakeFilesDirIfNeeded();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// densityDpi is the bucketed density, for example 320 on an xhdpi screen, not the exact
		// physical dpi.
		nativeSetDisplayDpi(dm.densityDpi);
		
		mGLView = new GameGLSurfaceView(this);
		sAssetManager = getAssets();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mGLView);
		setImmersive(true);
		
		// Immersive sticky mode exists only from KitKat on, so older devices get only the
		// fullscreen window flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final View decorView = getWindow().getDecorView();
			decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
			    @Override
			    public void onSystemUiVisibilityChange (int visibility) {
			    	// The fullscreen bit clears whenever the system bars come back, and immersive
			    	// mode is then applied again.
			    	if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			    		setImmersive(true);
			    	}
			    }
			});
		}
		
		// Analytics hits are sent in batches on this period instead of one by one.
		GAServiceManager.getInstance().setDispatchPeriod(20);
		mGaInstance = GoogleAnalytics.getInstance(this);
		
		// The flag is reset before setup starts because setup finishes asynchronously, and
		// purchases stay blocked until the setup listener sets it.
		googleStoreInitialized = false;
		setupGoogleInAppPurchase();
		connectTapjoy();
	}
	
	/**
	 * Both branches keep the LAYOUT_* flags, so content is laid out as if the bars were hidden.
	 * Only the true branch also hides the navigation and status bars and makes them sticky.
	 */
	public void setImmersive(boolean immersive)
	{
		if(immersive)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Shared resume path for onResume and onWindowFocusChanged. It resumes rendering and native
	 * code, and re-registers the accelerometer only if startAccelerometer created a manager.
	 * Registration here uses the NORMAL rate rather than the GAME rate used at start.
	 */
	public void MobiActivityResume()
	{
		mGLView.onResume();
		nativeOnResume();

		AppEventsLogger.activateApp(this, m_FacebookAppId);
		TapjoyConnect.getTapjoyConnectInstance().appResume();
        
        if (mSensorManager != null) {
	        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    // Regaining focus re-applies immersive mode, because dialogs and other windows can bring
	    // the system bars back.
	    super.onWindowFocusChanged(hasFocus);
	    
	    if (hasFocus)
	    	setImmersive(true);
	    
	    mLostFocus = !hasFocus;
	    
	    // Completes a resume that onResume deferred. For example, if onResume ran while a dialog
	    // still held focus, mToBeResumed is true and the game resumes only once focus returns
	    // here.
	    if (mToBeResumed && hasFocus)
	    {
		    mToBeResumed = false;
			MobiActivityResume();
	    }
	}
	
	protected void onResume() {
		super.onResume();
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// If the window has not had focus back since it was lost, resuming waits for
		// onWindowFocusChanged(true). Otherwise it happens now.
		mToBeResumed = mLostFocus;
		if(!mLostFocus)
			MobiActivityResume();
	}
	
	/**
	 * Undoes what MobiActivityResume set up before the framework pauses. Unregistering keeps the
	 * sensor manager, so a later resume can register again.
	 */
	protected void onPause() {
		nativeOnPause();
		mGLView.onPause();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		TapjoyConnect.getTapjoyConnectInstance().appPause();
		super.onPause();
	}
	
	public void onStart() {
		super.onStart();
		mFMODAudioDevice.start();
		mChartboost.onStart(this);
	}
	
	public void onStop() {
		// Ends the Flurry session only if initFlurry started one.
		if (flurryIsRunning) {
			FlurryAgent.onEndSession(this);
		}
		mChartboost.onStop(this);
		mFMODAudioDevice.stop();
		super.onStop();
	}
	
	/**
	 * Ends the whole process after destruction, so static fields and native library state do not
	 * carry over into the next launch.
	 */
	public void onDestroy() {
		mChartboost.onDestroy(this);
		super.onDestroy();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * An open Chartboost view takes the back press first, then native code. Only if neither
	 * consumes it does the default action finish the activity.
	 */
	public void onBackPressed() {
		if (mChartboost.onBackPressed()) {
			return;
		}
		if (nativeOnBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
	
	public void exitThisGame() {
		finish();
	}
	
	@SuppressWarnings("unused")
	public static void exitGame() {
		// Static entry for native code. It finishes the current activity, which leads to onDestroy
		// and ends the process.
		mInstance.exitThisGame();
	}

	/**
	 * Uses the static GL view, so it needs onCreate to have run.
	 */
	public static void SetMultitouchEnabled(boolean val) {
		mGLView.SetMultitouchEnabled(val);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Passes the raw x, y and z acceleration in m/s² to native code.
		nativeSetAcceleration(event.values[0], event.values[1], event.values[2]);
	}
	
	/**
	 * Idempotent: once a manager exists, repeated calls do nothing.
	 */
	public static void startAccelerometer() {
        if (mInstance.mSensorManager == null) {
	        mInstance.mSensorManager = (SensorManager) mInstance.getSystemService(Context.SENSOR_SERVICE);
	        mInstance.mAccelerometer = mInstance.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	        mInstance.mSensorManager.registerListener(
	        		mInstance, mInstance.mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
	}

	public static void stopAccelerometer() {
		if (mInstance.mSensorManager != null) {
			mInstance.mSensorManager.unregisterListener(mInstance);
			// Clearing the manager stops MobiActivityResume from registering the listener again on
			// the next resume.
			mInstance.mSensorManager = null;
		}
	}
	
	public static String getCountry() {
		return Locale.getDefault().getCountry();
	}
	
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Returns the manifest versionName. If the package lookup fails, it falls back to "0.0.1".
	 */
	public static String getBundleVersion() {
		String res = "0.0.1";
		try {
			PackageManager pm = mInstance.getPackageManager();
			String packageName = mInstance.getPackageName();
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			res = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}
		return res;
	}
	
	/**
	 * Opens the URL with whatever app handles ACTION_VIEW for it, usually a browser.
	 */
	public static void openUrl(String URL) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		mInstance.startActivity(browserIntent);
	}
	
	/**
	 * Safe to call from the native or GL thread, because the dialog is built and shown on the UI
	 * thread. The OK button only dismisses it.
	 */
	public static void gameAlert(final String title, final String message) {
		mInstance.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(mInstance).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}  
				});
				alertDialog.show();
			}
		});
	}
	
	/**
	 * Any null argument is left out of the dialog. The buttons map to positive, neutral and
	 * negative and report back through nativeOnButton1Pressed, nativeOnButton2Pressed and
	 * nativeOnButton3Pressed.
	 */
	public static void threeButtonsAlert(final String title, final String message,
			final String button1, final String button2, final String button3) {
		mInstance.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(mInstance).create();
				if (title != null) {
					alertDialog.setTitle(title);
				}
				if (message != null) {
					alertDialog.setMessage(message);
				}
				if (button1 != null) {
					alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, button1,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							nativeOnButton1Pressed();
						}
					});
				}
				if (button2 != null) {
					alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, button2, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							nativeOnButton2Pressed();
						}
					});
				}
				if (button3 != null) {
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, button3, 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							nativeOnButton3Pressed();
						}
					});
				}
				alertDialog.show();
			}
		});
	}

	/**
	 * Chartboost is set up on the UI thread with the delegate created with this activity. Session
	 * start follows right after.
	 */
	public static void initChartboost(final String appId, final String appSignature) {
		mInstance.runOnUiThread(new Runnable() {
			public void run() {
				mInstance.mChartboost.onCreate(mInstance, appId, appSignature, mInstance.mChartboostDelegate);
				mInstance.mChartboost.startSession();
				return;
			}
		});
	}
	
	/**
	 * Caching runs on the UI thread and returns at once. A later
	 * chartboostShowInterstitialIfCached call can then show the result.
	 */
	public static void chartboostCacheInterstitial(final String location) {
		mInstance.runOnUiThread(new Runnable() {
			public void run() {
				mInstance.mChartboost.cacheInterstitial(location);
				return;
			}
		});
	}
	
	private static boolean interstitialShown = false;
	
	/**
	 * Shared static result, reset on every call and set by the UI-thread check.
	 */
	public static boolean chartboostShowInterstitialIfCached(final String location) {
		interstitialShown = false;
		final CountDownLatch checked = new CountDownLatch(1);
		mInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (mInstance.mChartboost.hasCachedInterstitial(location)) {
					mInstance.mChartboost.showInterstitial(location);
					interstitialShown = true;
				}
				checked.countDown();
			}
		});
		// From another thread, waits for the check on the UI thread. The wait is bounded: a UI
		// thread pausing the GL view waits for the GL thread in turn.
		try {
			checked.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {}
		// If the one-second wait expires before the UI thread has run the check, the result is
		// still false. The interstitial may still appear afterwards.
		return interstitialShown;
	}
	
	@SuppressWarnings("unused")
	public static void initTrackerWithId(String id) {
		// The tracker used by every track and set method below is created here. Until then those
		// methods do nothing.
		mInstance.mGaTracker = mInstance.mGaInstance.getTracker(id);
		// Chains to the previous default handler, so uncaught exceptions are reported to analytics
		// and then handled as before.
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
		    mInstance.mGaTracker,
		    GAServiceManager.getInstance(),
		    Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(myHandler);
	}
	
	@SuppressWarnings("unused")
	public static void trackPageView(String page) {
		if (mInstance.mGaTracker != null) {
			mInstance.mGaTracker.sendView(page);
		}
	}
	
	@SuppressWarnings("unused")
	public static void trackEvent(String category, String action, String label, long value) {
		if (mInstance.mGaTracker != null) {
			mInstance.mGaTracker.sendEvent(category, action, label, value);
		}
	}
	
	@SuppressWarnings("unused")
	public static void trackTransactionWithItem(String ttId, String ttAffik, String itemId, 
			String itemName, String itemCat, long itemPrice, long itemCount) {
		// The transaction total is itemPrice and does not depend on itemCount. For example, price
		// 99 and count 3 give a total of 99.
		Transaction transaction = new Transaction.Builder(ttId, itemPrice)
			.setAffiliation(ttAffik).build();
		transaction.addItem(
			    new Transaction.Item.Builder(itemId, itemName, itemPrice, itemCount)
			        .setProductCategory(itemCat).build());
		if (mInstance.mGaTracker != null) {
			mInstance.mGaTracker.sendTransaction(transaction);
		}
	}
	
	@SuppressWarnings("unused")
	public static void setCustomDimension(int slot, String value) {
		if (mInstance.mGaTracker != null) {
			mInstance.mGaTracker.setCustomDimension(slot, value);
		}
	}
	
	@SuppressWarnings("unused")
	public static void setCustomMetric(int slot, long value) {
		if (mInstance.mGaTracker != null) {
			mInstance.mGaTracker.setCustomMetric(slot, value);
		}
	}
	
	/**
	 * Marks the session as running so onStop knows to end it.
	 */
	public static void initFlurry(String appId) {
		FlurryAgent.onStartSession(mInstance, appId);
		flurryIsRunning = true;
	}
	
	public static void scheduleLocalNotification(String title, String message, double delta) {
		MobiActivity.scheduleLocalNotification(mInstance, title, message, delta);
	}
	
	@SuppressWarnings("unchecked")
	public static void scheduleLocalNotification(Context context, String title, String message, double delta) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// delta is in seconds and is cut to an int, so 90.7 schedules the alarm 90 seconds from
		// now.
		cal.add(Calendar.SECOND, (int) delta);

		// The random int is both the preferences key and the PendingIntent request code.
		// clearLocalNotifications rebuilds the intent from that key.
		int idInt = new Random().nextInt();
		
		// A HashSet does not keep order, which is why each entry carries its own "title: ",
		// "message: " or "fireDate: " prefix.
		Set<String> alarm = new HashSet<String>();
		alarm.add("title: " + title);
		alarm.add("message: " + message);
		alarm.add("fireDate: " + cal.getTimeInMillis());
		
		SharedPreferences alarms = context.getSharedPreferences("alarms", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = alarms.edit();
		editor.putString(String.valueOf(idInt), stringSetToString(alarm));
		editor.commit();
		
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// GetLocalNotifAlarmReceiverClass must have been set first, because it returns null
		// otherwise.
		Intent alarmIntent = new Intent(context, GetLocalNotifAlarmReceiverClass());
		alarmIntent.putExtra("title", title);
		alarmIntent.putExtra("message", message);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idInt, 
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
	}
	
	public static void clearLocalNotifications() {
		// An intent for the same receiver, with the same request code, matches the stored alarm
		// even without the extras, because PendingIntent matching ignores extras. That lets
		// alarmManager.cancel remove each one.
		Intent notificationIntent = new Intent(mInstance, GetLocalNotifAlarmReceiverClass());
		AlarmManager alarmManager = (AlarmManager) mInstance.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences alarms = mInstance.getSharedPreferences("alarms", Context.MODE_PRIVATE);
		Map<String, ?> allAlarms = alarms.getAll();
		for (String alarmId : allAlarms.keySet()) {
			// parseInt works because every key was written from an int in
			// scheduleLocalNotification. Any other key in these preferences would throw
			// NumberFormatException.
			PendingIntent dismissIntent = PendingIntent.getBroadcast(mInstance, 
					Integer.parseInt(alarmId), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        alarmManager.cancel(dismissIntent);
		}
		SharedPreferences.Editor editor;
		editor = alarms.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Fixed separator joining set elements into one preference string. Elements must not contain
	 * it, or they will split apart when read back.
	 */
	private final static String CUSTOM_SEPARATOR = "\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd";
	
	/**
	 * Every element, including the last, is followed by the separator. For example, {a, b} becomes
	 * a, SEP, b, SEP in iteration order.
	 */
	public static String stringSetToString(Set<String> list) {
		StringBuilder res = new StringBuilder();
	    for (String s : list)
	    {
	        res.append(s);
	        res.append(CUSTOM_SEPARATOR);
	    }
	    return res.toString();
	}
	
	public static Set<String> stringToStringSet(String string) {
		Set<String> res = new HashSet<String>();
		// split drops trailing empty strings, so the separator after the last element adds no
		// empty entry. Note that split reads its argument as a regular expression.
		String[] strings = string.split(CUSTOM_SEPARATOR);
	    for (int i = 0; i < strings.length; i++)
	    {
	        res.add(strings[i]);
	    }
	    return res;
	}
	
	/**
	 * Request code shared by launchPurchaseFlow and onActivityResult, so billing results can be
	 * told apart from other activity results.
	 */
	private final static int STORE_REQUEST_CODE = 123;
	
	private static IabHelper mHelper = null;
	private String iabPublicKey;
	
	private static native void nativeRestoreNonConsumable(String productId);
	
	public static void externCallNativeOnPurchaseFailed(final String productId) {
		nativeOnPurchaseFailed(productId);
	}
	
	public static void externCallNnativeOnPurchaseFinished(final String productId) {
		nativeOnPurchaseFinished(productId);
	}
	
	private static native void nativeOnPurchaseFailed(String productId);
	private static native void nativeOnPurchaseFinished(String productId);
	
	/**
	 * Billing results go to the helper. Code 100 results go to the active Facebook session, if
	 * there is one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == STORE_REQUEST_CODE) {
			if (mHelper != null) {
				mHelper.handleActivityResult(requestCode, resultCode, data);
			}
		} else if (requestCode == 100 || requestCode == 100) {
			Session active_session = Session.getActiveSession();
			if (active_session != null)
				active_session.onActivityResult(this, requestCode,
						resultCode, data);
		}
	}
	
	public void setupGoogleInAppPurchase() {
		// Uses iabPublicKey as it stands at this moment, so the key must be set before onCreate.
		mHelper = new IabHelper(this, iabPublicKey);
		if (mHelper != null) {
			try {
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					public void onIabSetupFinished(IabResult result) {
						// Only a successful setup result enables purchases and inventory checks. A
						// failure leaves them disabled for the rest of the activity's life.
						if (result != null && result.isSuccess()) {
							googleStoreInitialized = true;
						}
					}
				});
			} catch (Exception e) {
				Log.e(
						"MobiActivity",
						"setupGoogleInAppPurchase Problem setting up In-app Billing with exception: "
								+ e);
			}
		}
	}
	
	/**
	 * The observer gets the responses to PurchasingManager requests such as
	 * initiatePurchaseRequest.
	 */
	public void setupAmazonInAppPurchase() {
		AmazonPurchasingObserver mPuchasingObserver = new AmazonPurchasingObserver(this);
		PurchasingManager.registerObserver(mPuchasingObserver);
	}
	
	private static boolean googleStoreInitialized;
	
	public static void verifyPurchaseAtInit() {
		// Before setup has succeeded this does nothing. When the query does run, its results
		// arrive in onQueryInventoryFinished.
		if (googleStoreInitialized && mHelper != null) {
			mInstance.runOnUiThread(new Runnable() {
		    	public void run() {
	    			mHelper.queryInventoryAsync(mInstance);
		    	}
			});
		}
	}
	
	public static void purchaseWithGoogle(final String sku, final boolean consumable) {
		// Also reached when setup has not finished yet, because the flag is only set in the
		// asynchronous setup callback.
		if (!googleStoreInitialized) {
			gameAlert("Not connected",
					"You must be connected to the Google Play Store to buy items");
		} else {
			mInstance.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (mHelper != null) {
							// The payload string tags the order. onIabPurchaseFinished and
							// onQueryInventoryFinished read it back to choose between consuming
							// and restoring.
							mHelper.launchPurchaseFlow(
						    		mInstance, sku, STORE_REQUEST_CODE,
						    		mInstance, consumable? "consumable":"restorable");
						}
					} catch (Exception e) {
						// The purchase flow did not start, so no result will come: it failed.
						nativeOnPurchaseFailed(sku);
					}
				}
			});
		}
	}
	
	/**
	 * Starts an Amazon purchase. The consumable flag plays no part in it.
	 */
	public static void purchaseWithAmazon(final String sku, final boolean consumable) {
		PurchasingManager.initiatePurchaseRequest(sku);
	}
	
	/**
	 * Routes every purchase through Google Play.
	 */
	public static void purchase(final String sku, final boolean consumable) {
		purchaseWithGoogle(sku, consumable);
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// A failed result may come without a purchase, and the SKU is then reported as "unknown".
		if (result.isFailure()) {
			if (purchase == null) {
				nativeOnPurchaseFailed("unknown");
			} else {
				nativeOnPurchaseFailed(purchase.getSku());
			}
			return;
		}
		// Consumables are reported only after onConsumeFinished, so the item is used up in the
		// store before native code grants it. Restorable items are reported now.
		if (purchase.getDeveloperPayload().equals("consumable")) {
			mHelper.consumeAsync(purchase, this);
		}
		else {
			nativeOnPurchaseFinished(purchase.getSku());
		}
	}
	
	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		// Reports to native code only after the store has accepted the consume.
		if (result.isSuccess()) {
			nativeOnPurchaseFinished(purchase.getSku());
		} else {
			nativeOnPurchaseFailed(purchase.getSku());
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// A failed query reports nothing, so the native side gets no restore calls.
		if (!result.isFailure()) {
    		List<Purchase> nonConsumables = null;
    		if (inv != null) {
		        nonConsumables = inv.getAllPurchases();
	        }
    		if (nonConsumables != null) {
	        	for (Purchase rt:nonConsumables) {
	        		// Restorable purchases are handed to native code again on every query, so
	        		// native code must accept the same SKU more than once.
	        		if (rt.getDeveloperPayload().equals("restorable")) {
		                nativeRestoreNonConsumable(rt.getSku());
	        		}
	        		// Consumables still owned here were not consumed yet, so consume them now.
	        		else if (rt.getDeveloperPayload().equals("consumable")
	        				&& rt.getPurchaseState() == 0) {
		        		mHelper.consumeAsync(rt, this);
	        		}
	        	}
    		}
		}
	}
	
	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// Avoids repeating the maker. For example, with maker "Foo", model "Foo X1" stays "Foo
		// X1", and model "X1" becomes "Foo X1".
		if (model.startsWith(manufacturer)) {
		  return model;
		} else {
		  return manufacturer + " " + model;
		}
	}
	
	/**
	 * Returns the per-app heap limit in megabytes that the system suggests for this device.
	 */
	public static int getMemoryClass() {
		ActivityManager am = (ActivityManager)mInstance.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass();
	}
	
	// Tapjoy
	
    private int mTapjoyMoneyEarned;
	/**
	 * Set in connectTapjoy. The methods that use it need that call to have run first.
	 */
	private TapjoyConnect mTapjoyConnect;
	/**
	 * Tracks whether the offer wall is open, updated by viewDidOpen and viewDidClose.
	 */
	private boolean mTapjoyVisible;

	private String tapjoyAppId;
	private String tapjoySecretKey;
	
	/**
	 * Called from onCreate. The app id and secret must already be set through setTapjoyIds by
	 * then.
	 */
	public static void connectTapjoy() {
		TapjoyConnect.requestTapjoyConnect(
				mInstance, mInstance.tapjoyAppId, mInstance.tapjoySecretKey);
		mInstance.mTapjoyConnect = TapjoyConnect.getTapjoyConnectInstance();
		mInstance.mTapjoyConnect.setTapjoyViewNotifier(mInstance);
	}
	
	/**
	 * Lets native code check whether the offer wall is open, for example to hold off its own
	 * input.
	 */
	public static boolean isTapjoyOfferWallVisible() {
		return mInstance.mTapjoyVisible;
	}
	
	/**
	 * Asks for the point balance. The answer comes back in getUpdatePoints or
	 * getUpdatePointsFailed.
	 */
	public static void getTapjoyPoints() {
		mInstance.mTapjoyConnect.getTapPoints(mInstance);
	}

	private static native void nativeTapjoyOfferWallClosed();
	private static native void nativeTapjoyRewardPlayer(int money);
	
	/**
	 * Clears the visibility flag before telling native code, so a check made from inside that
	 * callback sees the wall as closed.
	 */
	public void viewDidClose(int arg0) {
		mTapjoyVisible = false;
		nativeTapjoyOfferWallClosed();
	}

	public void viewDidOpen(int arg0) {
		mTapjoyVisible = true;
	}

	public void viewWillClose(int arg0) {}
	public void viewWillOpen(int arg0) {}
	
	public static void showTapjoyOfferWall() {
		mInstance.mTapjoyConnect.showOffers();
	}

	/**
	 * Spends the whole balance at once and keeps the amount until the spend is confirmed. A zero
	 * or negative balance leaves everything unchanged.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		if (pointTotal > 0) {
			mTapjoyMoneyEarned = pointTotal;
		    mTapjoyConnect.spendTapPoints(pointTotal, this);
		}
	}
	
    public void getUpdatePointsFailed(String error) {}

    // After making the spendPoints call, this function will return a result.
    public void getSpendPointsResponse(String currencyName, int pointTotal) {
    	// A value of 0, means the call was succesful.
    	if (pointTotal == 0) {
    		// Grants the amount kept by getUpdatePoints. For example, a balance of 50 is spent,
    		// the response reports 0, native code gets 50, and the stored amount resets to 0.
    		nativeTapjoyRewardPlayer(mTapjoyMoneyEarned);
    		mTapjoyMoneyEarned = 0;
    	}
    }
    
    public void getSpendPointsResponseFailed(String error) {}
	
    // In-app billing key, Tapjoy ids, Facebook app id and notification icon.

    private int notificationIcon;
	
	public int getNotificationIcon() {
		return this.notificationIcon;
	}
    
	public void setNotificationIcon(int icon) {
		this.notificationIcon = icon;
	}
	
	/**
	 * Must be called before onCreate runs, because setupGoogleInAppPurchase reads the key there.
	 */
	public void setIabPublicKey(String key) {
		this.iabPublicKey = key;
	}
	
	/**
	 * Must be called before onCreate, because connectTapjoy reads these ids there.
	 */
	public void setTapjoyIds(String appId, String key) {
		this.tapjoyAppId = appId;
		this.tapjoySecretKey = key;
	}
	
	private static boolean flurryIsRunning;
	
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	/**
	 * Started in onStart and stopped in onStop, so audio runs only while the activity is visible.
	 */
	private FMODAudioDevice mFMODAudioDevice = new FMODAudioDevice();
	private Chartboost mChartboost =  Chartboost.sharedChartboost();
	private GameChartboostDelegate mChartboostDelegate = new GameChartboostDelegate();
	/**
	 * Set when onResume runs without window focus, and cleared once onWindowFocusChanged completes
	 * the resume.
	 */
	private boolean mToBeResumed = false;
	private boolean mLostFocus = false;
	
    private String m_FacebookAppId;
	
	/**
	 * The id is read on every resume by AppEventsLogger.activateApp, so set it before the first
	 * resume.
	 */
	public void setFacebookAppId(String appId) {
		this.m_FacebookAppId = appId;
	}

	// Sensor Manager
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    
    
    private boolean m_ActivityStopped;
    // Accelerometer
    private native static void nativeSetAcceleration(float x, float y, float z);
    
    private native static void nativeOnResume();
    private native static void nativeOnPause();
    private native static boolean nativeOnBackPressed();
    public native static void nativeMakeFilesDirIfNeeded();
    
    static native void nativeOnButton1Pressed();
    static native void nativeOnButton2Pressed();
    static native void nativeOnButton3Pressed();
    
    public static native void nativeSetFilesDir(String filesDir);
    public static native void nativeSetExternalFilesDir(String externalFilesDir);
    public static native void nativeExit();
    private static native void nativeSetDisplayDpi(int dpi);
    
	/**
	 * Set in onCreate so that code without a Context can read bundled assets.
	 */
	static AssetManager sAssetManager;
	/**
	 * Created in onCreate and shared statically, so SetMultitouchEnabled needs onCreate to have
	 * run.
	 */
	static GameGLSurfaceView mGLView;
	
    /**
     * Single activity reference used by the static bridge methods. Each onCreate replaces it.
     */
    static MobiActivity mInstance = null;
    
	private static Class <? extends Activity> m_activityClass = null;
	private static Class <? extends BroadcastReceiver> m_LocalNotifAlarmReceiverClass = null;
	
    protected static void setActivityExtendedClass(Class <? extends Activity> cls)
    {
        m_activityClass = cls;
    }

    /**
     * Returns the registered class, or this class if none was set.
     */
    public static Class<? extends Activity> getActivityClass()
    {
        if (m_activityClass != null)
        {
            return m_activityClass;
        }
        
        return MobiActivity.class;
    }
    
    public static void SetLocalNotifAlarmReceiverClass(Class <? extends BroadcastReceiver> param)
    {
    	m_LocalNotifAlarmReceiverClass = param;
    }

    /**
     * Logs an error and returns null when no receiver class was registered. Scheduling and
     * clearing notifications need one set beforehand.
     */
    public static Class<? extends BroadcastReceiver> GetLocalNotifAlarmReceiverClass()
    {
        if (m_LocalNotifAlarmReceiverClass == null) {
        	Log.e("MobiActivity", "GetLocalNotifAlarmReceiverClass is not sell!");
        }
        
        return m_LocalNotifAlarmReceiverClass;
    }
    
}
