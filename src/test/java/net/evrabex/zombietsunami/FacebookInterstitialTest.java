/*
 * Checks that once ZombieActivity is set up and the main looper has run, a Facebook interstitial
 * is pending, and that showFacebookAd uses it up: a second call logs nothing more under
 * FacebookAds.
 */
package net.evrabex.zombietsunami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FacebookInterstitialTest {

	@Test
	public void loadedInterstitialIsPendingUntilShownOnce() {
		Robolectric.buildActivity(ZombieActivity.class).setup();
		// Runs what setup posted to the main looper before the pending check.
		ShadowLooper.idleMainLooper();
		assertTrue(ZombieActivity.hasFacebookAdPending());

		ZombieActivity.showFacebookAd();
		assertFalse(ZombieActivity.hasFacebookAdPending());
		ZombieActivity.showFacebookAd();
		assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
	}
}
