/*
 * Holds the CLIENT_TELEMETRY feature at version 1, alone and as a one-element array.
 */
package app.ipc;

import app.core.NameVersion;

public final class TelemetryConstants {

    public static final NameVersion telemetryFeature = new NameVersion("CLIENT_TELEMETRY", 1L);
    public static final NameVersion[] telemetryFeatures = {telemetryFeature};
}
