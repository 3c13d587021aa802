/*
 * Exposes static entry points that forward their arguments unchanged to `ByteProviders` or
 * `SectorDetail`. Raw sources and sinks over sockets, files and streams come from `ByteProviders`,
 * and `bufferSource` and `bufferSink` wrap a raw source or sink through `SectorDetail`. A caller
 * typically opens a raw source or sink first and then passes it to the matching buffer method.
 */
package app.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points for creating and buffering stream sources and sinks.
 */
public final class IoFactory {

    public static final BufferedSource bufferSource(ApiClientSettings source) {
        return SectorDetail.bufferSource(source);
    }

    /**
     * Any `IOException` raised while creating the socket sink propagates to the caller unchanged.
     */
    public static final DataSink socketSink(Socket socket) throws IOException {
        return ByteProviders.socketSink(socket);
    }

    public static final ApiClientSettings socketSource(Socket socket) throws IOException {
        return ByteProviders.socketSource(socket);
    }

    public static final ApiClientSettings fileSource(File file) throws FileNotFoundException {
        return ByteProviders.fileSource(file);
    }

    public static final ApiClientSettings streamSource(InputStream source) {
        return ByteProviders.streamSource(source);
    }

    public static final BufferedSink bufferSink(DataSink sink) {
        return SectorDetail.bufferSink(sink);
    }

    /**
     * The `bufferSize` and the `Object`-typed `writeTimeoutMillis` are passed through without
     * inspection. Any validation happens in `ByteProviders`.
     */
    public static DataSink fileSinkWithDefaults(File file, boolean append, int bufferSize,
                                              Object writeTimeoutMillis) throws FileNotFoundException {
        return ByteProviders.fileSinkWithDefaults(file, append, bufferSize, writeTimeoutMillis);
    }

    /**
     * This returns whatever `ByteProviders` decides for the given error and adds no checks of its
     * own.
     */
    public static final boolean isAssertionFailure(AssertionError error) {
        return ByteProviders.isAssertionFailure(error);
    }

    public static final DataSink outputStreamSink(OutputStream sink) {
        return ByteProviders.outputStreamSink(sink);
    }

    public static final DataSink fileSink(File file, boolean append) throws FileNotFoundException {
        return ByteProviders.fileSink(file, append);
    }
}
