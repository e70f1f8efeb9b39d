/*
 * Drives OnlineGeneral through a small Host activity under Robolectric. It starts the
 * OnlineService that the activity's creation asks for, then flips the shadowed connectivity state
 * and sends broadcasts. Host records every online value it is told in states before forwarding it,
 * so the tests can check the order of updates. Going offline must show the error popup. Its veille
 * button keeps the popup away until the network returns and JokerlyMain is launched, while its
 * close button ends the process, which the second test traps with a SecurityManager.
 */
package com.bravalor.jokerly.isonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineGeneralTest {

	/** An activity followed by OnlineGeneral, forwarding to it as the class asks. */
	public static class Host extends Activity implements OnlineActivityInterface {
		/**
		 * Built during field initialisation, before onCreate runs, so the creation step already
		 * has an instance to call; it gets this host as its OnlineActivityInterface.
		 */
		final OnlineGeneral general = new OnlineGeneral(this);
		/**
		 * Every value passed to onlineUpdateValue, in arrival order; right after setup the first
		 * test expects it to hold only true.
		 */
		final List<Boolean> states = new ArrayList<Boolean>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			general.onCreateOperation();
		}

		public Activity getActivity() {
			return this;
		}

		public JokerlyApplication getCustomApplication() {
			return null;
		}

		public void onlineUpdateValue(boolean isOnline) {
			// Recorded before forwarding, so the list holds every update whatever OnlineGeneral
			// does with it.
			states.add(isOnline);
			general.onlineUpdateValue(isOnline);
		}

		public void onlineExecute(OnlineReceiverInterface onlineReceiver) {
			general.executeAction(this, onlineReceiver);
		}

		public void onlineShowPopUp() {
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private Host host;

	@Before
	public void startHostAndOnlineService() {
		// setup() runs create, start and resume, so onCreateOperation has already asked for the
		// service by the time the next lines look for it.
		host = Robolectric.buildActivity(Host.class).setup().get();
		// Android's part: start the service the started intent resolves to.
		Intent started = shadowOf(app).getNextStartedService();
		// Resolving the intent through the package manager checks that it names OnlineService, not
		// just that some service was started.
		assertEquals(OnlineService.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// Robolectric does not run started services by itself, so the test creates the service and
		// delivers onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(OnlineService.class, started).create().startCommand(0, 1);
		// Lets posted work, such as the first online update, run before the tests look at states.
		ShadowLooper.idleMainLooper();
	}

	/** Android's part when the network changes. */
	private void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network that is available and either CONNECTED or DISCONNECTED by the argument;
		// the broadcast after it tells registered receivers to read it again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Receivers run on the main looper, so idling it delivers the change to Host before the
		// caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private Dialog offlinePopup() {
		network(false);
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		// The popup's views are looked up by tag, and the message must match exactly.
		TextView text = popup.getWindow().getDecorView().findViewWithTag("jokerlyerrortxt");
		assertEquals("Error : no connection", text.getText().toString());
		return popup;
	}

	@Test
	public void offlineShowsPopupAndVeilleKeepsItAwayUntilOnlineRelaunchesHome() {
		// Setup alone already produced one update, true, before any network change.
		assertEquals(List.of(true), host.states);
		Dialog popup = offlinePopup();
		assertEquals(List.of(true, false), host.states);

		// The veille button hides the popup; a second offline broadcast must neither show it again
		// nor start any activity.
		popup.getWindow().getDecorView().findViewWithTag("jokerlyerreurVersVeille").performClick();
		assertFalse(popup.isShowing());
		network(false);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(host).getNextStartedActivity());

		network(true);
		// Four updates: the true from setup, the two offline broadcasts, and the reconnection.
		assertEquals(List.of(true, false, false, true), host.states);
		// Coming back online starts JokerlyMain and finishes the host.
		assertEquals(JokerlyMain.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		assertTrue(host.isFinishing());
	}

	@Test
	@SuppressWarnings("removal")
	public void closeButtonOfThePopupClosesTheApplication() {
		Dialog popup = offlinePopup();
		SecurityManager before = System.getSecurityManager();
		final List<Integer> exits = new ArrayList<Integer>();
		// This manager allows every permission but throws from checkExit, so System.exit records
		// its status and unwinds as a SecurityException instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit trapped");
			}
		});
		try {
			popup.getWindow().getDecorView().findViewWithTag("jokerlyerreurVersAppliOff").performClick();
			fail("the application was not closed");
		} catch (SecurityException expected) {
		} finally {
			// Restored in finally, so later tests run with the original manager even if the click
			// never exits.
			System.setSecurityManager(before);
		}
		// Exactly one exit, with status 0, and the popup is no longer showing.
		assertEquals(List.of(0), exits);
		assertFalse(popup.isShowing());
	}
}
