/*
 * Returns true only on the main looper's thread; otherwise fails the observer and returns false.
 */
package threading

import android.os.Looper
import androidx.annotation.RestrictTo
import disposables.Disposables
import reactive.Observer

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun checkMainThread(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        // Hands over an already disposed handle first, so onSubscribe comes before onError.
        observer.onSubscribe(Disposables.disposed())
        observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
        return false
    }
    return true
}
