/*
 * Starts JokerlyWebViewActivity with url and title extras, then checks the shown title and the
 * page loaded into its WebView. It also checks that the browser button sends the starting URL, not
 * the current page, in a browsable ACTION_VIEW intent.
 */
package com.bravalor.jokerly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JokerlyWebViewActivityTest {

	@Test
	public void showsTitleLoadsUrlAndOpensThatUrlInTheBrowser() {
		String url = "http://red-fizz.example/promo?code=ZOMBIE";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokerlyWebViewActivity.class)
				.putExtra("url", url).putExtra("title", "Promotion");
		// setup brings the activity up to resumed, so onCreate has already read the extras and
		// loaded the page.
		JokerlyWebViewActivity web = Robolectric.buildActivity(JokerlyWebViewActivity.class, intent).setup().get();

		assertEquals("Promotion", web.titleTextView.getText().toString());
		assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());

		// The page moves on; the button still opens the URL the activity was given.
		web.webView.loadUrl("http://red-fizz.example/elsewhere");
		web.openBrowserButton.performClick();
		// getNextStartedActivity returns the intent that startActivity recorded; no browser is
		// actually launched.
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals(url, browser.getDataString());
	}
}
