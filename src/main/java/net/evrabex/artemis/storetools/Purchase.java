/*
 * Parses a purchase's JSON text once, in the constructor, and keeps the product id, developer
 * payload, purchase state and token. Malformed text throws JSONException. Missing keys do not
 * throw: optString and optInt fall back to their defaults, empty text and 0.
 */
package net.evrabex.artemis.storetools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store describes it in its purchase data (JSON).
 */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;
	private final int mPurchaseState;
	private final String mToken;

	Purchase(String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		mPurchaseState = o.optInt("purchaseState");
		mToken = o.optString("purchaseToken");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		return mPurchaseState;
	}

	String getToken() {
		return mToken;
	}
}
