/*
 * Stand-in for the IFAA core's authenticator (auth.Authenticator): one biometric device.
 */
package auth;

import android.content.Context;

import request.AuthRequest;

public interface Authenticator {
    boolean isAvailable();

    AuthState getState();

    int getStatus(Context context);

    void cancel();

    boolean isEnrolled();

    int getErrorCode(String dataStr);

    String getToken();

    void startEnroll();

    void authenticate(AuthRequest request, AuthCallback callback);
}
