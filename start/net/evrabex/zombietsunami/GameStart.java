/*
 * Boots the app once and prints what it shows instead of asserting: the application class, then
 * the launched activity and the class of the first view in android.R.id.content after the main
 * looper has run its queued tasks.
 */
package net.evrabex.zombietsunami;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game under Robolectric the way Android would, doing the host's part only: the ad
 * server stand-in on a free loopback port, the store stand-in for the billing bind, then the
 * manifest's launcher activity through its launcher intent. Not a test: see the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		AdServer adServer = AdServer.start();
		adServer.pointConfig();
		Application application = RuntimeEnvironment.getApplication();
		InAppBillingService store = Robolectric.setupService(InAppBillingService.class);
		// Registers the store's binder for the billing bind intent, so the app's bindService to
		// InAppBillingService connects here instead of finding no service.
		shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(InAppBillingService.bindIntent(),
				InAppBillingService.component(), store.onBind(null));
		System.out.println("start: application " + application.getClass().getName());

		// The manifest's MAIN/LAUNCHER activity, so whichever activity is declared as launcher is
		// started rather than a fixed class.
		Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
		Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// Built with the launcher intent so getIntent() in the activity sees what Android would
		// pass.
		Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();
		ShadowLooper.idleMainLooper();
		ViewGroup content = activity.findViewById(android.R.id.content);
		System.out.println("start: on screen " + activity.getClass().getName() + " showing "
				+ content.getChildAt(0).getClass().getName());
		adServer.stop();
	}
}
