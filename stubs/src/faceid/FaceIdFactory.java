// Stand-in for the face-liveness SDK's factory (a vendor SDK, not served): it offers neither an
// ID-card scan nor a liveness check, so pages that ask for one are told it is not supported.
package faceid;

public class FaceIdFactory {
    public FaceIdCard getFaceIdCard() {
        return null;
    }

    public FaceLiveness getFaceLiveness() {
        return null;
    }

    public void release() {
    }
}
