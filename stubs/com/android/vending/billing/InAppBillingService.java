// Stand-in for Google Play's in-app billing service (version 3, managed "inapp" products) and its
// purchase screen. It answers unpaid: billing is supported; the purchase screen answers that the
// user cancelled unless a test's own setPaid call paid for that SKU; the owned purchases are the
// ones paid that way; consume removes one. It holds no developer key, so it signs nothing: the
// signatures it hands over are empty.
//
// The device's part (tests, the start): bind onBind's binder for bindIntent() under component(),
// and once a buy intent has started the purchase screen, give the activity answer(screen).
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InAppBillingService extends Service {
	private static final String PACKAGE = "com.android.vending";
	private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	private final Set<String> paid = new HashSet<String>();
	/** Purchase data (JSON) of the owned purchases, by purchase token. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private int orders;

	/** The intent apps bind the billing service with. */
	public static Intent bindIntent() {
		return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(PACKAGE);
	}

	public static ComponentName component() {
		return new ComponentName(PACKAGE, InAppBillingService.class.getName());
	}

	/** A test's own call: the user pays when the purchase screen for this SKU shows. */
	public void setPaid(String sku) {
		paid.add(sku);
	}

	/**
	 * What the purchase screen started by a buy intent gives back: for a paid SKU, RESULT_OK with
	 * the purchase's data and signature (the purchase is then owned); else RESULT_CANCELED with
	 * the user-cancelled code.
	 */
	public Instrumentation.ActivityResult answer(Intent screen) {
		String sku = screen.getStringExtra("sku");
		Intent data = new Intent();
		if (!paid.contains(sku)) {
			data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		orders++;
		Map<String, Object> purchase = new LinkedHashMap<String, Object>();
		purchase.put("orderId", "order." + orders);
		purchase.put("packageName", screen.getStringExtra("packageName"));
		purchase.put("productId", sku);
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", screen.getStringExtra("developerPayload"));
		purchase.put("purchaseToken", "token." + orders);
		String json = new JSONObject(purchase).toString();
		owned.put("token." + orders, json);
		data.putExtra("RESPONSE_CODE", RESULT_OK);
		data.putExtra("INAPP_PURCHASE_DATA", json);
		data.putExtra("INAPP_DATA_SIGNATURE", "");
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Intent screen = new Intent(ACTION_PURCHASE).setPackage(PACKAGE)
					.putExtra("packageName", packageName).putExtra("sku", sku)
					.putExtra("developerPayload", developerPayload);
			Bundle bundle = new Bundle();
			// Always OK here, even for an SKU already owned and not consumed, where Google Play
			// answers 7 (item already owned).
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0,
					screen, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			return bundle;
		}

		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) {
			ArrayList<String> signatures = new ArrayList<String>();
			for (int i = 0; i < owned.size(); i++) {
				signatures.add("");
			}
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", RESULT_OK);
			// Returns every owned purchase in one page, whatever the type or continuation token,
			// and leaves out the INAPP_PURCHASE_ITEM_LIST of SKUs that Google Play also sends.
			bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned.values()));
			bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return bundle;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
		}
	};
}
