/*
 * Robolectric tests of the game shell around ZombieApplication and ZombieActivity. They cover the
 * one-time Parse subscription at application start, and local notifications that MobiActivity
 * schedules as RTC_WAKEUP alarms and keeps in the "alarms" preferences, then delivers, clears or
 * sets again after boot. They also cover the Jokerly ad and video-check calls. Every test but the
 * first starts ZombieActivity through launch() before calling the static entry points.
 */
package net.evrabex.zombietsunami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import adserver.AdServer;

import com.bravalor.jokerly.JokerlyApplication;
import com.bravalor.jokerly.JokerlyMain;
import com.bravalor.jokerly.JokerlyService;
import com.bravalor.jokerly.utils.Config;
import com.parse.ParseInstallation;

import net.evrabex.artemis.MobiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ZombieShellTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private ZombieActivity launch() {
		// setup() runs create, start, postCreate, resume and visible, so the activity is on screen
		// when returned.
		ActivityController<ZombieActivity> controller = Robolectric.buildActivity(ZombieActivity.class).setup();
		return controller.get();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void applicationStartSubscribesToParseOnceAndKeepsTheFlag() {
		assertTrue(app instanceof ZombieApplication);
		// Runs tasks that application start posted to the main looper, so the subscription has
		// finished before the flag and channels are read.
		ShadowLooper.idleMainLooper();
		SharedPreferences settings = app.getSharedPreferences(ZombieApplication.MOBI_SHARED_PREFS_FILENAME, 0);
		assertTrue(settings.getBoolean("parseAlreadySubscribed", false));
		assertTrue(ParseInstallation.getCurrentInstallation().getJSONArray("channels").length() == 1);
		assertEquals(ZombieActivity.class, ZombieApplication.getActivityClass());

		// Next launch: the kept flag stops a second subscription.
		app.getSharedPreferences("parse_installation", 0).edit().clear().commit();
		app.onCreate();
		ShadowLooper.idleMainLooper();
		assertNull(ParseInstallation.getCurrentInstallation().getJSONArray("channels"));
	}

	@Test
	public void scheduledNotificationIsKeptAndShownWhenItsAlarmFires() {
		launch();
		MobiActivity.scheduleLocalNotification("Zombies", "Come back", 60);

		Map<String, ?> stored = app.getSharedPreferences("alarms", Context.MODE_PRIVATE).getAll();
		assertEquals(1, stored.size());
		// The single stored value is one string that stringToStringSet splits into entries such as
		// "title: Zombies".
		String alarm = (String) stored.values().iterator().next();
		assertTrue(MobiActivity.stringToStringSet(alarm).contains("title: Zombies"));

		ShadowAlarmManager.ScheduledAlarm scheduled = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
		long delta = scheduled.triggerAtTime - System.currentTimeMillis();
		// The delay of 60 is in seconds: the trigger must lie 55000 to 60000 ms ahead, so up to 5
		// s may pass between scheduling and this check; 54000 ms ahead would fail.
		assertTrue(delta > 55000 && delta <= 60000);
		// The shadow gives the intent the PendingIntent wraps, so the test can check its receiver
		// and deliver it by hand.
		Intent fired = shadowOf(scheduled.operation).getSavedIntent();
		assertEquals(ZombieLocalNotifAlarmReceiver.class.getName(), fired.getComponent().getClassName());

		new ZombieLocalNotifAlarmReceiver().onReceive(app, fired);
		Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals(R.drawable.icon, shown.icon);
		assertEquals("Zombies", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ZombieActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void clearingNotificationsCancelsAlarmsAndEmptiesThePreferences() {
		launch();
		MobiActivity.scheduleLocalNotification("One", "first", 30);
		MobiActivity.scheduleLocalNotification("Two", "second", 90);
		assertEquals(2, alarms().getScheduledAlarms().size());

		MobiActivity.clearLocalNotifications();

		assertEquals(0, alarms().getScheduledAlarms().size());
		assertTrue(app.getSharedPreferences("alarms", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void bootReceiverSetsTheStoredAlarmsAgainForTheGameReceiver() {
		launch();
		MobiActivity.scheduleLocalNotification("Boot", "again", 120);
		PendingIntent before = alarms().getNextScheduledAlarm().operation;
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(before);
		assertNull(alarms().getNextScheduledAlarm());

		new ZombieLocalNotifBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		ShadowAlarmManager.ScheduledAlarm restored = alarms().getNextScheduledAlarm();
		assertNotNull(restored);
		Intent fired = shadowOf(restored.operation).getSavedIntent();
		assertEquals(ZombieLocalNotifAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertEquals("Boot", fired.getStringExtra("title"));
		assertEquals("again", fired.getStringExtra("message"));
	}

	@Test
	public void jokerlyShowAdsStartsTheSponsorScreen() {
		ZombieActivity activity = launch();
		ZombieActivity.jokerlyShowAds();
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(JokerlyMain.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Returns the Boolean the Jokerly application records for this editor id, or null if none
	 * arrives within about 5 seconds.
	 */
	private Boolean checkVideo(String webEditorId) throws InterruptedException {
		AdServer server = AdServer.start();
		try {
			server.pointConfig();
			Config.webeditorid = webEditorId;
			ZombieActivity activity = launch();
			ZombieActivity.jokerlyCheckVideo();
			ShadowLooper.idleMainLooper();
			Intent service = shadowOf(activity).getNextStartedService();
			while (service.getComponent() == null
					|| !JokerlyService.class.getName().equals(service.getComponent().getClassName())) {
				service = shadowOf(activity).getNextStartedService();
			}
			// Robolectric only records started services, so the service is built here with the
			// captured intent to make it run.
			Robolectric.buildService(JokerlyService.class, service).create().startCommand(0, 1);
			JokerlyApplication jokerly = ((ZombieApplication) app).getJokerlyApplicationI();
			// Cleared so the poll below waits for this run's answer rather than a value from an
			// earlier call.
			jokerly.setExistVideo(null);
			// Polls 100 times with 50 ms sleeps, about 5 s, idling the main looper each round so
			// answers posted there are delivered.
			for (int i = 0; i < 100 && jokerly.getExistVideo() == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			return jokerly.getExistVideo();
		} finally {
			server.stop();
		}
	}

	@Test
	public void jokerlyCheckVideoRecordsWhetherTheEditorHasVideos() throws InterruptedException {
		// An editor with videos must record TRUE, one without FALSE; a timeout gives null and
		// fails either check.
		assertEquals(Boolean.TRUE, checkVideo("YOUR_JOKERLY_WEBEDITOR_ID"));
		assertEquals(Boolean.FALSE, checkVideo("EMPTY_WEBEDITOR_ID"));
	}
}
