// Stand-in for the face-liveness SDK's ID-card scan (a vendor SDK, not served): nothing is scanned here.
package faceid;

public class FaceIdCard {
}
