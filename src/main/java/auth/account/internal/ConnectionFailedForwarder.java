/*
 * Adapts an api.OnConnectionFailedListener to ServiceClient's listener type, handing each
 * failure's ConnectionResult straight to the delegate.
 */
package auth.account.internal;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;

final class ConnectionFailedForwarder implements ServiceClient.OnConnectionFailedListener {

    final api.OnConnectionFailedListener delegate;

    @Override
    public final void onConnectionFailed(@NonNull ConnectionResult result) {
        this.delegate.onConnectionFailed(result);
    }

    ConnectionFailedForwarder(api.OnConnectionFailedListener delegate) {
        this.delegate = delegate;
    }
}
