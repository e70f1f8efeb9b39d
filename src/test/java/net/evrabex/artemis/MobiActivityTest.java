/*
 * Tests MobiActivity through a ZombieActivity launched freshly for each test, judging it by the
 * lines its engine calls leave in EngineLog. log and assertLog are shared with the other engine
 * tests and compare the whole log in order. The tests cover launch order and the pause, resume and
 * focus rules, touch events with and without multitouch, and the accelerometer listener across the
 * lifecycle. They also cover back presses, alert buttons and device facts. Each test clears the
 * log just before the calls it checks.
 */
package net.evrabex.artemis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import engine.EngineLog;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MobiActivityTest {
	private ActivityController<ZombieActivity> controller;
	private MobiActivity activity;

	/**
	 * A snapshot of EngineLog as a list, so it can be compared whole or searched for positions.
	 */
	static List<String> log() {
		return Arrays.asList(EngineLog.lines());
	}

	static void assertLog(String... expected) {
		// Compares the entire log, so calling it with no arguments asserts that the engine was not
		// called at all.
		assertEquals(Arrays.asList(expected), log());
	}

	@Before
	public void launch() {
		// Cleared before setup, so the launch test sees exactly the calls that setup makes.
		EngineLog.clear();
		controller = Robolectric.buildActivity(ZombieActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * The xhdpi qualifier gives a density of 320 dpi, the value expected in the
	 * nativeSetDisplayDpi line.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void launchGivesTheEngineDirsDpiViewAndLifecycle() {
		List<String> log = log();
		// Positions of the launch calls in the log; indexOf gives -1 for a missing line, which the
		// loop below rejects.
		int[] at = {
			log.indexOf("engine: nativeSetFilesDir " + activity.getFilesDir().getAbsolutePath()),
			log.indexOf("engine: nativeSetExternalFilesDir " + activity.getExternalFilesDir(null).getAbsolutePath()),
			log.indexOf("engine: nativeMakeFilesDirIfNeeded"),
			log.indexOf("engine: nativeSetDisplayDpi 320"),
			log.indexOf("engine: nativeSetRequestRenderCallback set"),
			log.indexOf("engine: nativeOnResume") };
		for (int i = 0; i < at.length; i++) {
			// The first entry only has to be present, above -1; each later one must come strictly
			// after the one before it.
			assertTrue(log.toString(), at[i] > (i == 0 ? -1 : at[i - 1]));
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The GL view is the first child of the content frame.
		assertSame(MobiActivity.mGLView, content.getChildAt(0));

		EngineLog.clear();
		controller.pause().resume();
		assertLog("engine: nativeOnPause", "engine: nativeOnResume");

		// Resumed without window focus, the engine waits for the focus to come back.
		activity.onWindowFocusChanged(false);
		controller.pause();
		EngineLog.clear();
		controller.resume();
		assertLog();
		activity.onWindowFocusChanged(true);
		assertLog("engine: nativeOnResume");
	}

	/**
	 * Builds a MotionEvent with one pointer per x,y pair. Pointer ids are 0, 5, 10 and so on, so
	 * the logs can tell an id from an index: two pairs give ids 0 and 5 at indexes 0 and 1.
	 */
	private static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i * 5;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Times, meta state, button state, device id, edge flags, source and flags are zero and
		// precision is 1, so only the action, pointers and coordinates vary.
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
	}

	private static void touch(int action, float... xy) {
		// The view must report every event as handled.
		assertTrue(MobiActivity.mGLView.dispatchTouchEvent(event(action, xy)));
	}

	@Test
	public void touchesReachTheEngine() {
		EngineLog.clear();
		touch(MotionEvent.ACTION_DOWN, 12f, 34f);
		touch(MotionEvent.ACTION_MOVE, 13f, 35.5f);
		touch(MotionEvent.ACTION_UP, 14f, 36f);
		touch(MotionEvent.ACTION_CANCEL, 15f, 37f);
		// Each line holds pointer id, action code, x and y; the codes 0, 1, 2 and 3 are the
		// platform's ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL values.
		assertLog("engine: nativeTouch 0 0 12.0 34.0", "engine: nativeTouch 0 2 13.0 35.5",
				"engine: nativeTouch 0 1 14.0 36.0", "engine: nativeTouch 0 3 15.0 37.0");

		// Shifting 1 into the pointer-index bits marks index 1, the pointer with id 5, as the one
		// going down or up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for (boolean multitouch : new boolean[] {false, true}) {
			MobiActivity.SetMultitouchEnabled(multitouch);
			EngineLog.clear();
			touch(MotionEvent.ACTION_POINTER_DOWN | second, 1f, 2f, 3f, 4f);
			touch(MotionEvent.ACTION_MOVE, 1f, 2f, 3f, 4f);
			touch(MotionEvent.ACTION_POINTER_UP | second, 1f, 2f, 3f, 4f);
			if (multitouch) {
				// With multitouch on, id 5 goes down as 0, MOVE reports both pointers as 2, and id
				// 5 goes up as 1.
				assertLog("engine: nativeTouch 5 0 3.0 4.0", "engine: nativeTouch 0 2 1.0 2.0",
						"engine: nativeTouch 5 2 3.0 4.0", "engine: nativeTouch 5 1 3.0 4.0");
			} else {
				// Without multitouch only the first pointer's move is passed on; the second
				// finger's down and up are dropped.
				assertLog("engine: nativeTouch 0 2 1.0 2.0");
			}
		}
	}

	@Test
	public void firstFingerLiftedWithMultitouchOffGoesUpAndTheNextGoesDown() {
		MobiActivity.SetMultitouchEnabled(false);
		EngineLog.clear();
		touch(MotionEvent.ACTION_DOWN, 1f, 2f);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 1f, 2f, 3f, 4f);
		// With no index bits this lifts index 0: id 0 is sent up and the remaining finger, id 5,
		// is sent down in its place, after its own earlier down was dropped.
		touch(MotionEvent.ACTION_POINTER_UP, 1f, 2f, 3f, 4f);
		assertLog("engine: nativeTouch 0 0 1.0 2.0", "engine: nativeTouch 0 1 1.0 2.0",
				"engine: nativeTouch 5 0 3.0 4.0");
	}

	@Test
	public void accelerometerStartsFeedsTheEngineAndStops() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		// Robolectric has no sensors by default, so an accelerometer is added before
		// startAccelerometer so that it has one to register for.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadow.addSensor(accelerometer);
		MobiActivity.startAccelerometer();
		assertTrue(shadow.hasListener(activity, accelerometer));
		EngineLog.clear();
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] {1.5f, -2f, 9.81f}).setTimestamp(1).build());
		// The event's three values reach the engine unchanged, in order.
		assertLog("engine: nativeSetAcceleration 1.5 -2.0 9.81");

		// Paused it stops listening, resumed it listens again; once stopped, resumes leave it off.
		controller.pause();
		assertFalse(shadow.hasListener(activity));
		controller.resume();
		assertTrue(shadow.hasListener(activity, accelerometer));
		MobiActivity.stopAccelerometer();
		assertFalse(shadow.hasListener(activity));
		controller.pause().resume();
		assertFalse(shadow.hasListener(activity));
	}

	@Test
	public void backGoesToChartboostThenTheEngineThenFinishes() {
		MobiActivity.chartboostCacheInterstitial("menu");
		MobiActivity.chartboostShowInterstitialIfCached("menu");
		// Idling runs the posted show, so the first back press closes the interstitial without
		// reaching the engine.
		shadowOf(getMainLooper()).idle();
		EngineLog.clear();
		activity.onBackPressed();
		assertLog();
		assertFalse(activity.isFinishing());
		// The second press reaches the engine, and the activity finishes.
		activity.onBackPressed();
		assertLog("engine: nativeOnBackPressed");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitGameFinishes() {
		MobiActivity.exitGame();
		assertTrue(activity.isFinishing());
	}

	private static AlertDialog shown() {
		// Dialogs are built from posted work, so the main looper is idled before the newest one is
		// taken.
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void alertButtonsReachTheirOwnEngineCallbacks() {
		// The single button of gameAlert only dismisses the dialog; no engine callback is logged.
		MobiActivity.gameAlert("Title", "Message");
		AlertDialog dialog = shown();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		EngineLog.clear();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertLog();

		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
		// Button i+1 maps to nativeOnButton1Pressed, 2 or 3, in the order positive, neutral,
		// negative.
		for (int i = 0; i < 3; i++) {
			MobiActivity.threeButtonsAlert("T", "M", "One", "Two", "Three");
			dialog = shown();
			EngineLog.clear();
			assertEquals(Arrays.asList("One", "Two", "Three").get(i), dialog.getButton(buttons[i]).getText().toString());
			dialog.getButton(buttons[i]).performClick();
			shadowOf(getMainLooper()).idle();
			assertLog("engine: nativeOnButton" + (i + 1) + "Pressed");
		}
		// A null button is left out.
		MobiActivity.threeButtonsAlert(null, "M", null, "Two", null);
		dialog = shown();
		// The positive button, given null, is GONE while the neutral one stays visible.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void deviceFactsAndOpenUrl() {
		Locale saved = Locale.getDefault();
		// CANADA_FRENCH gives country CA and language fr; the default is restored in finally so
		// that other tests keep theirs.
		Locale.setDefault(Locale.CANADA_FRENCH);
		try {
			assertEquals("CA", MobiActivity.getCountry());
			assertEquals("fr", MobiActivity.getLanguage());
		} finally {
			Locale.setDefault(saved);
		}
		assertEquals("1.0", MobiActivity.getBundleVersion());
		ShadowBuild.setManufacturer("Acme");
		ShadowBuild.setModel("Acme X1");
		// A model that already starts with the manufacturer is returned as it is; otherwise the
		// manufacturer and a space are put in front, so Z2 becomes Acme Z2.
		assertEquals("Acme X1", MobiActivity.getDeviceModel());
		ShadowBuild.setModel("Z2");
		assertEquals("Acme Z2", MobiActivity.getDeviceModel());
		// getMemoryClass returns what ActivityManager reports, here 48.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(48);
		assertEquals(48, MobiActivity.getMemoryClass());

		MobiActivity.openUrl("http://127.0.0.1/page");
		Intent started;
		// Launch may already have started other activities, so started intents are skipped until
		// the VIEW one is found.
		do {
			started = shadowOf(activity).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(started.getAction()));
		assertEquals(Uri.parse("http://127.0.0.1/page"), started.getData());
	}
}
