/*
 * Wraps one billing response code and counts it as success only when it equals IabHelper's OK
 * code, so every other value, negatives included, is a failure.
 */
package net.evrabex.artemis.storetools;

/**
 * The outcome of a billing operation: a store response code (0 is success) or one of IabHelper's
 * own negative codes.
 */
public class IabResult {
	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
