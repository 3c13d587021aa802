/*
 * Deferred operation that launches a stored intent for a result from a host fragment, and does
 * nothing when the intent is null.
 */
package auth.account.internal;

import android.content.Intent;

import host.HostFragment;

final class StartIntentOperation extends StartOperation {
    final HostFragment hostFragment;
    final Intent intent;

    StartIntentOperation(Intent intent, HostFragment hostFragment, int code) {
        super();
        this.intent = intent;
        this.hostFragment = hostFragment;
    }

    @Override
    public final void execute() {
        Intent intent = this.intent;
        if (intent != null) {
            // The result comes back under request code 2.
            this.hostFragment.startActivityForResult(intent, 2);
        }
    }
}
