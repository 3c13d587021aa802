/*
 * Adapts auth.account.internal.ConnectionCallbacks to ServiceClient.ConnectionCallbacks, passing
 * each connect and suspend call unchanged, with its argument, to the wrapped delegate.
 */
package auth.account.internal;

import android.os.Bundle;

import androidx.annotation.Nullable;

final class ConnectionCallbacksForwarder implements ServiceClient.ConnectionCallbacks {

    final auth.account.internal.ConnectionCallbacks delegate;

    @Override
    public final void onConnected(@Nullable Bundle bundle) {
        this.delegate.onConnected(bundle);
    }

    @Override
    public final void onConnectionSuspended(int i) {
        this.delegate.onConnectionSuspended(i);
    }

    ConnectionCallbacksForwarder(auth.account.internal.ConnectionCallbacks delegate) {
        this.delegate = delegate;
    }
}
