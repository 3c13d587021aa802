/*
 * Builds TaskOperation clients as TelemetryApi instances. createDefaultClient is just create
 * called with ApiKey.DEFAULT_KEY, so both paths share one construction point.
 */
package auth.account.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import app.telemetry.TelemetryApi;

public class ClientFactory
{
    @NonNull
    public static TaskOperation create(@NonNull Context context, @NonNull ApiKey apiKey)
    {
        return new TelemetryApi(context, apiKey);
    }

    @NonNull
    public static TaskOperation createDefaultClient(@NonNull Context context)
    {
        return create(context, ApiKey.DEFAULT_KEY);
    }
}
