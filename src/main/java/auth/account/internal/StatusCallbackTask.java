/*
 * Turns a status code and optional extras into a connection outcome on a ServiceClient. For code
 * 0, the subclass's isValidResult decides whether anything happens. Any other code resets the
 * client's state and reports a ConnectionResult built from the code. Subclasses supply the
 * validation and the way a failure is reported.
 */
package auth.account.internal;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.annotation.BinderThread;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

abstract class StatusCallbackTask extends PendingListener {

    /** The resulting status code. */
    public final int statusCode;

    /** Bundle of extras. This is nullable. */
    @Nullable
    public final Bundle extras;

    final ServiceClient client;

    @BinderThread
    protected StatusCallbackTask(ServiceClient serviceClient, int statusCode, Bundle extras) {
        // Boolean.TRUE is the listener value handed to PendingListener.
        super(serviceClient, Boolean.TRUE);
        this.client = serviceClient;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    @Override
    protected final void deliverResult(Object obj) {
        PendingIntent intent = null;

        if (this.statusCode == 0) {
            // For status 0, a valid result ends here. An invalid one moves the client to state 1
            // and reports a ConnectionResult with code 8 and no intent.
            if (!isValidResult()) {
                ServiceClient.setStateDirect(this.client, 1, null);
                setFailureResult(new ConnectionResult(8, null));
            }
            return;
        }

        ServiceClient.setStateDirect(this.client, 1, null);

        Bundle bundle = this.extras;
        if (bundle != null) {
            // The resolution intent comes from the pendingIntent key when extras exist. With null
            // extras the result carries a null intent; for example, status 4 with no extras gives
            // ConnectionResult(4, null).
            intent = (PendingIntent) bundle.getParcelable("pendingIntent");
        }

        setFailureResult(new ConnectionResult(this.statusCode, intent));
    }

    @Override
    protected final void onCancelled() {
    }

    protected abstract boolean isValidResult();

    protected abstract void setFailureResult(ConnectionResult result);
}
