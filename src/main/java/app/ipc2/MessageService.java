/*
 * Declares a namespaced messaging contract covering posting and dispatching bundles, storing
 * tagged values, listing and registering ClientRecord entries, and opening sessions whose listener
 * receives key-set snapshots. The @WorkerThread methods are meant to be called off the main
 * thread, and the @Size annotations bound the namespace and prefix strings callers may pass.
 */
package app.ipc2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import java.util.List;
import java.util.Set;

public interface MessageService {

    void post(@NonNull String namespace, @NonNull String name, @Nullable Bundle payload);

    void putValue(@NonNull String key, @NonNull String tag, @NonNull Object value);

    /**
     * Always returns a list, possibly empty; includePrefix may be null, but when given it must be
     * 1 to 23 characters long.
     */
    @NonNull
    @WorkerThread
    List<ClientRecord> listRecords(@NonNull String namespace, @Nullable @Size(min = 1, max = 23) String includePrefix);

    @WorkerThread
    int queryCode(@NonNull @Size(min = 1) String namespace);

    /**
     * Namespace here must be 1 to 24 characters; prefix and payload may both be null.
     */
    void dispatch(@NonNull @Size(min = 1, max = 24) String namespace, @Nullable String prefix, @Nullable Bundle payload);

    void register(@NonNull ClientRecord record);

    /**
     * May return null, so callers must check before using the listener.
     */
    @Nullable
    SessionListener createSession(@NonNull String namespace, @NonNull SessionRequest request);

    interface SessionListener {
        void onKeysChanged(@NonNull Set<String> snapshot);
    }

    interface SessionRequest {
        // Empty marker interface.
    }

    /**
     * Plain mutable holder with public fields; key and tag are declared non-null, while label and
     * payload may be null.
     */
    class ClientRecord {
        @NonNull
        public String key;
        @NonNull
        public String tag;
        @Nullable
        public String label;
        public long expiresAt;
        public long timestamp;
        public long length;

        @Nullable
        public Object payload;
    }
}
