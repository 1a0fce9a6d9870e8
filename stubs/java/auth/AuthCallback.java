/*
 * Stand-in for the IFAA core's authenticator callback (auth.AuthCallback).
 */
package auth;

import com.valmeza.ifaa.IFAAStatus;

public interface AuthCallback {
    /** A status while the sensor is running, e.g. STATUS_NO_MATCH for a finger that does not match. */
    void onStatus(IFAAStatus status);

    /** The end of the authentication: RESULT_SUCCESS, RESULT_CANCELED or RESULT_SYSTEMBLOCK. */
    void onResult(IFAAStatus result);
}
