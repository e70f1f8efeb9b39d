// Stand-in for Amazon in-app purchasing v1, a store: it answers unpaid. A purchase fails with no
// receipt unless a test's own setPaid call paid that SKU. Answers reach the observer on the main
// thread.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class PurchasingManager {
	private static BasePurchasingObserver observer;
	private static final Map<String, Receipt> paid = new LinkedHashMap<String, Receipt>();

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
	}

	public static synchronized void setPaid(String sku, Item.ItemType itemType) {
		paid.put(sku, new Receipt(sku, itemType));
	}

	/**
	 * Returns nothing, unlike Amazon's, which returns a request id string;
	 * initiatePurchaseUpdatesRequest likewise.
	 */
	public static synchronized void initiatePurchaseRequest(String sku) {
		Receipt receipt = paid.get(sku);
		final PurchaseResponse response = new PurchaseResponse(receipt == null
				? PurchaseResponse.PurchaseRequestStatus.FAILED
				: PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, receipt);
		answer(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(response);
			}
		});
	}

	public static synchronized void initiatePurchaseUpdatesRequest(Offset offset) {
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(
				new HashSet<Receipt>(paid.values()), Collections.<String>emptySet(), offset);
		answer(new Runnable() {
			public void run() {
				observer.onPurchaseUpdatesResponse(response);
			}
		});
	}

	private static void answer(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
