/*
 * Application entry that records itself as a static instance and starts Parse on creation.
 * InitParse subscribes the current installation to a channel once, and records success in the
 * mobi_shared_pref preferences so later launches skip it. The Parse ids come from setParseIds and
 * are null unless it runs before InitParse. getActivityClass falls back to MobiActivity, logging
 * an error, when setActivityClass was never called.
 */
package net.evrabex.artemis;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.PushService;
import com.parse.SaveCallback;

import java.util.Arrays;

public class MobiApplication extends Application
{
    public static final String MOBI_SHARED_PREFS_FILENAME = "mobi_shared_pref";

    private String parseAppId;
    private String parseClientKey;

	private static MobiApplication mInstance ;

	private static Class<? extends Activity> m_activityClass = null;

	public void onCreate() {
	    super.onCreate();
		Parse.setLogLevel(Integer.MAX_VALUE);

        // Set before InitParse, so getInstance already works while Parse initialises.
        mInstance = MobiApplication.this ;

        InitParse();

	}

    protected void	InitParse()
    {

        final SharedPreferences settings = getSharedPreferences(MOBI_SHARED_PREFS_FILENAME, MODE_PRIVATE);
        // The flag is written only after a successful save, so a failed or unfinished save is
        // retried on the next launch.
        boolean already_subscribed = settings.getBoolean("parseAlreadySubscribed", false);

        try {
            Parse.initialize(this, parseAppId, parseClientKey);

            if( !already_subscribed )
            {
                PushService.setDefaultPushCallback(this, getActivityClass() );
                // Subscribes only when the installation has no channels, or an empty list.
                if ( ( ParseInstallation.getCurrentInstallation().getJSONArray("channels") == null)
                        || ( ParseInstallation.getCurrentInstallation().getJSONArray("channels").length() == 0)  )
                {
                    ParseInstallation.getCurrentInstallation().put("channels", Arrays.asList(""));
                    ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // A null exception means the installation was saved, and only then is
                            // the subscription recorded.
                            if (e == null) {
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putBoolean("parseAlreadySubscribed", true);
                                if(editor.commit()){
                                    Log.d("parse", "subscribtion saved sharedpreference ok");
                                }else{
                                    Log.d("parse", "error in subscribtion saved sharedpreference comit");
                                }
                            }
                        }


                    });
                }
            }

        }
        catch( Exception e ) {

        }

    }
    
    protected static void	setActivityClass( Class<? extends Activity> activity_class )
    {
    	m_activityClass = activity_class;
    }

    public static Class<? extends Activity> getActivityClass() {
    	Class<? extends Activity> activity_class;
    	// Falls back to MobiActivity, with an error log, when no activity class has been set.
    	if (m_activityClass != null)
            activity_class = m_activityClass;
        else
        {
        	Log.e("MobiApplication", "no activity class!!!!");
            activity_class = MobiActivity.class;
        }
		return activity_class;
    }

    public static MobiApplication getInstance(){
        return mInstance ;
    }

    public void setParseIds(String parseAppId, String parseClientKey){
        this.parseAppId = parseAppId;
        this.parseClientKey = parseClientKey;
    }
}
