/*
 * Single-method contract that turns a ClientRequest into a Task that completes without a value.
 */
package auth.account.internal;

import androidx.annotation.NonNull;

import tasks.Task;

public interface StcStatus {
    @NonNull
    Task<Void> run(@NonNull ClientRequest clientRequest);
}
