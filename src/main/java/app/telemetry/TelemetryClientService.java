/*
 * Client binding for the telemetry service: it supplies the API key as connection extras, the
 * service action and interface name used to bind, the required features and minimum version, and
 * turns the returned binder into the TelemetryServiceProxy that RequestCall later calls.
 */
package app.telemetry;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.NameVersion;

import auth.account.internal.ApiKey;
import auth.account.internal.ClientSettings;
import auth.account.internal.GmsClient;

import app.ipc.TelemetryConstants;

import remote.ConnectionCallbacks;
import remote.ConnectionFailedListener;

public final class TelemetryClientService extends GmsClient {
  private final ApiKey apiKey;

  public TelemetryClientService(Context context, Looper looper, ClientSettings clientSettings, ApiKey apiKey, ConnectionCallbacks callbacks, ConnectionFailedListener connectionFailedListener) {
    super(context, looper, 270, clientSettings, callbacks, connectionFailedListener);

    this.apiKey = apiKey;
  }

  @Override
  protected final Bundle createExtras() {
    ApiKey apiKey = this.apiKey;
    // The key's bundle form becomes the connection extras.
    return apiKey.toBundle();
  }

  @Override
  @Nullable
  protected final IInterface createServiceInterface(IBinder iBinder) {
    IInterface queryLocalInterface;
    if (iBinder == null) {
      return null;
    }
    // A local interface under this descriptor exists only when the service runs in this process,
    // so it is reused if it is already a proxy; otherwise the binder gets a new proxy wrapper.
    queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    if (queryLocalInterface instanceof TelemetryServiceProxy) {
      return queryLocalInterface;
    }

    return new TelemetryServiceProxy(iBinder);
  }

  @Override
  public final NameVersion[] getRequiredFeatures() {
    return TelemetryConstants.FEATURES;
  }

  @Override
  @NonNull
  protected final String getServiceClassName() {
    // Same descriptor as the one queried in createServiceInterface.
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final int getMinApkVersion() {
    return 203400000;
  }

  @Override
  protected final boolean usesClientTelemetry() {
    return true;
  }

  @Override
  @NonNull
  protected final String getServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }
}
