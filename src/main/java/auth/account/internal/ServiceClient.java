/*
 * Abstract base for a client that binds to a remote service and obtains a typed service interface.
 * connect2 records a progress callback and moves to state 2, and setState then binds through the
 * supervisor. Once connected, getRemoteService sends a GetServiceRequest through the broker, and
 * results come back as Handler messages on the given looper. Each message and callback carries the
 * connectionId current when it was created. disconnect increments that id, cancels pending
 * listeners, drops the broker and returns to state 1, which releases the binding. state and
 * service are guarded by stateLock and the broker by brokerLock, while package-private static
 * accessors expose private fields to the package's helper classes.
 */
package auth.account.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import app.core.NameVersion;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.lhm_2;
import com.google.android.gms.common.nak_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ServiceClient<T extends IInterface> {
    /**
     * A shared zero-length array used as the default required features and as the features sent in
     * every request.
     */
    private static final NameVersion[] EMPTY_FEATURES = new NameVersion[0];
    @NonNull
    public static final String[] SERVICE_NAMES = new String[]{
			"service_esmobile",
			"service_googleme"
    };
    /**
     * Wall-clock times in milliseconds, stamped by onConnectionFailed, onConnectionSuspended and
     * onServiceConnected.
     */
    private long lastFailedTime;
    private long lastConnectedTime;
    private long lastSuspendedTime;
    @VisibleForTesting
    ClientIdentity connectionInfo;
    @Nullable
    private volatile String callingPackage = null;
    private final Object stateLock = new Object();
    private final Object brokerLock = new Object();
    /**
     * Holds PendingListener entries and is locked on itself. disconnect cancels each entry and
     * then clears the list.
     */
    private final ArrayList pendingCallbacks = new ArrayList();
    /**
     * 1 means disconnected, 2 and 3 connecting (3 prefers a start-service action), 4 connected
     * with a non-null service, and 5 makes getServiceOrThrow throw DeadObjectException. It is read
     * and written under stateLock.
     */
    private int state = 1;
    @Nullable
    private IInterface service;
    private final Context context;
    private final Looper looper;
    private final GmsClientSupervisor connectionManager;
    private final nak_2 apiAvailability;
    final Handler handler;
    private final int clientId;
    @Nullable
    private final ConnectionCallbacks connectionCallbacks;
    @Nullable
    private final OnConnectionFailedListener connectionFailedCallback;
    @Nullable
    private final String clientPackage;
    @Nullable
    private lhm_2 connectionResult = null;
    /**
     * Set when a state message is scheduled while in state 3; once true, canLoadServiceClass
     * returns false.
     */
    private boolean retryNeeded = false;
    @Nullable
    private volatile GetServiceResponse connectionState = null;
    @NonNull
    @VisibleForTesting
    protected AtomicInteger connectionId = new AtomicInteger(0);
    /**
     * Read and cleared under brokerLock; when null, getRemoteService only logs a warning.
     */
    @Nullable
    private GetServiceCallbacks serviceBroker;
    @NonNull
    @VisibleForTesting
    protected ConnectionProgressCallback connectionProgressCallback;
    private int errorCode;
    private int suspendReason;
    @Nullable
    private volatile String attributionTag;
    @Nullable
    private ClientServiceConnection serviceConnection;

    public interface ConnectionProgressCallback {
        void onComplete(@NonNull lhm_2 result);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(@NonNull lhm_2 result);
    }

    public interface ConnectionCallbacks {
        void onConnected2(@Nullable Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface CompletionCallback {
        void onFinished();
    }

    @VisibleForTesting
    protected ServiceClient(@NonNull Context context, @NonNull Looper looper, @NonNull GmsClientSupervisor connectionManager, @NonNull nak_2 apiAvailability, int clientId, @Nullable ConnectionCallbacks connectionCallbacks, @Nullable OnConnectionFailedListener connectionFailedCallback, @Nullable String clientPackage) {
        Preconditions.checkNotNull(context, "Context must not be null");
        this.context = context;
        Preconditions.checkNotNull(looper, "Looper must not be null");
        this.looper = looper;
        Preconditions.checkNotNull(connectionManager, "Supervisor must not be null");
        this.connectionManager = connectionManager;
        Preconditions.checkNotNull(apiAvailability, "API availability must not be null");
        this.apiAvailability = apiAvailability;
		// Messages posted by this class are handled on this looper's thread, not on the thread
		// that posted them.
		this.handler = new ClientHandler(this, looper);
        this.clientId = clientId;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedCallback = connectionFailedCallback;
        this.clientPackage = clientPackage;
    }

    @NonNull
    protected abstract String getServiceName();

    @Nullable
    protected abstract T createServiceInterface(@NonNull IBinder binder);

    /**
     * Subclasses may override this. usesDynamicLookup and setState compare it against fixed
     * thresholds.
     */
    public int getMinApkVersion() {
        return nak_2.lhm;
    }

    public boolean isConnected() {
		synchronized (stateLock) {
			return state == 4;
		}
    }

    public boolean isConnecting() {
		synchronized (stateLock) {
			return state == 2 || state == 3;
		}
	}

    protected final void checkConnected() {
		if (!isConnected()) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
    }

    @NonNull
    public String getConnectedPackageName() {
		if (isConnected() && connectionInfo != null) {
			return connectionInfo.getPackageName();
		}
		throw new RuntimeException("Failed to connect when checking package");
    }

    public boolean requiresAccount() {
        return false;
    }

    public boolean requiresGooglePlayServices() {
        return true;
    }

    protected boolean usesDynamicLookup() {
		// For example, 211700000 enables dynamic lookup and 211699999 does not.
		return this.getMinApkVersion() >= 211700000;
    }

    protected boolean isExtraLookupAllowed() {
        return false;
    }

    public boolean usesClientAccount() {
        return false;
    }

    public boolean shouldUseLocalBinding() {
        return false;
    }

    @Nullable
    public Bundle getExtraBundle() {
        return null;
    }

    @NonNull
    protected Set<Scope> getScopes() {
        return Collections.emptySet();
    }

    @NonNull
    public final T getServiceOrThrow() throws DeadObjectException {
		synchronized (stateLock) {
			if (state == 5) {
				throw new DeadObjectException();
			} else {
				checkConnected();
				IInterface service = this.service;
				Preconditions.checkNotNull(service, "Client is connected but service is null");
				return (T) service;
			}
		}
    }

    public boolean hasConnectionState() {
		return connectionState != null;
    }

    @NonNull
    public NameVersion[] getRequiredFeatures() {
        return EMPTY_FEATURES;
    }

    @Nullable
    public final NameVersion[] getAvailableFeatures() {
        // Copies the volatile field once so the null check and the read use the same response.
        GetServiceResponse info = connectionState;
        return info == null ? null : info.features;
    }

    public void setAttributionTag(@NonNull String tag) {
        attributionTag = tag;
    }

    @Nullable
    public Account getAccount() {
        return null;
    }

    @NonNull
    protected String getBaseServicePackage() {
        return "com.google.android.gms";
    }

    @Nullable
    protected Executor getExecutor() {
        return null;
    }

    @Nullable
    protected String getStartServiceAction() {
        return null;
    }

    @NonNull
    public final Context getContext() {
        return this.context;
    }

    @Nullable
    public ServiceRequest getConnectionMetadata() {
        GetServiceResponse info = connectionState;
        return info == null ? null : info.connectionInfo;
    }

    public void disconnect() {
        // The id is incremented before anything else, so callbacks and messages created for the
        // ongoing attempt already hold an outdated id.
        this.connectionId.incrementAndGet();
		synchronized (pendingCallbacks) {
			int size = pendingCallbacks.size();
			for (int i = 0; i < size; i++) {
                PendingListener listener = (PendingListener) pendingCallbacks.get(i);
                listener.cancel();
			}
			pendingCallbacks.clear();
		}
		synchronized (brokerLock) {
			serviceBroker = null;
		}
        // Returning to state 1 makes setState release the service connection, if one is held.
        setState(1, null);
    }

    public void sendAbortMessage(int abortCode) {
        int id = connectionId.get();
        // Posts message 6 with the current connectionId as arg1 and the abort code as arg2; the
        // handler decides what it does.
        Message msg = handler.obtainMessage(6, id, abortCode);
        handler.sendMessage(msg);
    }

	@WorkerThread
    public void getRemoteService(@Nullable AccountAccessor accountAccessor, @NonNull Set<Scope> scopes) {
        Bundle extras = createExtras();
        String tag = attributionTag;
        int version = nak_2.lhm;
        Scope[] defaultScopes = GetServiceRequest.DEFAULT_SCOPES;
        Bundle requestExtras = new Bundle();
        int clientId = this.clientId;
        NameVersion[] defaultFeatures = GetServiceRequest.DEFAULT_FEATURES;
        GetServiceRequest request = new GetServiceRequest(6, clientId, version, null, null, defaultScopes, requestExtras, null, defaultFeatures, defaultFeatures, true, 0, false, tag);
        request.packageName = context.getPackageName();
        request.extras = extras;
        // A null set leaves GetServiceRequest.DEFAULT_SCOPES in place.
        if (scopes != null) {
            request.scopes = scopes.toArray(new Scope[0]);
        }
        if (requiresAccount()) {
            Account account = getAccount();
            if (account == null) {
                // When an account is required but the subclass supplies none, a placeholder
                // account of type "com.google" is sent instead.
                account = new Account("<<default account>>", "com.google");
            }

            request.account = account;
            if (accountAccessor != null) {
                request.accountBinder = accountAccessor.asBinder();
            }
        } else if (usesClientAccount()) {
			// Unlike the branch above, this may send a null account.
			request.account = getAccount();
		}

        request.features = EMPTY_FEATURES;
        request.requiredFeatures = getRequiredFeatures();
        if (shouldUseLocalBinding()) {
            request.useLocalBinding = true;
        }

        try {
			synchronized (brokerLock) {
				GetServiceCallbacks broker = serviceBroker;
				if (broker != null) {
					int id = connectionId.get();
					// The callback is tagged with the id read inside brokerLock, after the broker
					// was found non-null.
					ServiceCallbackHandler callbacks = new ServiceCallbackHandler(this, id);
					broker.getService(callbacks, request);
				} else {
					Log.w("GmsClient", "mServiceBroker is null, client disconnected");
				}
			}
        } catch (DeadObjectException e) {
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", e);
            this.sendAbortMessage(3);
        } catch (SecurityException e) {
            throw e;
        } catch (RemoteException | RuntimeException e) {
            Log.w("GmsClient", "IGmsServiceBroker.getService failed", e);
            int id = connectionId.get();
            this.sendInitResult(8, (IBinder)null, (Bundle)null, id);
        }

    }

    @NonNull
    protected Bundle createExtras() {
        return new Bundle();
    }

    @NonNull
    protected abstract String getServiceAction();

    public void notifyCallback(@NonNull CompletionCallback callback) {
        // Runs the callback synchronously on the calling thread.
        callback.onFinished();
    }

    public int getClientId() {
        return clientId;
    }

    @CallSuper
    protected void onConnectionSuspended(int cause) {
        suspendReason = cause;
        lastSuspendedTime = System.currentTimeMillis();
    }

    @CallSuper
    protected void onConnectionFailed(@NonNull lhm_2 connectionResult) {
        // Stores connectionResult.age() as the error code together with the failure time.
        errorCode = connectionResult.age();
        lastFailedTime = System.currentTimeMillis();
    }

    @CallSuper
    protected void onServiceConnected(@NonNull T service) {
        lastConnectedTime = System.currentTimeMillis();
    }

    protected void sendInitResult(int statusCode, @Nullable IBinder serviceBinder, @Nullable Bundle extras, int id) {
        // Posts message 1 with the connection id as arg1 and the wrapped status, binder and extras
        // as obj. The handler can then compare the id against connectionId.
        ResultNotifier notifier = new ResultNotifier(this, statusCode, serviceBinder, extras);
        Message msg = handler.obtainMessage(1, id, -1, notifier);
        handler.sendMessage(msg);
    }

    protected final void sendErrorMessage(int errorCode, @Nullable Bundle extras, int id) {
        // Posts message 7 tagged with the id; the notifier is built with a null bundle whatever
        // extras is passed.
        ErrorNotifier notifier = new ErrorNotifier(this, errorCode, null);
        Message msg = handler.obtainMessage(7, id, -1, notifier);
        handler.sendMessage(msg);
    }

    @NonNull
    protected final String getClientPackage() {
        String clientPackage = this.clientPackage;
		// Falls back to the context's class name when no client package was given.
		return clientPackage == null ? context.getClass().getName() : clientPackage;
    }

    public void setCallingPackage(@NonNull String packageName) {
        callingPackage = packageName;
        // Disconnects right after storing the package, so the client has to connect again
        // afterwards.
        disconnect();
    }

    @Nullable
    public String getCallingPackage() {
        return callingPackage;
    }

    public void connect2(@NonNull ConnectionProgressCallback connectionProgressCallback) {
        Preconditions.checkNotNull(connectionProgressCallback, "Connection progress callbacks cannot be null.");
        this.connectionProgressCallback = connectionProgressCallback;
        // State 2 makes setState create a new service connection and ask the supervisor to bind
        // it.
        setState(2, null);
    }

    static boolean setStateIfMatches(ServiceClient client, int requiredState, int newState, IInterface service) {
		// Compare-and-set under stateLock. For example, requiring 2 while the state is 4 returns
		// false and changes nothing. The nested lock taken by setState is reentrant.
		synchronized (client.stateLock) {
			if (client.state != requiredState) {
				return false;
			} else {
				client.setState(newState, service);
				return true;
			}
		}
    }

    // Moves to the given state and binds or unbinds the service connection to match it.
    private final void setState(int state, @Nullable IInterface service) {
        // Precondition: the service is non-null exactly when the state is 4, so setState(4, null)
        // and setState(2, service) both fail here.
        Preconditions.checkState((state == 4) == (service != null));
		synchronized (stateLock) {
			this.state = state;
			this.service = service;
			if (state != 1) {
				switch (state) {
					case 2:
					case 3:
						// When a connection is still held, it is passed back through the same
						// supervisor call that the state-1 branch uses to drop a connection.
						// connectionId is then incremented so the old connection's id is outdated.
						if (serviceConnection != null && this.connectionInfo != null) {
							Log.e("GmsClient", "Calling connect() while still connected, missing disconnect() for " + this.connectionInfo.getServiceName() + " on " + this.connectionInfo.getPackageName());
							String previousServiceName = connectionInfo.getServiceName();
							Preconditions.checkNotNull(previousServiceName);
							connectionManager.bindService(previousServiceName, connectionInfo.getPackageName(), 4225, serviceConnection, getClientPackage(), connectionInfo.isPermitted());
							connectionId.incrementAndGet();
						}

						serviceConnection = new ClientServiceConnection(this, connectionId.get());
						// In state 3 with a start-service action, the client binds to its own
						// package using that action. Otherwise it uses the base service package
						// and getServiceAction, with the lookup flag from usesDynamicLookup.
						if (state == 3 && getStartServiceAction() != null) {
							connectionInfo = new ClientIdentity(context.getPackageName(), getStartServiceAction(), true, 4225, false);
						} else {
							connectionInfo = new ClientIdentity(getBaseServicePackage(), getServiceAction(), false, 4225, usesDynamicLookup());
						}

						// A set lookup flag combined with a minimum version below 17895000 throws
						// while stateLock is still held.
						if (connectionInfo.isPermitted() && this.getMinApkVersion() < 17895000) {
							throw new IllegalStateException("Internal Error, the minimum apk version of this BaseGmsClient is too low to support dynamic lookup. Start service action: ".concat(String.valueOf(this.connectionInfo.getServiceName())));
						}

						GmsClientSupervisor supervisor = connectionManager;
						String serviceName = connectionInfo.getServiceName();
                        Preconditions.checkNotNull(serviceName);
						String packageName = this.connectionInfo.getPackageName();
						String callerPackage = getClientPackage();
						boolean dynamicLookup = this.connectionInfo.isPermitted();
						Executor executor = this.getExecutor();
						ServiceKey serviceKey = new ServiceKey(serviceName, packageName, 4225, dynamicLookup);
						// A failed bind does not throw; it posts error 16 for the current id and
						// leaves the state at 2 or 3.
						if (!supervisor.bindServiceImpl(serviceKey, serviceConnection, callerPackage, executor)) {
							Log.w("GmsClient", "unable to connect to service: " + this.connectionInfo.getServiceName() + " on " + this.connectionInfo.getPackageName());
							int id = connectionId.get();
							sendErrorMessage(16, null, id);
						}
						break;
					case 4:
                        Preconditions.checkNotNull(service);
                        // onServiceConnected runs while stateLock is held. States 5 and above only
                        // record the new state and service.
                        onServiceConnected((T)service);
				}
			} else if (serviceConnection != null) {
				// The connection is dropped only if one exists and is then set to null, so a
				// repeated disconnect does nothing here; connectionInfo is kept.
				String serviceName = connectionInfo.getServiceName();
				Preconditions.checkNotNull(serviceName);
				connectionManager.bindService(serviceName, connectionInfo.getPackageName(), 4225, serviceConnection, getClientPackage(), connectionInfo.isPermitted());
				serviceConnection = null;
			}
		}
    }

    static boolean canLoadServiceClass(ServiceClient client) {
		// Returns false after a retry was flagged or when either name is empty. Otherwise it
		// returns true only if getServiceName names a class that Class.forName can load.
		if (client.retryNeeded ||
                TextUtils.isEmpty(client.getServiceName()) ||
                TextUtils.isEmpty(client.getStartServiceAction())) {
			return false;
		}
		try {
			Class.forName(client.getServiceName());
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
    }

    static void scheduleStateMessage(ServiceClient client, int code) {
        int msgType;
        int currentState;
		synchronized (client.stateLock) {
			// The state is read under the lock, but the message is posted after the lock is
			// released.
			currentState = client.state;
		}

        if (currentState == 3) {
			client.retryNeeded = true;
			msgType = 5;
		} else {
			msgType = 4;
		}
		Handler handler = client.handler;
		// arg1 carries the current connectionId and arg2 the code 16, whatever code was passed in.
		handler.sendMessage(handler.obtainMessage(msgType, client.connectionId.get(), 16));
	}

    /**
     * Stores the response, and with local binding also caches its request's feature in the
     * SectorDetail singleton, or null when the response has no connectionInfo.
     */
    static void setConnectionState(ServiceClient client, GetServiceResponse connectionState) {
        client.connectionState = connectionState;
		if (client.shouldUseLocalBinding()) {
            ServiceRequest state = connectionState.connectionInfo;
            SectorDetail.getInstance()
                    .setCachedResult(state == null ? null : state.getFeature());
        }
    }

    static OnConnectionFailedListener getConnectionFailedListener(ServiceClient client) {
        return client.connectionFailedCallback;
    }

    static ArrayList getPendingCallbacks(ServiceClient client) {
        return client.pendingCallbacks;
    }

    static lhm_2 getConnectionResult(ServiceClient client) {
        return client.connectionResult;
    }

	static ConnectionCallbacks getConnectionCallbacks(ServiceClient client) {
		return client.connectionCallbacks;
	}

    static void setStateWithoutService(ServiceClient client, int newState, IInterface service) {
		// The service argument is ignored and null is always passed, so newState must not be 4 or
		// checkState fails.
		client.setState(newState, (IInterface)null);
	}

    static Object getBrokerLock(ServiceClient client) {
		return client.brokerLock;
	}

    static void setServiceBroker(ServiceClient client, GetServiceCallbacks serviceBroker) {
		client.serviceBroker = serviceBroker;
	}

    static boolean isRetryNeeded(ServiceClient client) {
		return client.retryNeeded;
	}

    static void setConnectionResult(ServiceClient client, lhm_2 connectionResult) {
		client.connectionResult = connectionResult;
	}

    /**
     * On a result where crs() is true, it requests the remote service with the subclass's scopes.
     * Otherwise it forwards the result to the failure listener, and drops it when none was given.
     */
    public class ConnectionProgressListener implements ConnectionProgressCallback {
        @Override
        public final void onComplete(@NonNull lhm_2 connectionResult) {
			if (connectionResult.crs()) {
				getRemoteService(null, ServiceClient.this.getScopes());
			} else if (ServiceClient.getConnectionFailedListener(ServiceClient.this) != null) {
				ServiceClient.getConnectionFailedListener(ServiceClient.this).onConnectionFailed(connectionResult);
			}
        }
    }
}
