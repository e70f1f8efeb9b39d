// Stand-in for the Tapjoy offer wall SDK: a connection with a points balance that starts at 0 (no
// offer was completed here; only a test's own awardTapPoints credits it) and an empty offer wall.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapjoyConnect {
	private static final String CURRENCY = "points";
	private static final int OFFER_WALL = 0;
	private static TapjoyConnect instance;
	private final String appId;
	private int points;
	private TapjoyViewNotifier viewNotifier;

	private TapjoyConnect(String appId) {
		this.appId = appId;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(appId);
		Log.i("Tapjoy", "connect " + appId);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void appResume() {
		Log.i("Tapjoy", "resume " + appId);
	}

	public void appPause() {
		Log.i("Tapjoy", "pause " + appId);
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
	}

	public synchronized void awardTapPoints(int amount) {
		points += amount;
	}

	public synchronized void getTapPoints(TapjoyNotifier notifier) {
		// Answers at once on the caller's thread from an in-memory count; the real SDK asks
		// Tapjoy's server and calls back later.
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public synchronized void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		// The real SDK lets the server judge the spend.
		if (amount > points) {
			notifier.getSpendPointsResponseFailed("balance too low");
			return;
		}
		points -= amount;
		notifier.getSpendPointsResponse(CURRENCY, points);
	}

	/**
	 * The wall has no offers: it opens, then closes on the main thread.
	 */
	public void showOffers() {
		final TapjoyViewNotifier notifier = viewNotifier;
		notifier.viewWillOpen(OFFER_WALL);
		notifier.viewDidOpen(OFFER_WALL);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.viewWillClose(OFFER_WALL);
				notifier.viewDidClose(OFFER_WALL);
			}
		});
	}
}
