/*
 * Builds the telemetry client for the API descriptor: the untyped key is cast to ApiKey and
 * passed, with the looper, settings and callbacks, to a new TelemetryClientService.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import api.Api;

import auth.account.internal.ApiKey;
import auth.account.internal.ClientSettings;

import remote.ConnectionCallbacks;
import remote.ConnectionFailedListener;

final class TelemetryClientFactory extends Api.ClientBuilder {
  @Override
  public final Api.ApiConnectionInfo buildClient(Context context, Looper looper, ClientSettings clientSettings, Object apiKey, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener failedListener) {
    // Any other key type throws ClassCastException here.
    ApiKey obj = (ApiKey) apiKey;
    return new TelemetryClientService(context, looper, clientSettings, obj, connectionCallbacks, failedListener);
  }
}
