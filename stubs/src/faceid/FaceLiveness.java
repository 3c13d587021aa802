// Stand-in for the face-liveness SDK's liveness check (a vendor SDK, not served, native on a phone):
// no liveness check is available here; each start fails with FaceLivenessException.
package faceid;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;

public class FaceLiveness {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public Observable<JSONObject> startLiveness(String idcardName, String idcardNumber, String bizToken) {
        return Observable.error(new FaceLivenessException(ERROR_NOT_AVAILABLE, "face liveness not available"));
    }

    public Observable<JSONObject> startPassiveLiveness(byte[] imageRef, String bizToken) {
        return startLiveness(null, null, bizToken);
    }

    public static class FaceLivenessException extends Exception {
        public final int errorCode;
        public final String errorMessage;

        public FaceLivenessException(int errorCode, String errorMessage) {
            super(errorMessage);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }
    }
}
