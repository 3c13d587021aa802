/*
 * Tracks one binding, to the service named by a ServiceKey, for a ClientSupervisor, and relays its
 * connect and disconnect callbacks to each registered connection. bind starts the binding and
 * schedules timeout message 1, keyed by the service key. onServiceConnected, onServiceDisconnected
 * and unbind cancel that message, and SupervisorMessageHandler acts on it if the record is still
 * connecting. Callbacks run while holding the supervisor's service connection map, the same lock
 * the handler takes, so dispatch and record removal do not interleave.
 */
package auth.account.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

import util.BuildCompat;

final class ServiceConnectionRecord implements ServiceConnection, ServiceMarker {

    /**
     * Map of ServiceConnections. The values receive this record's own onServiceConnected and
     * onServiceDisconnected callbacks.
     */
    private final Map connections;
    private final ServiceKey key;
    /**
     * 2 when idle or disconnected, 3 while a bind is pending, 1 once connected. It is set by bind,
     * unbind and the two callbacks.
     */
    private int state;
    /**
     * Result of the last bindService call, reset by unbind. The handler reads it to decide whether
     * to unbind before dropping the record.
     */
    private boolean isBound;
    // Binder of the connected service, passed on to onServiceConnected.
    @Nullable
    private IBinder binder;
    // The ComponentName last reported in onServiceConnected or onServiceDisconnected.
    private ComponentName componentName;
    // Our containing supervisor.
    final ClientSupervisor supervisor;

    public ServiceConnectionRecord(ClientSupervisor supervisor, ServiceKey serviceKey) {
        this.supervisor = supervisor;
        this.key = serviceKey;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final void removeConnection(ServiceConnection serviceConnection, String tag) {
        // Removing a connection that was never added leaves the map unchanged.
        this.connections.remove(serviceConnection);
    }

    public final boolean containsConnection(ServiceConnection serviceConnection) {
        return this.connections.containsKey(serviceConnection);
    }

    public final boolean hasNoConnections() {
        return this.connections.isEmpty();
    }

    /**
     * Cancels the pending timeout for this key first, so it cannot fire against an unbound record,
     * then unbinds and returns to state 2.
     */
    public final void unbind(String tag) {
        Handler handler = ClientSupervisor.getHandler(this.supervisor);
        ServiceKey serviceKey = this.key;
        handler.removeMessages(1, serviceKey);
        ClientSupervisor clientSupervisor = this.supervisor;
        ClientSupervisor.getConnector(clientSupervisor).unbindService(ClientSupervisor.getContext(clientSupervisor), this);
        this.isBound = false;
        this.state = 2;
    }

    public final void bind(String tag, @Nullable Executor executor) {
        // State 3 marks the bind as pending; the timeout handler acts only in this state.
        this.state = 3;
        StrictMode.VmPolicy originalPolicy = StrictMode.getVmPolicy();
        // On Android S and later, the VM policy is relaxed to permit unsafe intent launches for
        // this bind call only. The finally block restores the previous policy even if bindService
        // throws.
        if (BuildCompat.isAtLeastS()) {
            StrictMode.VmPolicy newPolicy = new StrictMode.VmPolicy.Builder(originalPolicy).permitUnsafeIntentLaunch().build();
            StrictMode.setVmPolicy(newPolicy);
        }
        try {
            ClientSupervisor clientSupervisor = this.supervisor;
            // The bind intent comes from the key, resolved against the supervisor's context, and
            // this record is the connection that receives the callbacks.
            boolean bindServiceAsDynamic = ClientSupervisor.getConnector(clientSupervisor).bindService(ClientSupervisor.getContext(clientSupervisor), tag, this.key.getIntent(ClientSupervisor.getContext(this.supervisor)), this, 4225, executor);
            this.isBound = bindServiceAsDynamic;
            if (bindServiceAsDynamic) {
                // Timeout message 1 carries the key. It fires after the supervisor's bind timeout
                // unless a callback or unbind removes it first.
                Message message = ClientSupervisor.getHandler(this.supervisor).obtainMessage(1, this.key);
                Handler handler = ClientSupervisor.getHandler(this.supervisor);
                long bindTimeoutMs = ClientSupervisor.getBindTimeoutMs(this.supervisor);
                handler.sendMessageDelayed(message, bindTimeoutMs);
            } else {
                // On failure the record returns to idle and unbinds anyway. An
                // IllegalArgumentException from that unbind is ignored, so a failed bind does not
                // throw from here.
                this.state = 2;
                try {
                    ClientSupervisor clientSupervisor2 = this.supervisor;
                    ClientSupervisor.getConnector(clientSupervisor2).unbindService(ClientSupervisor.getContext(clientSupervisor2), this);
                } catch (IllegalArgumentException unused) {
                }
            }
        } finally {
            StrictMode.setVmPolicy(originalPolicy);
        }
    }

    @Override
    public final void onBindingDied(ComponentName componentName) {
        // A dead binding is handled like a disconnect, so listeners are told and the state goes to
        // 2.
        onServiceDisconnected(componentName);
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (ClientSupervisor.getServiceConnections(this.supervisor)) {
            ClientSupervisor.getHandler(this.supervisor).removeMessages(1, this.key);
            this.binder = iBinder;
            this.componentName = componentName;
            // Each registered callback connection gets the same component and binder. The state
            // becomes 1 only after all of them have been called.
            Iterator it = this.connections.values().iterator();
            while (it.hasNext()) {
                ((ServiceConnection) it.next()).onServiceConnected(componentName, iBinder);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (ClientSupervisor.getServiceConnections(this.supervisor)) {
            ClientSupervisor.getHandler(this.supervisor).removeMessages(1, this.key);
            // Clearing the binder makes getBinder return null until the next connect.
            this.binder = null;
            this.componentName = componentName;
            for (ServiceConnection serviceConnection : (Collection<ServiceConnection>) this.connections.values()) {
                serviceConnection.onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }

    public final void addConnection(ServiceConnection serviceConnection, ServiceConnection serviceConnection2, String str) {
        // Keyed by the caller's connection; adding the same key again replaces its callback
        // target.
        this.connections.put(serviceConnection, serviceConnection2);
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final boolean isBound() {
        return this.isBound;
    }

    public final int getState() {
        return this.state;
    }

    @Nullable
    public final IBinder getBinder() {
        return this.binder;
    }
}
