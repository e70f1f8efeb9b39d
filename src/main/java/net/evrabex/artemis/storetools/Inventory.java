/*
 * Holds the purchase list it is given and returns a fresh ArrayList copy on each call, so changes
 * to a returned list never reach the stored one.
 */
package net.evrabex.artemis.storetools;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases the store reports as owned whose signature verified.
 */
public class Inventory {
	private final List<Purchase> mPurchases;

	Inventory(List<Purchase> purchases) {
		mPurchases = purchases;
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
