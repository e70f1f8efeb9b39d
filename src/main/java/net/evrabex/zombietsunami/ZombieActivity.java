/*
 * Game activity on top of MobiActivity. Its constructor gives the base class the files directory,
 * the billing public key, the Tapjoy and Facebook ids and the receiver class for local
 * notification alarms. onCreate starts Crittercism crash reporting and loads one Facebook
 * interstitial. The ad and its pending flag are static, so static methods can ask whether an ad is
 * ready and show it: onAdLoaded sets the flag and showFacebookAd clears it. The static Jokerly
 * helpers move work to the UI thread of the current MobiActivity instance.
 */
package net.evrabex.zombietsunami;

import android.content.Intent;
import android.os.Bundle;

import com.crittercism.app.Crittercism;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.JokerlyService;

import java.io.File;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.artemis.MobiApplication;

import zzxxzzz.ky;

public class ZombieActivity extends MobiActivity implements InterstitialAdListener
{
	// *** AMAZON DISTRIB KEYS *****************************
	private static final String CrittercismAmazonAppId = "YOUR_CRITTERCISM_AMAZON_APP_ID";
	private static final String TapjoyAmazonAppId = "YOUR_TAPJOY_AMAZON_APP_ID";
	private static final String TapjoyAmazonSecretKey = "YOUR_TAPJOY_AMAZON_SECRET_KEY";

	// *** GOOGLE DISTRIB KEYS ****************************
    private static final String CrittercismGoogleAppId = "YOUR_CRITTERCISM_GOOGLE_APP_ID";
	private static final String TapjoyGoogleAppId = "YOUR_TAPJOY_GOOGLE_APP_ID";
	private static final String TapjoyGoogleSecretKey = "YOUR_TAPJOY_GOOGLE_SECRET_KEY";
    
    public ZombieActivity() 
    {
    	// Runs before onCreate and calls only setters and the file system.
    	setNotificationIcon(R.drawable.icon);
    	
    	File filesDir = new File("/data/data/net.evrabex.zombietsunami/"); 
    	// mkdirs creates the directory and any missing parents. Native code then gets the same
    	// path without the trailing slash.
    	filesDir.mkdirs(); 
    	nativeSetFilesDir("/data/data/net.evrabex.zombietsunami");
    	
        setIabPublicKey("YOUR_IAB_PUBLIC_KEY");
    	
        // The Google Tapjoy pair is the one passed on here.
        setTapjoyIds (TapjoyGoogleAppId, TapjoyGoogleSecretKey);
        setFacebookAppId("YOUR_FACEBOOK_APP_ID");
        
        setActivityExtendedClass(ZombieActivity.class);
        SetLocalNotifAlarmReceiverClass(ZombieLocalNotifAlarmReceiver.class);
    }
        
    @Override
	 protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
	    
        // Create Crittercism
        Crittercism.initialize(getApplicationContext(), CrittercismGoogleAppId);

        // One ad is loaded each time onCreate runs, and the new ad replaces any earlier one in the
        // static field.
        loadInterstitialAd();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // FAcebook audience network ---------------------------------------------------------------

    private static boolean m_hasFacebookAdPending = false;
    private static InterstitialAd interstitialAd = null;

    /**
     * Passes this activity as listener, so the load result comes back through onError or
     * onAdLoaded below.
     */
    private void loadInterstitialAd() 
    {
	      // Instantiate an interstitialAd view object
	      interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");

	      // Set listeners for the Interstitial Ad
     	  interstitialAd.setAdListener(this);

	      // Initiate a request to load an Ad.
     	  interstitialAd.loadAd();
    }

	/**
	 * An error leaves the flag false and starts no retry, so there is no ad until the next
	 * onCreate.
	 */
	@Override 
	public void onError(Ad ad, AdError error)
	{
 	}

    @Override
	public void onAdLoaded(Ad ad) 
	{
		m_hasFacebookAdPending = true;
	}

	/**
	 * Returns true only after a load has finished, so callers check it before calling
	 * showFacebookAd.
	 */
	public static boolean hasFacebookAdPending ()
	{
    	return m_hasFacebookAdPending;
	}
	
	public static void showFacebookAd ()
	{
    	// Clears the flag before showing, so the same ad is not reported as pending again. No new
    	// load is started here.
    	m_hasFacebookAdPending = false;
    	interstitialAd.show();
	}
	
    @Override
	 public void onInterstitialDisplayed(Ad ad) 
    {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) 
	{
	}

	@Override
	public void onAdClicked(Ad ad) 
	{		
	}

	
	@Override
	public void onDestroy() 
	{
	    // onDestroy can run when no ad was ever created, so the ad is destroyed only if the field
	    // is set.
	    if (interstitialAd != null) 
	    {
	      interstitialAd.destroy();
	    }
	    super.onDestroy();
	}
	

	// jokerly --------------------------------------------------------------------------------------------
	public static void jokerlyCheckVideo() 
	{
		// The cast requires the current MobiActivity instance to be a ZombieActivity; otherwise a
		// ClassCastException is thrown.
		final ZombieActivity instance = (ZombieActivity)MobiActivity.getInstance();
		instance.runOnUiThread(new Runnable() 
		{
			public void run() 
			{					
				// Runs on the UI thread. It passes the current activity and the application
				// instance cast to ZombieApplication.
				JokerlyService.checkVideo(MobiActivity.getInstance(), (ZombieApplication)MobiApplication.getInstance());
			}
		});
	}
	
	public static void jokerlyShowAds() 
	{
		final ZombieActivity instance = (ZombieActivity)MobiActivity.getInstance();
		instance.runOnUiThread(new Runnable() {
            public void run() {									
            	// Starts JokerlyMain from the UI thread of the current instance.
            	Intent intent = new Intent(instance, JokerlyMain.class);
            	instance.startActivity(intent);
            }
        });
	}	

	@Override
	public void onStart() 
	{
		super.onStart();
		// Runs on every start, after super.onStart.
		ky.a(this);
	}	
}
