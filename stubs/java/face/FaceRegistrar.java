/*
 * Stand-in for the IFAA core's face registration handle (face.FaceRegistrar) that the caller of
 * FaceAuthActivity.start2 hands in.
 */
package face;

public interface FaceRegistrar {
    void restartRegister();
}
