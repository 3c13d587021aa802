/*
 * Single-method callback through which a non-null FetchResult is handed to its listener.
 */
package app.fetch;

import androidx.annotation.NonNull;

import result.FetchResult;

public interface FetchCallback {
    void onFetchResult(@NonNull FetchResult fetchResult);
}
