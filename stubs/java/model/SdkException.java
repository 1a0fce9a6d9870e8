// Stand-in for the face liveness SDK's exception (model.SdkException).
package model;

public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
