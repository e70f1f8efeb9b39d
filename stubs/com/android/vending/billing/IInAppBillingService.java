// Stand-in for the in-app billing interface, version 3, that Google Play publishes to apps
// (IInAppBillingService.aidl), written by hand as the aidl tool would generate it, with only the
// methods the game's IabHelper calls. Transaction codes keep their places in the published
// interface (the unused getSkuDetails is the second).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The local object itself in the same process, else a proxy that transacts with it. */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IInAppBillingService) {
				return (IInAppBillingService) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_isBillingSupported: {
				data.enforceInterface(DESCRIPTOR);
				int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case TRANSACTION_getBuyIntent: {
				data.enforceInterface(DESCRIPTOR);
				Bundle result = getBuyIntent(data.readInt(), data.readString(), data.readString(),
						data.readString(), data.readString());
				reply.writeNoException();
				writeBundle(reply, result);
				return true;
			}
			case TRANSACTION_getPurchases: {
				data.enforceInterface(DESCRIPTOR);
				Bundle result = getPurchases(data.readInt(), data.readString(), data.readString(),
						data.readString());
				reply.writeNoException();
				writeBundle(reply, result);
				return true;
			}
			case TRANSACTION_consumePurchase: {
				data.enforceInterface(DESCRIPTOR);
				int result = consumePurchase(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			}
			// Any other code, such as getSkuDetails at FIRST_CALL_TRANSACTION + 1, falls to
			// Binder.onTransact, which returns false for it, where the published interface's stub
			// handles that call.
			return super.onTransact(code, data, reply, flags);
		}

		private static void writeBundle(Parcel reply, Bundle bundle) {
			if (bundle != null) {
				reply.writeInt(1);
				bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
		}

		private static Bundle readBundle(Parcel reply) {
			return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
		}

		private static class Proxy implements IInAppBillingService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public int isBillingSupported(int apiVersion, String packageName, String type)
					throws RemoteException {
				Parcel reply = transact(TRANSACTION_isBillingSupported, apiVersion, packageName, type);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
					String developerPayload) throws RemoteException {
				Parcel reply = transact(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type,
						developerPayload);
				try {
					return readBundle(reply);
				} finally {
					reply.recycle();
				}
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type,
					String continuationToken) throws RemoteException {
				Parcel reply = transact(TRANSACTION_getPurchases, apiVersion, packageName, type,
						continuationToken);
				try {
					return readBundle(reply);
				} finally {
					reply.recycle();
				}
			}

			public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
					throws RemoteException {
				Parcel reply = transact(TRANSACTION_consumePurchase, apiVersion, packageName,
						purchaseToken);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			/** Sends the call (api version, then the strings in order); the caller recycles the reply. */
			private Parcel transact(int code, int apiVersion, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					for (String arg : args) {
						data.writeString(arg);
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}
		}
	}
}
