// Stand-in for Amazon in-app purchasing v1: the observer base class, whose callbacks do nothing.
package com.amazon.inapp.purchasing;

import android.content.Context;

public class BasePurchasingObserver {
	/**
	 * Lacks onSdkAvailable, which Amazon's observer declares.
	 */
	public BasePurchasingObserver(Context context) {}

	public void onGetUserIdResponse(GetUserIdResponse response) {}

	public void onItemDataResponse(ItemDataResponse response) {}

	public void onPurchaseResponse(PurchaseResponse response) {}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {}
}
