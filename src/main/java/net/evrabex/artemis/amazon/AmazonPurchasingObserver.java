/*
 * Receives the asynchronous callbacks of the Amazon in-app purchasing SDK and passes purchase
 * results to native code through MobiActivity. After a successful user-id response it stores the
 * user and starts a purchase-updates query. The updates callback logs revoked SKUs and keeps
 * asking again with each returned offset while more data remains. Purchase responses are handled
 * by status: success and failure reach native code with the receipt's SKU, or "unknown" when the
 * response has no receipt.
 */
package net.evrabex.artemis.amazon;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Set;

import net.evrabex.artemis.MobiActivity;

public class AmazonPurchasingObserver extends BasePurchasingObserver 
{
	private static final String TAG = "AmazonPurchasingObserver";
	/**
	 * Set only by onSDKAvailable and false until the SDK reports its mode.
	 */
	private boolean rvsProductionMode = false;
	/**
	 * Stays null until a SUCCESSFUL user-id response arrives.
	 */
	private String currentUserID = null;
	
	public AmazonPurchasingObserver(Activity iapActivity) 
	{
		super(iapActivity);
	}
	
	public void onSDKAvailable(boolean isSandboxMode) 
	{
		//production mode unless the sdk runs in sandbox mode
		this.rvsProductionMode = !isSandboxMode;
	}
	
	@Override
	public void onGetUserIdResponse(GetUserIdResponse userIdResponse) 
	{
		// Any other status leaves currentUserID as it was and starts no updates query, so the
		// chain of updates requests never begins.
		if (userIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) 
		{
            //this will give our application the current logged-in user's id
            this.currentUserID = userIdResponse.getUserId();

            //when we know who the user is, we can also make a query to get what the user has purchased already
            //starting from the offset returned by getPersistedOffset
			PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());
		}
	}

	private Offset getPersistedOffset()
	{
		// Always returns the beginning, so each successful user-id response replays the user's
		// whole purchase history instead of resuming.
		return Offset.BEGINNING;
	}
	
	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) 
	{
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse)
	{
		// Only four statuses are checked; any other status falls through all branches and nothing
		// happens.
		PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
		if(status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL)
		{
			//grant user purchased item
    		String sku = "unknown";
    		Receipt receipt = purchaseResponse.getReceipt();
    		// With no receipt the SKU stays "unknown", so native code can still be called with a
    		// non-null string.
    		if(receipt != null) sku = receipt.getSku();
            MobiActivity.externCallNnativeOnPurchaseFinished(sku);
		}
		else if (status == PurchaseResponse.PurchaseRequestStatus.FAILED)
		{
			//inform the user that the transaction failed
    		String sku = "unknown";
    		Receipt receipt = purchaseResponse.getReceipt();
    		if(receipt != null) sku = receipt.getSku();
    		// Only the SUCCESSFUL and FAILED branches notify native code; the two branches below
    		// reach nothing outside this method.
    		MobiActivity.externCallNativeOnPurchaseFailed(sku);
		}
		else if (status == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU)
		{
			//item sku not valid to purchase
    		String sku = "unknown";
    		Receipt receipt = purchaseResponse.getReceipt();
    		if(receipt != null) sku = receipt.getSku();
		}
		else if (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED)
		{
			//already purchased, no need to grant
    		String sku = "unknown";
    		Receipt receipt = purchaseResponse.getReceipt();
    		if(receipt != null) sku = receipt.getSku();
		}
	}
	
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) 
	{
		//log the SKUs that were revoked due to chargebacks and refunds
		Set<String> revokedSkus = purchaseUpdatesResponse.getRevokedSkus();
		// Revoked SKUs are logged before the status is checked, whatever that status turns out to
		// be.
		for(String sku : revokedSkus)
		{
			Log.v(TAG, "Revoked Sku:" + sku);
		}
		
		PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus status = purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus();
		switch (status)
		{
			case SUCCESSFUL:
				for (Receipt receipt : purchaseUpdatesResponse.getReceipts())
				{
					//check which type of item was this
					switch(receipt.getItemType())
					{
					case ENTITLED:
						break;
					// Every item type leads to the same break, so receipts are walked but nothing
					// is granted here.
					case CONSUMABLE:
						break;
					case SUBSCRIPTION:
						break;
					}
				}

				// if there are more purchase updates available for this user
				// use the new returned offset and query again for more data
				Offset newOffset = purchaseUpdatesResponse.getOffset();
				// Paging works by chaining: for example, a first reply with isMore true sends a
				// new request from its offset, and this callback runs again until a reply has
				// isMore false.
				if(purchaseUpdatesResponse.isMore()) 
				{
					Log.v(TAG, "Initiating Another Purchase Updates with offset: " + newOffset.toString());
					PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
				}
				break;
			// Any status other than SUCCESSFUL ends here with no retry and no further request.
			default:
				break;
		}
	}}
