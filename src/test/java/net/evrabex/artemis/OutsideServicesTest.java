/*
 * Checks how MobiActivity passes engine requests to outside services and reports back through
 * EngineLog, using a ZombieActivity controller that each test sets up through launch(). engine()
 * picks out engine lines by method name, and logs() collects the messages logged under a tag,
 * which is how analytics and session results are read. The tests cover analytics hits that carry
 * custom dimensions and metrics, and crashes passed on to the handler set before tracking began.
 * They also cover the cached-interstitial and back-press order, the offer wall and its points
 * reward, and paid or unpaid Amazon purchases.
 */
package net.evrabex.artemis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.tapjoy.TapjoyConnect;

import engine.EngineLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

	/**
	 * Built but not set up, so each test decides when launch runs setup after clearing the log.
	 */
	private final ActivityController<ZombieActivity> controller = Robolectric.buildActivity(ZombieActivity.class);

	private ZombieActivity launch() {
		EngineLog.clear();
		return controller.setup().get();
	}

	private static List<String> engine(String method) {
		List<String> found = new ArrayList<String>();
		for (String line : EngineLog.lines()) {
			// Matching by prefix, so nativeOnPurchase also collects nativeOnPurchaseFailed and
			// nativeOnPurchaseFinished lines.
			if (line.startsWith("engine: " + method)) {
				found.add(line);
			}
		}
		return found;
	}

	private static List<String> logs(String tag) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			found.add(item.msg);
		}
		return found;
	}

	@Test
	public void analyticsKeepEachHitWithItsValuesAndCrashesReachTheEarlierHandler() {
		launch();
		// A page view before initTrackerWithId must leave no hit; the expected hits start at Shop.
		MobiActivity.trackPageView("BeforeTracker");
		MobiActivity.initFlurry("flurry-key");
		Thread.UncaughtExceptionHandler earlier = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		// Installed before initTrackerWithId; the handler that is current after it must pass the
		// crash on to this one unchanged.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		RuntimeException crash = new RuntimeException("boom");
		try {
			MobiActivity.initTrackerWithId("UA-9");
			MobiActivity.trackPageView("Shop");
			MobiActivity.setCustomDimension(1, "fr");
			MobiActivity.setCustomMetric(2, 7);
			MobiActivity.trackEvent("ui", "tap", "play", 3);
			MobiActivity.trackTransactionWithItem("T1", "store", "gems", "Gems", "coins", 99, 2);
			// Calls whatever handler is now the default, so the crash is recorded as a fatal
			// exception hit before reaching the handler set above.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		} finally {
			// Restored in finally, so the test JVM keeps its original handler.
			Thread.setDefaultUncaughtExceptionHandler(earlier);
		}
		assertSame(crash, handedOn[0]);
		List<String> hits = logs("GoogleAnalytics");
		// The dispatch period line is removed so that only the hits themselves are compared.
		hits.remove("dispatch period 20");
		// Dimension 1 and metric 2, set after the Shop view, ride on every later hit, the
		// exception included, but not on that view.
		assertEquals(Arrays.asList("UA-9 view Shop",
				"UA-9 event ui/tap/play/3 {cd1=fr, cm2=7}",
				"UA-9 transaction T1 store total 99 items [gems Gems coins 99x2] {cd1=fr, cm2=7}",
				"UA-9 exception " + Thread.currentThread().getName() + " " + crash + " fatal {cd1=fr, cm2=7}"),
				hits);

		// Stopping the activity ends the session that initFlurry started with its key.
		controller.pause().stop();
		assertEquals(Arrays.asList("session start flurry-key", "session end"), logs("Flurry"));
	}

	@Test
	public void chartboostShowsACachedInterstitialOnceAndBackClosesItBeforeTheEngineHearsBack() {
		ZombieActivity activity = launch();
		MobiActivity.initChartboost("cb-app", "cb-sig");
		MobiActivity.chartboostCacheInterstitial("Home");
		// Only the cached location shows; Level was never cached.
		assertFalse(MobiActivity.chartboostShowInterstitialIfCached("Level"));
		assertTrue(MobiActivity.chartboostShowInterstitialIfCached("Home"));

		// While the interstitial is open, back closes it and the engine is not told.
		activity.onBackPressed();
		assertTrue(engine("nativeOnBackPressed").isEmpty());
		assertFalse(activity.isFinishing());

		// Once shown, the cached interstitial is used up, so a second show returns false and back
		// now reaches the engine.
		assertFalse(MobiActivity.chartboostShowInterstitialIfCached("Home"));
		activity.onBackPressed();
		assertEquals(1, engine("nativeOnBackPressed").size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void chartboostShownForTheEngineThreadIsReportedShown() throws Exception {
		launch();
		MobiActivity.chartboostCacheInterstitial("Pause");
		boolean[] shown = new boolean[1];
		// Called off the main thread; the loop keeps idling the main looper, so work the call
		// waits for can run until the thread ends.
		Thread engine = new Thread(() -> shown[0] = MobiActivity.chartboostShowInterstitialIfCached("Pause"));
		engine.start();
		while (engine.isAlive()) {
			ShadowLooper.idleMainLooper();
		}
		assertTrue(shown[0]);
	}

	@Test
	public void tapjoyWallOpensAndClosesAndTheBalanceIsSpentThenRewardedOnce() {
		launch();
		MobiActivity.showTapjoyOfferWall();
		// The wall counts as visible until the looper runs its close, and the engine then gets one
		// nativeTapjoyOfferWallClosed.
		assertTrue(MobiActivity.isTapjoyOfferWallVisible());
		ShadowLooper.idleMainLooper();
		assertFalse(MobiActivity.isTapjoyOfferWallVisible());
		assertEquals(1, engine("nativeTapjoyOfferWallClosed").size());

		// The first call finds no points. After 50 are awarded, one call reports them and the next
		// finds them spent, so exactly one reward of 50 is logged.
		MobiActivity.getTapjoyPoints();
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(50);
		MobiActivity.getTapjoyPoints();
		MobiActivity.getTapjoyPoints();
		assertEquals(Arrays.asList("engine: nativeTapjoyRewardPlayer 50"), engine("nativeTapjoyRewardPlayer"));
	}

	@Test
	public void amazonPurchaseFailsUnpaidAndFinishesOnlyForAPaidSku() {
		ZombieActivity activity = launch();
		activity.setupAmazonInAppPurchase();
		MobiActivity.purchaseWithAmazon("gems_pack", true);
		// Nothing reaches the engine until the looper runs; an unpaid SKU then fails as unknown.
		assertTrue(engine("nativeOnPurchase").isEmpty());
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("engine: nativeOnPurchaseFailed unknown"), engine("nativeOnPurchase"));

		EngineLog.clear();
		// Marked paid as an entitled item, no_ads finishes under its own SKU.
		PurchasingManager.setPaid("no_ads", Item.ItemType.ENTITLED);
		MobiActivity.purchaseWithAmazon("no_ads", false);
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("engine: nativeOnPurchaseFinished no_ads"), engine("nativeOnPurchase"));
	}
}
