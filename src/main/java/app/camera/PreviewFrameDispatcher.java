/*
 * Holds a one-shot handler target set by configure; each onPreviewFrame reads the resolution from
 * the shared source and either forwards the frame or logs and drops it.
 */
package app.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

/**
 * Receives camera preview frames and passes the next one, with the current camera resolution,
 * to the configured handler once.
 */
final class PreviewFrameDispatcher implements Camera.PreviewCallback {
    private static final String TAG = PreviewFrameDispatcher.class.getSimpleName();

    private final ResolutionSource resolutionSource;

    private Handler handler;
    /**
     * Message code passed to obtainMessage; it only has meaning after configure has been called.
     */
    private int messageWhat;

    PreviewFrameDispatcher(final ResolutionSource frame) {
        this.resolutionSource = frame;
    }

    void configure(final Handler target, final int message) {
        handler = target;
        messageWhat = message;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        final Point cameraResolution = resolutionSource.getResolution();
        // Copied to a local so that the null check and the send use the same reference.
        final Handler localHandler = handler;
        if (cameraResolution != null && localHandler != null) {
            // The width and height travel as arg1 and arg2, with the raw frame bytes as obj.
            localHandler.obtainMessage(messageWhat, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            // Clearing the handler makes delivery one-shot; configure must be called again before
            // another frame is forwarded.
            handler = null;
        } else {
            Log.d(TAG, "Got preview callback, but no handler or resolution available");
        }
    }
}
