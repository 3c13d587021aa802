/*
 * One shared Closeable; closing it calls Disposable.dispose, and the private constructor allows no
 * other instance.
 */
package app.memcache;

import java.io.Closeable;

public final class ResourceCloser implements Closeable {
    static final ResourceCloser INSTANCE = new ResourceCloser();

    private ResourceCloser() {
    }

    @Override
    public void close() {
        Disposable.dispose();
    }
}
