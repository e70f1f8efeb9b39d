/*
 * Runs MobiActivity's Google Play purchase path against an InAppBillingService bound as the
 * device's billing service, or with the bind action made unbindable to model a device without
 * billing. launch prepares that binding before the activity starts, then clears started activities
 * and the engine log. purchase returns the screen the store started, and answer feeds the store's
 * result back through onActivityResult with the recorded request code. purchaseCalls keeps only
 * purchase and restore engine lines. The tests cover a cancelled screen, a lost connection, no
 * billing, and paid items that go no further than the signature check.
 */
package net.evrabex.artemis.storetools;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import engine.EngineLog;

import java.util.ArrayList;
import java.util.List;

import net.evrabex.artemis.MobiActivity;
import net.evrabex.zombietsunami.ZombieActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Google Play purchases as the engine asks for them, with the store stand-in as the device's store. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchaseTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private InAppBillingService store;
	private Activity activity;

	private void launch(boolean storeOnDevice) {
		if (storeOnDevice) {
			// setupService creates the service, and its binder is what bindService hands the
			// activity for the billing intent.
			store = Robolectric.setupService(InAppBillingService.class);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
					InAppBillingService.bindIntent(), InAppBillingService.component(), store.onBind(null));
		} else {
			// Binding this action fails, so the activity sets up without billing.
			shadowOf(app).declareActionUnbindable(InAppBillingService.bindIntent().getAction());
		}
		activity = Robolectric.buildActivity(ZombieActivity.class).setup().get();
		// Idling lets the binding and its setup callbacks run before the test begins.
		shadowOf(getMainLooper()).idle();
		// Activities started during launch are cleared, so purchase returns only the store screen.
		shadowOf(app).clearNextStartedActivities();
		EngineLog.clear();
	}

	/** The engine's purchase call; returns the store screen it started, or null. */
	private Intent purchase(String sku, boolean consumable) {
		MobiActivity.purchase(sku, consumable);
		shadowOf(getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The device gives the activity what the store's purchase screen answered. */
	private void answer(Intent screen) {
		ActivityResult result = store.answer(screen);
		ShadowActivity shadow = shadowOf(activity);
		// The request code comes from the last intent sender the activity launched, so the result
		// is matched to that request.
		shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode,
				result.getResultCode(), result.getResultData());
		shadowOf(getMainLooper()).idle();
	}

	private static List<String> purchaseCalls() {
		List<String> calls = new ArrayList<String>();
		for (String line : EngineLog.lines()) {
			if (line.contains("Purchase") || line.contains("Restore")) {
				calls.add(line);
			}
		}
		return calls;
	}

	@Test
	public void launchSetsUpBillingAndAnUnpaidPurchaseFails() {
		launch(true);
		Intent screen = purchase("coins", true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("coins", screen.getStringExtra("sku"));
		// Starting the screen alone makes no purchase or restore call.
		assertEquals("[]", purchaseCalls().toString());
		answer(screen);
		// The cancelled screen gives no purchase, so MobiActivity reports "unknown".
		assertEquals("[engine: nativeOnPurchaseFailed unknown]", purchaseCalls().toString());
	}

	@Test
	public void purchaseThatCannotStartFails() {
		launch(true);
		// The store goes away after setup, so the purchase flow throws.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(InAppBillingService.component());
		// No screen is started, and the failure names the SKU that was asked for.
		assertNull(purchase("coins", true));
		assertEquals("[engine: nativeOnPurchaseFailed coins]", purchaseCalls().toString());
	}

	@Test
	public void purchaseWithoutBillingShowsNotConnected() {
		launch(false);
		// Without billing, the purchase shows a Not connected alert and makes no engine call.
		assertNull(purchase("coins", true));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Not connected", shadowOf(alert).getTitle());
		assertEquals("[]", purchaseCalls().toString());
	}

	@Test
	public void paidPurchaseStopsAtTheSignatureCheck() {
		launch(true);
		store.setPaid("no_ads");
		answer(purchase("no_ads", false));
		// Even a paid answer ends in a failure naming the SKU.
		assertEquals("[engine: nativeOnPurchaseFailed no_ads]", purchaseCalls().toString());
	}

	@Test
	public void ownedPurchasesThatFailTheSignatureCheckAreNeitherRestoredNorConsumed() {
		launch(true);
		store.setPaid("no_ads");
		store.setPaid("coins");
		answer(purchase("no_ads", false));
		answer(purchase("coins", true));
		EngineLog.clear();
		// Owned items that fail the check produce no purchase or restore line at init.
		MobiActivity.verifyPurchaseAtInit();
		shadowOf(getMainLooper()).idle();
		assertEquals("[]", purchaseCalls().toString());
	}
}
