/*
 * startSetup binds and stores the service in mService, which every later call uses, so nothing
 * else should run before its listener reports 0. A purchase goes through launchPurchaseFlow, then
 * the activity's result, then handleActivityResult; mRequestCode and mPurchaseListener hold the
 * one purchase under way. Inventory queries and consumes are posted to the main looper, so their
 * store calls and their listeners both run there later.
 */
package net.evrabex.artemis.storetools;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Google Play in-app billing, version 3, for managed ("inapp") products: binds to the store's
 * billing service, starts its purchase screen and reads the answer, lists owned purchases and
 * consumes them. Every purchase the store hands over is checked against the game's public key
 * (base64 X.509; SHA1withRSA signature over the purchase data). One that fails the check is never
 * reported as bought or owned. Listeners are called on the main thread.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	// Store response codes
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own codes
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * Like -1001 above, these codes are negative so they never match a store code, which is 0 or
	 * more.
	 */
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mPublicKey;
	/**
	 * Bound to the main looper whatever thread built the helper, so posted work always runs on the
	 * main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IInAppBillingService mService;
	/**
	 * Together with mPurchaseListener, this identifies the purchase under way. A second launch
	 * before the first answer replaces both.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		mContext = context;
		mPublicKey = base64PublicKey;
	}

	/**
	 * Binds to the store. Succeeds once the store says it supports billing for managed products.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Runs on the main thread once the bind completes, and sets mService for every
				// later call.
				mService = IInAppBillingService.Stub.asInterface(service);
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				// Without a binder there is no billing service behind the connection.
				if (mService != null) {
					try {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(),
								ITEM_TYPE_INAPP);
					} catch (RemoteException e) {
						response = IABHELPER_REMOTE_EXCEPTION;
					}
				}
				// Example: a store that does not support managed products answers 3, which reaches
				// the listener unchanged; 0 means setup succeeded.
				listener.onIabSetupFinished(new IabResult(response));
			}

			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Pinned to the Play Store package, so the bind intent resolves only to that app.
		intent.setPackage("com.android.vending");
		// bindService returning false means nothing will ever connect, so the listener is told now
		// and onServiceConnected never runs.
		if (!mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
		}
	}

	/**
	 * Starts the store's purchase screen for the SKU. Its answer comes back to the activity's
	 * onActivityResult, which must hand it to handleActivityResult.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			// A store refusal reaches the listener with the store's own code, and no screen opens.
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The request code lets handleActivityResult match the answer; the fill-in intent and
			// the flags are empty.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
					new Intent(), 0, 0, 0);
			// Recorded only after the screen has started, so a failed launch leaves nothing
			// pending.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
		} catch (SendIntentException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED), null);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION), null);
		}
	}

	/**
	 * Reads the purchase screen's answer. Returns false when the result is not for the purchase
	 * under way.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a result with no purchase pending, is left to the caller's
		// own handling.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback, so a repeated result for the same code returns false.
		mPurchaseListener = null;
		int response = getResponseCode(data == null ? null : data.getExtras());
		// Example: the user backs out, so resultCode is RESULT_CANCELED and no code comes back;
		// response is then 0 and the listener gets -1005. A store code such as 1 is passed on as
		// it is.
		if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
			// A screen left without an answer counts as cancelled by the user.
			listener.onIabPurchaseFinished(new IabResult(
					response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_USER_CANCELLED), null);
			return true;
		}
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		Purchase purchase = null;
		// Missing data and unparsable JSON both leave purchase null and end as -1002.
		if (purchaseData != null) {
			try {
				purchase = new Purchase(purchaseData);
			} catch (JSONException e) {
				Log.e(TAG, "Bad purchase data: " + e);
			}
		}
		if (purchase == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE), null);
		} else if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
			// The parsed purchase still reaches the listener, but under -1003, never 0.
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
		}
		return true;
	}

	/**
	 * Lists the owned purchases. Any that fails the signature check is left out and makes the
	 * query fail.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Nothing blocks the caller; the store call and the listener both run later on the main
		// thread.
		mHandler.post(new Runnable() {
			public void run() {
				List<Purchase> purchases = new ArrayList<Purchase>();
				int response = queryPurchases(purchases);
				// The inventory holds every verified purchase read before the result was decided,
				// even when the result is a failure.
				listener.onQueryInventoryFinished(new IabResult(response), new Inventory(purchases));
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				int response;
				try {
					// The purchase's token names the item to the store, and its result code goes
					// to the listener unchanged, 0 meaning consumed.
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(),
							purchase.getToken());
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onConsumeFinished(purchase, new IabResult(response));
			}
		});
	}

	private int queryPurchases(List<Purchase> purchases) {
		boolean verificationFailed = false;
		String continuationToken = null;
		try {
			// The store may answer in pages, each naming the token that asks for the next.
			do {
				Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(),
						ITEM_TYPE_INAPP, continuationToken);
				int response = getResponseCode(owned);
				// A failing page ends the query with the store's code; purchases from earlier
				// pages stay in the list.
				if (response != BILLING_RESPONSE_RESULT_OK) {
					return response;
				}
				List<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				List<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				// The two lists are read in step: signature i belongs to purchase data i.
				for (int i = 0; i < dataList.size(); i++) {
					if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
						purchases.add(new Purchase(dataList.get(i)));
					} else {
						// A bad signature skips only that purchase; the remaining ones are still
						// read.
						verificationFailed = true;
					}
				}
				// A null or empty token ends the loop. Example: page one names a token and page
				// two names none, so two calls are made.
				continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
			} while (!TextUtils.isEmpty(continuationToken));
		} catch (RemoteException e) {
			return IABHELPER_REMOTE_EXCEPTION;
		} catch (JSONException e) {
			return IABHELPER_BAD_RESPONSE;
		}
		// Example: three owned purchases, one with a bad signature, give two in the list and
		// -1003.
		return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
	}

	/** No code means OK. The store sends it as an int, some versions as a long. */
	private static int getResponseCode(Bundle bundle) {
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		// Example: a Long 7 reads as 7; a code of any non-numeric type throws ClassCastException.
		return code == null ? BILLING_RESPONSE_RESULT_OK : ((Number) code).intValue();
	}

	/** True only when the signature over the purchase data verifies with the game's public key. */
	private boolean verifyPurchase(String purchaseData, String signature) {
		try {
			// The key is decoded again on every call. mPublicKey is not checked earlier, so a
			// malformed key shows up here only as a false result.
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			verifier.update(purchaseData.getBytes("UTF-8"));
			if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				return true;
			}
			// Reaching this line means the signature could be read but does not verify with this
			// key over this data.
			Log.e(TAG, "Purchase signature does not match the public key");
		} catch (Exception e) {
			// A key or signature that cannot be read verifies nothing.
			Log.e(TAG, "Cannot verify the purchase signature: " + e);
		}
		return false;
	}
}
