/*
 * Declares a binder marker interface that adds no methods beyond IInterface.
 */
package auth.account.internal;

import android.os.IInterface;

public interface AccountServiceMarker extends IInterface {
}
