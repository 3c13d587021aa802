/*
 * Remote step that sends one stored request through the connected telemetry service and then
 * completes the caller's task with a null result.
 */
package app.telemetry;

import android.os.RemoteException;

import auth.account.internal.ListResponse;
import auth.account.internal.ServiceClient;

import remote.RemoteCall;

import tasks.CompletionSource;

public final class RequestCall implements RemoteCall {

  public final ListResponse request;

  @Override
  public final void accept(Object obj, Object obj2) throws RemoteException {
    ListResponse request = this.request;
    // The casts assume the caller passes the telemetry client first and the completion source
    // second.
    ServiceClient client = (TelemetryClientService) obj;
    CompletionSource completionSource = (CompletionSource) obj2;

    int i = TelemetryApi.apiVersion;
    ((TelemetryServiceProxy) client.getServiceOrThrow()).sendRequest(request);
    completionSource.setResult(null);
  }

  public RequestCall(ListResponse request) {
    this.request = request;
  }
}
