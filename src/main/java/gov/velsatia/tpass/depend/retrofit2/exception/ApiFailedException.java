/*
 * Subclass of ApiException; ConsumerError.handleException returns one for each failure it maps.
 */
package gov.velsatia.tpass.depend.retrofit2.exception;

public class ApiFailedException extends ApiException {

    public ApiFailedException(int code, String msg) {
        super(code, msg);
    }
}
