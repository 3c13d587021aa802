/*
 * Sends telemetry requests: a static API descriptor ties the client key to the factory that builds
 * TelemetryClientService, and run wraps each request in a RequestCall submitted as a write task.
 */
package app.telemetry;

import android.content.Context;

import api.Api;
import api.GoogleApi;

import com.google.android.gms.common.api.internal.TaskApiCall;

import auth.account.internal.ApiKey;
import auth.account.internal.ListResponse;
import auth.account.internal.TaskOperation;

import app.ipc.TelemetryConstants;

import tasks.Task;

public final class TelemetryApi extends GoogleApi<ApiKey> implements TaskOperation {
  private static final Api.ClientKey<TelemetryClientService> clientKey;
  private static final Api.ClientBuilder<TelemetryClientService, ApiKey> clientBuilder;
  private static final Api<ApiKey> api;

  public static final int apiVersion = 0;

  static {
    clientKey = new Api.ClientKey<>();
    clientBuilder = new TelemetryClientFactory();
    api = new Api<>("ClientTelemetry.API", clientBuilder, clientKey);
  }

  public TelemetryApi(Context context, ApiKey apiKey) {
    super(context, api, apiKey, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  @Override
  public final Task<Void> run(ListResponse request) {
    TaskApiCall.Builder builder = TaskApiCall.builder();
    builder.setFeatures(TelemetryConstants.telemetryFeature);
    // The call declares the telemetry feature but does not ask for it to be resolved automatically
    // when missing.
    builder.setAutoResolveMissingFeatures(false);
    builder.run(new RequestCall(request));
    return doWrite(builder.build());
  }
}
