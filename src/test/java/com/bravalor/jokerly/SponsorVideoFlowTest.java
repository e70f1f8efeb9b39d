/*
 * Drives JokerlyMain's sponsor flow under Robolectric: choosing a campaign, playing its video in
 * JokerlyMediaPlayer, the countdown, the thanks screen with its actions, and the return to the
 * game. A fresh AdServer per test records the requests that sent and awaitTracked search. Log
 * lines under the ZombieApplication and JokerlyMain tags reveal callbacks and logged JSON.
 * Activities don't switch here by themselves, so helpers do it: player stops JokerlyMain and
 * builds the player from the started intent, and back destroys the player and resumes JokerlyMain.
 * Config is static, and open sets webeditorid before each start.
 */
package com.bravalor.jokerly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import com.bravalor.jokerly.bean.CampaignBean;
import com.bravalor.jokerly.layout.Jokerly_countdown;
import com.bravalor.jokerly.utils.Config;
import com.google.gson.Gson;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The sponsor video flow of JokerlyMain against the ad-server stand-in, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SponsorVideoFlowTest {
	/**
	 * Length given to every campaign's fake video. The waits below derive from it: half of it for
	 * the progress check, and 500 ms past it to reach the end.
	 */
	private static final int VIDEO_MS = 3000;
	private AdServer server;
	/**
	 * The JokerlyApplication held by the test Application; tests read flags and stored callback
	 * results from it.
	 */
	private JokerlyApplication app;
	private ActivityController<JokerlyMain> main;
	private JokerlyMain m;

	@Before
	public void setUp() {
		server = AdServer.start();
		server.pointConfig();
		Context c = RuntimeEnvironment.getApplication();
		app = ((JokerlyApplicationI) c).getJokerlyApplicationI();
		// on Wi-Fi, so the video starts without the EDGE warning
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sponsorScreenShowsTheEditorsCampaigns() {
		open("YOUR_JOKERLY_WEBEDITOR_ID");
		assertEquals(View.VISIBLE, m.jokerlychildcontainer.getVisibility());
		// Logos are checked by the URL left in each ImageView's tag, not by their pixels.
		assertTrue(String.valueOf(m.jokerlyanouncer1.getTag()).endsWith("/red_logo.png"));
		assertTrue(String.valueOf(m.jokerlyanouncer2.getTag()).endsWith("/blue_logo.png"));
		// The request carries Config's device uuid as hostId, along with the editor id the server
		// answers for.
		assertTrue(sent("/Okidak/adSelectorJSON.htm?hostId=" + Config.uuid + "&id=YOUR_JOKERLY_WEBEDITOR_ID&"));

		// one campaign: its video starts by itself
		main.pause().stop().destroy();
		open("OTHER_WEBEDITOR_ID");
		// With one campaign no card is tapped, yet a player intent still appears; videoId 1 names
		// the first campaign.
		Intent video = awaitStarted(JokerlyMediaPlayer.class);
		assertEquals("1", video.getStringExtra("videoId"));
		assertEquals("Chargement de votre video", m.jokerlyAdSelectorTitle1.getText().toString());
		// Opening the video records a view, using the campaign and selector ids from the server's
		// answer.
		assertTrue(sent("/Okidak/adSelectorSaveIncrement.htm?campaignId=201&adSelectorId=4200&numVideo=1"));
	}

	@Test
	public void unknownEditorIsATransactionError() {
		Config.webeditorid = "NOBODY";
		// Built directly rather than through open, because open would wait for an ad selector that
		// never arrives.
		main = Robolectric.buildActivity(JokerlyMain.class).setup();
		// The refusal reaches ZombieApplication.transactionError, and its log line is matched
		// here.
		await("error", () -> logged("jokerly transaction error -7: UNKNOWN_WEBEDITOR"));
		assertEquals(null, app.getAdSelectorBean());
	}

	@Test
	public void firstSponsorToThanksScreenThenRetour() throws IOException {
		open("YOUR_JOKERLY_WEBEDITOR_ID");
		m.jokerlychilditemthumb1.performClick();
		// The tap starts a click request, and the player is built from the intent that follows it.
		ActivityController<JokerlyMediaPlayer> player = player(awaitStarted(JokerlyMediaPlayer.class));
		// By the time the player intent appears, the click's callback has been stored with status
		// ok.
		assertEquals("ok", app.getCallBackClickVideo().getStatus());
		JokerlyMediaPlayer p = player.get();
		// The loading indicator stays until the fake media is prepared after its 300 ms delay, so
		// 500 ms of looper time passes that.
		assertEquals(View.VISIBLE, p.playerLayout.jokerlyProgressDialog.getVisibility());
		idle(500);
		assertEquals(View.GONE, p.playerLayout.jokerlyProgressDialog.getVisibility());
		ProgressBar timeline = p.playerLayout.jokerlytimeline;
		assertEquals(View.VISIBLE, timeline.getVisibility());
		idle(VIDEO_MS / 2);
		// The check treats the bar as a percentage: 1500 of 3000 ms gives 50, and 40 to 60 leaves
		// room for the preparation delay and the timer's steps.
		assertTrue("" + timeline.getProgress(), timeline.getProgress() >= 40 && timeline.getProgress() <= 60);
		idle(VIDEO_MS);
		// Once the video ends, the player has the server start the countdown and then finishes
		// itself.
		await("countdown started", p::isFinishing);
		assertTrue(app.isVideoDone());
		assertEquals("ok", app.getCallBackStartCount().getStatus());
		// Back on JokerlyMain, the countdown shows instead of the home view.
		back(player);

		assertEquals(View.VISIBLE, m.jokerlyIncludeCountDown.getVisibility());
		assertEquals(View.GONE, m.jokerlyHomeView.getVisibility());
		int left = Integer.parseInt(m.jokerlyCountDownTxt.getText().toString());
		idle(1000);
		// One second of looper time takes one off the displayed number, for example 10 becomes 9.
		assertEquals(left - 1, Integer.parseInt(m.jokerlyCountDownTxt.getText().toString()));

		// Tapping while the countdown runs saves the transaction and opens the thanks screen.
		m.jokerlyIncludeCountDown.performClick();
		await("thanks", () -> m.jokerlyIncludeRetourAuJeu.getVisibility() == View.VISIBLE);
		assertTrue(sent("/Okidak/adSelectorSaveTransaction.htm?m&id=YOUR_JOKERLY_WEBEDITOR_ID&campaignId=101&"));
		assertEquals(View.GONE, m.jokerlyIncludeCountDown.getVisibility());
		assertTrue(String.valueOf(m.thanks_image.getTag()).endsWith("/red_image.png"));
		// what the SDK logs as JSON reads back as JSON
		assertEquals("Zombie run", json("adSelector json : ").get("txtJokerlyEditorAds"));
		assertEquals("Red Fizz", json("first campaign json: ").get("adproName"));
		assertEquals("ok", json("callBackClickVideo : ").get("status"));
		assertEquals("http://red-fizz.example/", json("callBackEndCount : ").get("urlRedirection"));
		// The buttons follow the campaign's answer: this campaign shows these three and hides the
		// others, and secondSponsorThanksActions checks the second campaign's set.
		for (View v : new View[] {m.jokerlyredirectbtn, m.jokerlyLabelRedirection, m.jokerlydownloadbtn,
				m.jokerlyLabelDownload, m.jokerlypromobtn, m.jokerlyLabelPromo}) {
			assertEquals(View.VISIBLE, v.getVisibility());
		}
		for (View v : new View[] {m.jokerlygeolocbtn, m.jokerlyLabelGeoloc, m.jokerlylikebtn, m.jokerlyLabelLike,
				m.jokerlysharebtn, m.jokerlyLabelShare}) {
			assertEquals(View.GONE, v.getVisibility());
		}

		action(m.jokerlyredirectbtn, "http://red-fizz.example/", "REDIRECT", 101);
		action(m.jokerlydownloadbtn, "http://red-fizz.example/app/download", "DOWNLOAD", 101);
		action(m.jokerlypromobtn, "http://red-fizz.example/promo?code=ZOMBIE", "PROMO", 101);

		m.jokerlyretourjeubtnretour.performClick();
		// isItemUlocked passes through ZombieApplication to the JokerlyApplication, so the unlock
		// is seen from the game's side.
		assertTrue(((JokerlyApplicationI) RuntimeEnvironment.getApplication()).isItemUlocked());
		assertTrue(logged("jokerly transaction done"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void secondSponsorThanksActions() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A GPS fix is set before opening, so the geoloc action can put latitude 48.85 and
		// longitude 2.35 into its URL.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(48.85);
		here.setLongitude(2.35);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		open("YOUR_JOKERLY_WEBEDITOR_ID");
		toThanks(2);
		assertEquals(View.GONE, m.jokerlyredirectbtn.getVisibility());
		assertEquals(View.VISIBLE, m.jokerlyLabelLike.getVisibility());

		action(m.jokerlygeolocbtn, "http://blue-bikes.example/shops?lat=48.85&lng=2.35", "GEOLOC", 102);
		// Like and share are checked only through their tracking requests, without waiting for a
		// web view.
		m.jokerlylikebtn.performClick();
		awaitTracked("LIKE", 102);
		m.jokerlysharebtn.performClick();
		awaitTracked("SHARE", 102);
	}

	@Test
	public void countdownRunsOutThenTapBringsHomeBack() {
		open("YOUR_JOKERLY_WEBEDITOR_ID");
		m.jokerlychilditemthumb2.performClick();
		watchToTheEnd(awaitStarted(JokerlyMediaPlayer.class));
		// 6 s of looper time is taken to be enough for the untouched countdown to reach zero.
		idle(6000);
		assertEquals(View.VISIBLE, m.jokerlyOupsText1.getVisibility());
		assertEquals("Le temps est écoulé", m.jokerlyOupsText1.getText().toString());
		assertTrue(app.isCountDownDone());
		// the counter images, once shown, sit below the countdown texts
		Jokerly_countdown countdown = m.countDownLayout;
		// Made visible only for this layout check and hidden again afterwards, so later steps see
		// the countdown as it was.
		countdown.jokerlyCountDownImg.setVisibility(View.VISIBLE);
		// Measured and laid out at a fixed 800 by 480 so the positions are real numbers; a bottom
		// above 0 shows the texts took up space.
		countdown.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		countdown.layout(0, 0, 800, 480);
		assertTrue(countdown.countdown_texts.getBottom() > 0);
		assertTrue(countdown.jokerlyCountDownImg.getTop() >= countdown.countdown_texts.getBottom());
		countdown.jokerlyCountDownImg.setVisibility(View.GONE);

		// A tap after time is up brings back the sponsor choice and saves no transaction.
		m.jokerlyIncludeCountDown.performClick();
		idle(0);
		assertEquals(View.VISIBLE, m.jokerlyHomeView.getVisibility());
		assertEquals(View.GONE, m.jokerlyIncludeCountDown.getVisibility());
		assertEquals("Choisissez votre sponsor", m.jokerlyAdSelectorTitle1.getText().toString());
		assertFalse(sent("adSelectorSaveTransaction"));
	}

	@Test
	public void videoNotWatchedToTheEndBringsSponsorChoiceBack() throws IOException {
		open("YOUR_JOKERLY_WEBEDITOR_ID");
		// left early with back
		m.jokerlychilditemthumb1.performClick();
		ActivityController<JokerlyMediaPlayer> player = player(awaitStarted(JokerlyMediaPlayer.class));
		idle(1000);
		// Back after 1 s of a 3 s video, so the video was not watched to the end.
		player.get().onBackPressed();
		assertSponsorChoiceBack(player);

		// the device can't play the video
		m.jokerlychilditemthumb2.performClick();
		Intent intent = awaitStarted(JokerlyMediaPlayer.class);
		// JokerlyMain goes behind first, as the player helper does, and the player here is built
		// by hand so that it gets an exception instead of media info.
		main.pause().stop();
		ShadowMediaPlayer.addException(DataSource.toDataSource(campaign(intent).getCampaignBeanVideoStreamUrl()),
				new IOException("unsupported"));
		assertSponsorChoiceBack(Robolectric.buildActivity(JokerlyMediaPlayer.class, intent).setup());

		// the countdown can't be started: the server is out of reach
		m.jokerlychilditemthumb1.performClick();
		player = player(awaitStarted(JokerlyMediaPlayer.class));
		// Port 1 makes the countdown request fail to connect. pointConfig afterwards sets Config
		// back to this server for the rest of the test.
		Config.jokerlyport = "1";
		idle(VIDEO_MS + 500);
		await("error", () -> logged("jokerly transaction error -7: "));
		server.pointConfig();
		assertSponsorChoiceBack(player);
		// No countdown request got through, so the player returned to the sponsor choice rather
		// than to a countdown.
		assertFalse(sent("adSelectorCountDown"));
	}

	@Test
	public void clickRefusedByTheServerClosesTheLoadingDialog() {
		open("YOUR_JOKERLY_WEBEDITOR_ID");
		// the campaign is gone from the server by the time of the click
		app.getAdSelectorBean().getFirstCampaignBean().setCampaignBeanCampaignId(999);
		m.jokerlychilditemthumb1.performClick();
		// The loading dialog shows as soon as the card is tapped, before any answer arrives.
		assertTrue(m.progressDialog.isShowing());
		// Waits until a different dialog, the refusal, becomes the latest one shown.
		await("refusal shown", () -> ShadowDialog.getLatestDialog() != m.progressDialog);
		assertFalse(m.progressDialog.isShowing());
	}

	/**
	 * The common ending for every way a video can fail: the player finishes, and JokerlyMain
	 * returns to the home view with its cards, the choice title, and no countdown timer kept.
	 */
	private void assertSponsorChoiceBack(ActivityController<JokerlyMediaPlayer> player) {
		assertTrue(player.get().isFinishing());
		back(player);
		assertEquals(View.VISIBLE, m.jokerlyHomeView.getVisibility());
		assertEquals(View.GONE, m.jokerlyIncludeCountDown.getVisibility());
		await("cards", () -> m.jokerlychildcontainer.getVisibility() == View.VISIBLE);
		// INVISIBLE rather than GONE keeps this container's space in the layout.
		assertEquals(View.INVISIBLE, m.homeLayout.jokerlychildcontainer0.getVisibility());
		assertEquals("Choisissez votre sponsor", m.jokerlyAdSelectorTitle1.getText().toString());
		assertEquals(null, app.getCountDownTimer());
	}

	/**
	 * Sets the static editor id first, because JokerlyMain reads Config when it starts, then waits
	 * until the selector bean is stored.
	 */
	private void open(String editor) {
		Config.webeditorid = editor;
		main = Robolectric.buildActivity(JokerlyMain.class).setup();
		m = main.get();
		await("ad selector", () -> app.getAdSelectorBean() != null);
	}

	/**
	 * Picks the bean by the intent's videoId: 2 means the second campaign, and any other value the
	 * first.
	 */
	private CampaignBean campaign(Intent video) {
		return "2".equals(video.getStringExtra("videoId")) ? app.getAdSelectorBean().getSecondCampaignBean()
				: app.getAdSelectorBean().getFirstCampaignBean();
	}

	/** JokerlyMain goes behind the player; the device knows the campaign's video (3 s). */
	private ActivityController<JokerlyMediaPlayer> player(Intent intent) {
		main.pause().stop();
		// Registers a 3000 ms duration and a 300 ms preparation delay for that campaign's stream
		// URL, which ShadowMediaPlayer would otherwise have no data for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(campaign(intent).getCampaignBeanVideoStreamUrl()),
				new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 300));
		return Robolectric.buildActivity(JokerlyMediaPlayer.class, intent).setup();
	}

	private void watchToTheEnd(Intent intent) {
		ActivityController<JokerlyMediaPlayer> player = player(intent);
		// 500 ms past the video's length also covers the 300 ms preparation, so playback has
		// ended.
		idle(VIDEO_MS + 500);
		await("countdown started", player.get()::isFinishing);
		back(player);
		assertEquals(View.VISIBLE, m.jokerlyIncludeCountDown.getVisibility());
	}

	/**
	 * Plays the chosen card's video to the end and taps the running countdown, leaving JokerlyMain
	 * on the thanks screen.
	 */
	private void toThanks(int card) {
		(card == 1 ? m.jokerlychilditemthumb1 : m.jokerlychilditemthumb2).performClick();
		watchToTheEnd(awaitStarted(JokerlyMediaPlayer.class));
		m.jokerlyIncludeCountDown.performClick();
		await("thanks", () -> m.jokerlyIncludeRetourAuJeu.getVisibility() == View.VISIBLE);
	}

	/** The player closes and JokerlyMain comes to the front again. */
	private void back(ActivityController<JokerlyMediaPlayer> player) {
		// Destroys the player, then brings JokerlyMain back through restart and resume as Android
		// does when the top activity closes; idle(0) runs what resuming posted.
		player.pause().stop().destroy();
		main.restart().resume();
		idle(0);
	}

	private void action(ImageButton button, String url, String type, int campaign) {
		button.performClick();
		// The web view must get the campaign's URL. The tracking request is awaited separately,
		// because it is sent in the background.
		Intent web = awaitStarted(JokerlyWebViewActivity.class);
		assertEquals(url, web.getStringExtra("url"));
		awaitTracked(type, campaign);
	}

	private void awaitTracked(String type, int campaign) {
		// The whole query is matched as one substring, so the order of its parameters is part of
		// what is checked.
		await(type, () -> sent("/Okidak/wsTracking.htm?webEditor=YOUR_JOKERLY_WEBEDITOR_ID&campaign=" + campaign
				+ "&type=" + type + "&source=ANDROID&device=" + Config.uuid));
	}

	private Intent awaitStarted(Class<?> activity) {
		Intent[] started = new Intent[1];
		// Each poll takes the next started intent off Robolectric's queue and drops intents for
		// other classes, so those are used up and never seen again.
		await(activity.getSimpleName(), () -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
				started[0] = i;
			}
			return started[0] != null;
		});
		return started[0];
	}

	/**
	 * Substring search across every request the server recorded during this test.
	 */
	private boolean sent(String part) {
		for (String r : server.requests()) {
			if (r.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike JokerlyMainTest's exact count, this is a substring check, so a prefix such as "-7: "
	 * matches any description.
	 */
	private static boolean logged(String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZombieApplication")) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** The JSON that JokerlyMain logged after that prefix, read strictly: no bare words, no repeated keys. */
	private static Map<?, ?> json(String prefix) throws IOException {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JokerlyMain")) {
			if (item.msg.startsWith(prefix)) {
				// The first log line with the prefix is used; if none exists, an AssertionError
				// fails the test.
				return new Gson().getAdapter(Map.class).fromJson(item.msg.substring(prefix.length()));
			}
		}
		throw new AssertionError("not logged: " + prefix);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs the tasks due by then; idle(0) runs only
		// what is already due.
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the background requests' answers have made the condition true. */
	private static void await(String what, BooleanSupplier done) {
		// A 20 s wall-clock limit, checked before each pass, fails with the "waiting for" message.
		// Each pass runs the due main-looper tasks, then sleeps 10 ms so background threads can
		// post their results.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
