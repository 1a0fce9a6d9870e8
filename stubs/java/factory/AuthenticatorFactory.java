/*
 * Stand-in for the IFAA core's authenticator factory (factory.AuthenticatorFactory). The fingerprint
 * device is Android's FingerprintManager; this device has no other biometric device, so the factory
 * has no authenticator for the other types. There is one sensor, so the running authentication is
 * shared and a cancel from any authenticator reaches it.
 */
package factory;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.provider.Settings;

import com.valmeza.ifaa.IFAAStatus;

import auth.AuthCallback;
import auth.AuthState;
import auth.Authenticator;
import request.AuthRequest;

public class AuthenticatorFactory {
    private static final int FINGERPRINT = 1;

    /** Nothing to prepare: the system FingerprintManager is looked up by each authenticator. */
    public static void init(Context context) {
    }

    public static boolean isSupported(Context context, int authType) {
        Authenticator auth = getAuthenticator(context, authType, context.getPackageName());
        return auth != null && auth.isAvailable();
    }

    /** @return null for a type that this device has no authenticator for */
    public static Authenticator getAuthenticator(Context context, int authType, String packageName) {
        return authType == FINGERPRINT ? new SystemAuthenticator(context.getApplicationContext()) : null;
    }

    private static class SystemAuthenticator implements Authenticator {
        private final Context context;
        private final FingerprintManager manager;
        private static CancellationSignal signal;
        private static AuthCallback callback;
        private static String token;

        SystemAuthenticator(Context context) {
            this.context = context;
            this.manager = context.getSystemService(FingerprintManager.class);
        }

        @Override
        public boolean isAvailable() {
            return manager != null && manager.isHardwareDetected();
        }

        @Override
        public AuthState getState() {
            return signal == null ? AuthState.IDLE : AuthState.AUTHENTICATING;
        }

        @Override
        public int getStatus(Context context) {
            return getState().ordinal();
        }

        @Override
        public boolean isEnrolled() {
            return isAvailable() && manager.hasEnrolledFingerprints();
        }

        @Override
        public int getErrorCode(String dataStr) {
            return 0;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public void startEnroll() {
            Intent intent = new Intent(Settings.ACTION_FINGERPRINT_ENROLL);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        public void authenticate(AuthRequest request, AuthCallback authCallback) {
            token = request.getToken();
            signal = new CancellationSignal();
            callback = authCallback;
            manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    end(IFAAStatus.RESULT_SUCCESS);
                }

                @Override
                public void onAuthenticationFailed() {
                    AuthCallback current = callback;
                    if (current != null) {
                        current.onStatus(IFAAStatus.STATUS_NO_MATCH);
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    end(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT
                            ? IFAAStatus.RESULT_SYSTEMBLOCK : IFAAStatus.RESULT_CANCELED);
                }
            }, null);
        }

        /**
         * Stops the sensor and reports the cancel at once (the system's own cancel error, if any,
         * then finds nothing running).
         */
        @Override
        public void cancel() {
            CancellationSignal running = manager == null ? null : signal;
            if (running != null) {
                running.cancel();
                end(IFAAStatus.RESULT_CANCELED);
            }
        }

        private static void end(IFAAStatus result) {
            AuthCallback current;
            synchronized (SystemAuthenticator.class) {
                current = callback;
                callback = null;
                signal = null;
            }
            if (current != null) {
                current.onResult(result);
            }
        }
    }
}
