/*
 * Client-side binder proxy for the getService call. It writes the interface token, the callback
 * binder (or null), then a presence flag followed by the request, and transacts with the remote.
 * Any exception the remote wrote into the reply is rethrown, and both parcels are recycled in
 * finally even when the call fails.
 */
package auth.account.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

final class ServiceBrokerProxy implements GetServiceCallbacks {
	private final IBinder remote;

	@Override
	public final void getService(GmsCallbacks callback, @Nullable GetServiceRequest request) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			parcel.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
			parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
			if (request != null) {
				// The 1 tells the reader a request follows; a null request is sent as a lone 0.
				parcel.writeInt(1);
				GetServiceRequestCreator.writeRequest(request, parcel, 0);
			} else {
				parcel.writeInt(0);
			}

			this.remote.transact(46, parcel, reply, 0);
			// Rethrows an exception the remote side recorded in the reply, turning a remote
			// failure into an exception here.
			reply.readException();
		} finally {
			reply.recycle();
			parcel.recycle();
		}

	}

	ServiceBrokerProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}
}
