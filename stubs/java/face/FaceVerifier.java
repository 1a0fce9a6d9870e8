/*
 * Stand-in for the IFAA core's face verification handle (face.FaceVerifier) that the caller of
 * FaceAuthActivity.start2 hands in.
 */
package face;

public interface FaceVerifier {
    void restartAuth();
}
