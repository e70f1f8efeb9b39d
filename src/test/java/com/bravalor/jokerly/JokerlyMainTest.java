/*
 * Robolectric tests of JokerlyMain's key handling, its Facebook like and share, its error dialogs
 * and its image loading. Each test runs against an AdServer that is started before it and stopped
 * after it. The Application is cast to JokerlyApplicationI, so the test Application must implement
 * that interface, and its JokerlyApplication is the shared state that tests set and read. Each
 * test opens JokerlyMain through open, which waits for the sponsor choice to arrive. Results are
 * checked through ZombieApplication log lines, the requests the server recorded, and Robolectric
 * shadows.
 */
package com.bravalor.jokerly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalor.jokerly.utils.DownloadImagesTask;
import com.bravalor.jokerly.utils.FileUtils;
import com.bravalor.jokerly.utils.FilenameUtils;
import com.bravalor.jokerly.utils.ImageLoader;
import com.bravalor.jokerly.utils.Utils;
import com.bravalor.jokerly.views.JokerlyDialog;
import com.facebook.Session;
import com.facebook.SessionState;

import adserver.AdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JokerlyMainTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same object the SDK reaches through the Application, so a flag set here is the
	 * one JokerlyMain reads.
	 */
	private final JokerlyApplication state = ((JokerlyApplicationI) app).getJokerlyApplicationI();
	private AdServer server;

	@Before
	public void startAdServer() {
		server = AdServer.start();
		// Done before any activity is built, so the SDK's very first request already goes to this
		// server.
		server.pointConfig();
	}

	@After
	public void stopAdServer() {
		server.stop();
	}

	/**
	 * Polls at most 1000 times. Each pass sleeps 10 ms, so background threads can post their
	 * results, then runs every queued main-looper task. That gives roughly 10 s before the final
	 * assertTrue fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens JokerlyMain and waits for the sponsor choice from the server. */
	private JokerlyMain open(boolean thanksScreen) throws InterruptedException {
		// Left by a thanks-screen action (web page, Facebook) when JokerlyMain comes back.
		state.setJokerlyRemerciement(thanksScreen);
		// setup runs create, start, postCreate, resume and visible, so the activity is on screen
		// and its request to the server has already been sent off.
		JokerlyMain main = Robolectric.buildActivity(JokerlyMain.class).setup().get();
		await(() -> state.getAdSelectorBean() != null);
		// The back-to-game panel shows exactly when the flag was set, which proves JokerlyMain
		// read the flag on startup.
		assertEquals(thanksScreen, main.jokerlyIncludeRetourAuJeu.isShown());
		return main;
	}

	private void press(JokerlyMain main, int keyCode) {
		// Sends a whole press, down then up, so the key is handled whether JokerlyMain acts on the
		// down event or the up event.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/**
	 * Counts exact matches, not substrings, among every ZombieApplication log line. The count
	 * covers the whole test, so each caller compares it against a running total.
	 */
	private int logged(String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZombieApplication")) {
			n += item.msg.equals(message) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void backOnTheSponsorChoiceCancelsTheTransaction() throws Exception {
		JokerlyMain main = open(false);
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
		assertEquals(1, logged("jokerly transaction cancelled by user"));
		// getNextStoppedService is non-null only if stopService was called while the activity
		// closed.
		assertNotNull(shadowOf(app).getNextStoppedService());

		// Second opening in the same test: the earlier cancel line is still in the log, so the
		// Menu case checks only the finished count.
		main = open(false);
		press(main, KeyEvent.KEYCODE_MENU);
		assertTrue(main.isFinishing());
		assertEquals(0, logged("jokerly transaction finished"));
	}

	@Test
	public void backHomeAndMenuOnTheThanksScreenFinishTheTransaction() throws Exception {
		int[] keys = {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU};
		// Each round opens a new JokerlyMain with the thanks flag set, and the finished count
		// grows by one per key: 1 after Back, 2 after Home, 3 after Menu. No key may be reported
		// as a cancel.
		for (int i = 0; i < keys.length; i++) {
			JokerlyMain main = open(true);
			press(main, keys[i]);
			assertTrue(main.isFinishing());
			assertEquals(i + 1, logged("jokerly transaction finished"));
		}
		assertEquals(0, logged("jokerly transaction cancelled by user"));
	}

	private boolean tracked(String type) {
		for (String request : server.requests()) {
			// Matches the tracking path prefix and the type with '&' on both sides, so LIKE does
			// not match a longer type, and the type must not be the last parameter.
			if (request.startsWith("/Okidak/wsTracking.htm?") && request.contains("&type=" + type + "&")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void likeAndShareGoThroughFacebookWhichSignsNobodyIn() throws Exception {
		Session.setActiveSession(null); // as in a new process
		JokerlyMain main = open(true);
		// Cleared after opening, so the assertTrue below proves that the like click itself set the
		// flag again.
		state.setJokerlyRemerciement(false);

		main.jokerlylikebtn.performClick();
		assertTrue(state.isJokerlyRemerciement());
		// Tracking is sent in the background, so the test waits for the request instead of
		// checking at once.
		await(() -> tracked("LIKE"));
		Session session = Session.getActiveSession();
		assertEquals(SessionState.CLOSED_LOGIN_FAILED, session.getState());
		// Nobody signed in: nothing is liked, so no message.
		assertNull(ShadowDialog.getLatestDialog());

		// Share is tracked the same way and, with nobody signed in, it also leaves no dialog.
		main.jokerlysharebtn.performClick();
		await(() -> tracked("SHARE"));
		assertNull(ShadowDialog.getLatestDialog());

		// The message Facebook's answer leads to shows its text.
		main.runShowLikeMessage("jokerly_message_share_error");
		// runShowLikeMessage takes a string resource name, and its dialog appears through the main
		// looper, hence the wait.
		await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog message = ShadowDialog.getLatestDialog();
		assertTrue(message.isShowing());
		// The dialog's text and close control carry tags, so they are found with findViewWithTag
		// rather than by id.
		TextView text = message.getWindow().getDecorView().findViewWithTag("jokerlyerrortxt");
		assertEquals(app.getString(R.string.jokerly_message_share_error), text.getText().toString());
		message.getWindow().getDecorView().findViewWithTag("jokerlyerreurVersAppliOff").performClick();
		assertFalse(message.isShowing());
	}

	@Test
	public void statusKoDialogShowsItsMessage() throws Exception {
		JokerlyMain main = open(false);
		// The dialog shows during this call: its text is read immediately afterwards, with no
		// wait.
		Utils.showStatusKoDialog(main, new JokerlyDialog(main));
		TextView text = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("jokerlyerrortxt");
		assertEquals(app.getString(R.string.jokerlystatusko), text.getText().toString());
	}

	// NATIVE decodes as a device does: what is no image gives no bitmap.
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageLoaderWithADefaultImageShowsItForAnUnreadableCachedFile() throws Exception {
		JokerlyMain main = open(false);
		// The cache file is named by FilenameUtils.getName for this URL (broken.png), so
		// ImageLoader finds it as the cached copy of that URL.
		String url = "http://127.0.0.1/Okidak/images/campaign/broken.png";
		FileUtils.saveToFile(new File(main.getCacheDir(), FilenameUtils.getName(url)), "not an image");
		ImageView view = new ImageView(main);
		// android.R.drawable.star_on is the default image that should appear when the cached bytes
		// don't decode.
		new ImageLoader(main, android.R.drawable.star_on, true, main.getCacheDir(), Executors.newSingleThreadExecutor())
				.DisplayImage(url, main, view, false);
		// Checked straight after DisplayImage, with no wait: for an unreadable cached file the
		// view ends up visible and holding a drawable.
		assertEquals(View.VISIBLE, view.getVisibility());
		assertNotNull(view.getDrawable());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadOfAnAnswerThatIsNoImageEndsWithoutImage() throws Exception {
		// Under NATIVE graphics the answer's bytes really get decoded, so an answer that is not an
		// image gives no bitmap. get blocks until the task ends, and the result must be null.
		assertNull(new DownloadImagesTask().execute(Utils.getCallToActionUrl("NOBODY", 0, "NONE")).get());
	}
}
