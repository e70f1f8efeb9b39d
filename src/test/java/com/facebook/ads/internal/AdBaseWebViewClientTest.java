/*
 * Checks that AdBaseWebViewClient, given an HtmlAdDataModel, writes one FacebookAds log entry only
 * on the first finished load of the root page. Other paths and a repeated finish add nothing.
 */
package com.facebook.ads.internal;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdBaseWebViewClientTest {

	@Test
	public void onlyTheFirstFinishOnFacebookActivatesTheAd() {
		WebView view = new WebView(RuntimeEnvironment.getApplication());
		AdBaseWebViewClient client = new AdBaseWebViewClient();
		client.setDataModel(new HtmlAdDataModel());

		// A different path on the same host must not count.
		client.onPageFinished(view, "http://www.facebook.com/other");
		assertEquals(0, ShadowLog.getLogsForTag("FacebookAds").size());
		client.onPageFinished(view, "http://www.facebook.com/");
		assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
		client.onPageFinished(view, "http://www.facebook.com/");
		assertEquals(1, ShadowLog.getLogsForTag("FacebookAds").size());
	}
}
