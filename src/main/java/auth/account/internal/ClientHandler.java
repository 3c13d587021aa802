/*
 * Dispatches looper messages for a ServiceClient, turning connection events into state changes and
 * callbacks. Each message carries a connection id in arg1. Messages with what 1, 2 or 7 hold a
 * PendingListener in obj that is either delivered, or failed and released, while codes 3 to 6
 * report failures, results and suspension.
 */
package auth.account.internal;

import android.app.PendingIntent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import ipc.SafeHandler;

final class ClientHandler extends SafeHandler {
    final ServiceClient client;

    public ClientHandler(ServiceClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    /**
     * Matches what 1, 2 or 7, the messages whose obj is cast to a PendingListener.
     */
    private static final boolean isFailMessage(Message msg) {
        int i = msg.what;
        return i == 2 || i == 1 || i == 7;
    }

    /**
     * Reports the failure before releasing the listener.
     */
    private static final void failCallbackMessage(Message msg) {
        PendingListener listener = (PendingListener) msg.obj;
        listener.notifyFailure();
        listener.release();
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages belonging to an older connection attempt are only failed
        if (this.client.connectionId.get() != msg.arg1) {
            // Stale listener messages are still failed so that their callers get an answer, and
            // every other stale message is dropped.
            if (isFailMessage(msg)) {
                failCallbackMessage(msg);
                return;
            }
            return;
        }
        int i = msg.what;
        // A message that is what 1, 5 or 7, or what 4 when extra lookups are not allowed, is
        // failed whenever the client is not connecting. For example, what 4 with lookups allowed
        // falls through to the dispatch below.
        if (!((i == 1 || i == 7 || ((i == 4 && !this.client.isExtraLookupAllowed()) || msg.what == 5)) && !this.client.isConnecting())) {
            if (msg.what == 4) {
                ServiceClient.setConnectionResult(this.client, new com.google.android.gms.common.ConnectionResult(msg.arg2));
                // If the service class cannot load or a retry is needed, the stored result is
                // reported as a failure; otherwise the client moves to state 3.
                if (!ServiceClient.canLoadServiceClass(this.client) || ServiceClient.isRetryNeeded(this.client)) {
                    com.google.android.gms.common.ConnectionResult result = ServiceClient.getConnectionResultOf(this.client) != null ? ServiceClient.getConnectionResultOf(this.client) : new com.google.android.gms.common.ConnectionResult(8);
                    this.client.connectionProgressCallback.onConnectionResult(result);
                    this.client.onConnectionFailed(result);
                    return;
                }
                ServiceClient.setStateDirect(this.client, 3, null);
                return;
            } else if (msg.what == 5) {
                // When no result is stored, code 8 is reported instead.
                com.google.android.gms.common.ConnectionResult result = ServiceClient.getConnectionResultOf(this.client) != null ? ServiceClient.getConnectionResultOf(this.client) : new com.google.android.gms.common.ConnectionResult(8);
                this.client.connectionProgressCallback.onConnectionResult(result);
                this.client.onConnectionFailed(result);
                return;
            } else if (msg.what == 3) {
                Object obj = msg.obj;
                // arg2 is the status code, and obj becomes the PendingIntent only when it is one,
                // otherwise null.
                com.google.android.gms.common.ConnectionResult result = new com.google.android.gms.common.ConnectionResult(msg.arg2, obj instanceof PendingIntent ? (PendingIntent) obj : null);
                this.client.connectionProgressCallback.onConnectionResult(result);
                this.client.onConnectionFailed(result);
                return;
            } else if (msg.what == 6) {
                // State 5 is set before either suspension callback runs; the external callbacks
                // are optional and are skipped when they are null.
                ServiceClient.setStateDirect(this.client, 5, null);
                if (ServiceClient.getConnectionCallbacks(this.client) != null) {
                    ServiceClient.getConnectionCallbacks(this.client).onConnectionSuspended(msg.arg2);
                }
                this.client.onConnectionSuspended(msg.arg2);
                ServiceClient.setStateIfMatches(this.client, 5, 1, null);
                return;
            } else if (msg.what == 2 && !this.client.isConnected()) {
                failCallbackMessage(msg);
                return;
            } else if (isFailMessage(msg)) {
                ((PendingListener) msg.obj).deliver();
                return;
            } else {
                StringBuilder sb = new StringBuilder(45);
                sb.append("Don't know how to handle message: ");
                sb.append(msg.what);
                // Unknown codes are logged with a new Exception for its stack trace and then
                // ignored.
                Log.wtf("GmsClient", sb.toString(), new Exception());
                return;
            }
        } else {
            failCallbackMessage(msg);
            return;
        }
    }
}
