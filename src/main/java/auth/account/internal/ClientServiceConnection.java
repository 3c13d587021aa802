/*
 * Connects a ServiceClient to its remote broker. On connect it stores the broker under the
 * client's broker lock, then reports through sendErrorMessage with this connection's id. The
 * stored broker is the local object when the binder answers with an in-process
 * GetServiceCallbacks, and a ServiceBrokerProxy otherwise. On disconnect it clears the broker
 * under the same lock and posts message 6 to the client's handler.
 */
package auth.account.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.VisibleForTesting;

@VisibleForTesting
public final class ClientServiceConnection implements ServiceConnection {

    private final int connectionId;
    final ServiceClient gmsClient;

    public ClientServiceConnection(ServiceClient client, int connectionId) {
        this.gmsClient = client;
        this.connectionId = connectionId;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        ServiceClient gmsClient = this.gmsClient;
        // A null binder never gets a broker; the client is sent state message 16 instead and
        // nothing else runs.
        if (service == null) {
            ServiceClient.scheduleStateMessage(gmsClient, 16);
            return;
        }
        synchronized (ServiceClient.getBrokerLock(gmsClient)) {
            ServiceClient gmsClient2 = this.gmsClient;
            IInterface attachInterface = service.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            ServiceClient.setServiceBroker(gmsClient2, (attachInterface == null || !(attachInterface instanceof GetServiceCallbacks)) ? new ServiceBrokerProxy(service) : (GetServiceCallbacks) attachInterface);
        }
        // Runs after the broker is stored and the lock is released, so whatever this triggers
        // finds the broker already set.
        this.gmsClient.sendErrorMessage(0, null, this.connectionId);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        synchronized (ServiceClient.getBrokerLock(this.gmsClient)) {
            ServiceClient.setServiceBroker(this.gmsClient, null);
        }
        ServiceClient gmsClient = this.gmsClient;
        int i = this.connectionId;
        Handler handler = gmsClient.handler;
        // arg1 carries this connection's id and arg2 is 1.
        handler.sendMessage(handler.obtainMessage(6, i, 1));
    }
}
