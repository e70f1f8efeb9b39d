/*
 * Sets up the game's Application before its base class starts: it hands Parse ids and the launch
 * activity to MobiApplication, fills the Jokerly SDK's static Config fields, and only then calls
 * super.onCreate. It also answers the SDK's callbacks. Transaction events are only logged under
 * the ZombieApplication tag, and the test suites match these exact texts. Video availability is
 * passed into the one JokerlyApplication it keeps, and isItemUlocked reads the unlock back from
 * that same object.
 */
package net.evrabex.zombietsunami;

import android.util.Log;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyApplicationI;
import com.bravalor.jokerly.utils.Config;

import net.evrabex.artemis.MobiApplication;

/**
 * The game's Application: sets up Parse push through MobiApplication and answers the Jokerly SDK.
 */
public class ZombieApplication extends MobiApplication implements JokerlyApplicationI
{
	// *** PARSE KEYS *************************************
	private static final String ParseAppId = "YOUR_PARSE_APP_ID";
	private static final String ParseClientKey = "YOUR_PARSE_CLIENT_KEY";

	// *** JOKERLY KEYS ***********************************
	private static final String JokerlyWebEditorId = "YOUR_JOKERLY_WEBEDITOR_ID";

	/**
	 * Created once per Application, so the SDK's video flag and unlock state are kept for as long
	 * as the process lives, whichever activity is showing.
	 */
	private final JokerlyApplication jokerlyApplication = new JokerlyApplication();

	@Override
	public void onCreate()
	{
		// MobiApplication reads these in onCreate.
		setParseIds(ParseAppId, ParseClientKey);
		setActivityClass(ZombieActivity.class);

		Config.webeditorid = JokerlyWebEditorId;
		// Utils.getResourseIdByName reflects on this package's R.
		Config.JokerlyPackageName = getPackageName();

		// Must stay after the setters and Config assignments above, or the base onCreate would
		// start before any of them are set.
		super.onCreate();
	}

	public JokerlyApplication getJokerlyApplicationI()
	{
		return jokerlyApplication;
	}

	public void transactionDone()
	{
		Log.d("ZombieApplication", "jokerly transaction done");
	}

	public void transactionFinished()
	{
		Log.d("ZombieApplication", "jokerly transaction finished");
	}

	public void transactionError(int msg, String description)
	{
		Log.e("ZombieApplication", "jokerly transaction error " + msg + ": " + description);
	}

	public void transactionCanceledByUser()
	{
		Log.d("ZombieApplication", "jokerly transaction cancelled by user");
	}

	public void noVideo(int msg)
	{
		jokerlyApplication.setExistVideo(false);
	}

	public void videoExists(int msg, int nbVideo)
	{
		jokerlyApplication.setExistVideo(true);
	}

	public boolean isItemUlocked()
	{
		return jokerlyApplication.isJokerlyItemUnlocked();
	}
}
