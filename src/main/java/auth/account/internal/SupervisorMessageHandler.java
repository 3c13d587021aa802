/*
 * Runs ClientSupervisor's delayed work on its handler: dropping service records no one uses, and
 * failing binds that never called back. Both paths look up the record by the ServiceKey in msg.obj
 * while holding the supervisor's connection map. ServiceConnectionRecord callbacks hold that same
 * lock.
 */
package auth.account.internal;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SupervisorMessageHandler implements Handler.Callback {
    final ClientSupervisor supervisor;

    // Message 0 drops a record without connections, message 1 handles a bind timeout.
    @Override
    public final boolean handleMessage(Message msg) {
        int i = msg.what;
        if (i != 0) {
            if (i != 1) {
                // Returning false lets the Handler run its own handleMessage for any other message
                // code.
                return false;
            }
            synchronized (ClientSupervisor.getServiceConnections(this.supervisor)) {
                ServiceKey serviceKey = (ServiceKey) msg.obj;
                ServiceConnectionRecord record = (ServiceConnectionRecord) ClientSupervisor.getServiceConnections(this.supervisor).get(serviceKey);
                // Only a record still in pending state 3 is treated as timed out. One that
                // connected or disconnected in the meantime is left alone.
                if (record != null && record.getState() == 3) {
                    // The new Exception is logged only for its stack trace.
                    Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback " + serviceKey,
                            new Exception());
                    // The component name falls back in order: the record's last reported name,
                    // then the key's, then one built from the key's package with class name
                    // unknown. That last case needs a non-null package, which checkNotNull
                    // enforces first.
                    ComponentName componentName = record.getComponentName();
                    if (componentName == null) {
                        componentName = serviceKey.getComponentName();
                    }
                    if (componentName == null) {
                        String packageName = serviceKey.getPackage();
                        Preconditions.checkNotNull(packageName);
                        componentName = new ComponentName(packageName, "unknown");
                    }
                    // Calls back into the record under the same lock, which Java monitors allow
                    // re-entrantly. Listeners see a disconnect and the state drops to 2.
                    record.onServiceDisconnected(componentName);
                }
                return true;
            }
        }
        synchronized (ClientSupervisor.getServiceConnections(this.supervisor)) {
            ServiceKey serviceKey = (ServiceKey) msg.obj;
            ServiceConnectionRecord record = (ServiceConnectionRecord) ClientSupervisor.getServiceConnections(this.supervisor).get(serviceKey);
            // Emptiness is re-checked under the lock, so a record that gained a connection after
            // the message was posted is kept.
            if (record != null && record.hasNoConnections()) {
                if (record.isBound()) {
                    record.unbind("GmsClientSupervisor");
                }
                ClientSupervisor.getServiceConnections(this.supervisor).remove(serviceKey);
            }
        }
        return true;
    }

    SupervisorMessageHandler(ClientSupervisor supervisor, SupervisorAccess access) {
        this.supervisor = supervisor;
    }
}
