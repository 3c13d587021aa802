/*
 * Keeps one process-wide supervisor, created lazily under a shared lock, and a handler thread that
 * is started lazily. bindService builds a ConnectionKey and hands it to bindServiceImpl, which
 * subclasses provide together with unbindServiceImpl.
 */
package auth.account.internal;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.Executor;

public abstract class GmsClientSupervisor {
    private static final Object lock =  new Object();
    @Nullable
    private static ClientSupervisor instance;
    private static boolean useHandlerThread;
    @Nullable
    private static Executor executor;
    @Nullable
    @VisibleForTesting
    static HandlerThread handlerThread;

    @NonNull
    public static GmsClientSupervisor getInstance(@NonNull Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The looper choice and the executor are read only on first creation. The
                // application context is kept so that no shorter-lived context is held by the
                // singleton.
                instance = new ClientSupervisor(context.getApplicationContext(), useHandlerThread ? getHandlerThread().getLooper() : context.getMainLooper(), executor);
            }
        }
        return instance;
    }

    @NonNull
    public static HandlerThread getHandlerThread() {
        synchronized (lock) {
            if (handlerThread != null) {
                return handlerThread;
            }
            // The thread is created and started once with priority 9, and later calls return the
            // same running thread.
            handlerThread = new HandlerThread("GoogleApiHandler", 9);
            handlerThread.start();
            return handlerThread;
        }
    }

    public final void bindService(@NonNull String remoteServiceIdentifier, @NonNull String baseService, int status, @NonNull ServiceConnection serviceConnection, @NonNull String str, boolean enableTracing) {
        // The key always carries the same value that getSourceId returns, and no executor is
        // passed.
        bindServiceImpl(new ConnectionKey(remoteServiceIdentifier, baseService, 4225, enableTracing), serviceConnection, str, null);
    }

    protected abstract boolean bindServiceImpl(ConnectionKey connectionKey, ServiceConnection serviceConnection, String str, @Nullable Executor executor);

    protected abstract void unbindServiceImpl(ConnectionKey connectionKey, ServiceConnection serviceConnection, String str);

    public static int getSourceId() {
        return 4225;
    }
}
