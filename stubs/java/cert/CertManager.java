/*
 * Stand-in for the cert device SDK (a certificate held on a device for a mobile number and a
 * credit code). A plain device: its answers are computed from its inputs. A certificate exists
 * for a mobile of 11 digits with a credit code; the client hello needs a PIN; the client auth is
 * derived from the server hello and the uuid.
 */
package cert;

import android.util.Base64;

import callback.CertCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import result.CertResult;

public class CertManager {

    /** Certificate states as the SDK numbers them: 0 none yet, 1 ready. */
    private static final int NEED_APPLY = 0;
    private static final int OK = 1;

    private static final CertManager INSTANCE = new CertManager();

    public static CertManager getInstance() {
        return INSTANCE;
    }

    public void checkCert(String type, String mobile, String creditCode, CertCallback callback) {
        if (mobile == null || creditCode == null) {
            callback.onFailure("参数为空");
            return;
        }
        boolean held = mobile.matches("\\d{11}") && !creditCode.isEmpty();
        callback.onComplete(new CertResult(held ? OK : NEED_APPLY, ""));
    }

    public void getClientHello(String type, String mobile, String creditCode, String pin, CertCallback callback) {
        if (pin == null || pin.isEmpty()) {
            callback.onFailure("PIN码为空");
            return;
        }
        callback.onComplete(new CertResult(OK, digest(type + mobile + creditCode + pin + System.nanoTime())));
    }

    public void getClientAuth(String serverHello, String uuid, CertCallback callback) {
        if (serverHello == null || uuid == null) {
            callback.onFailure("服务端签到数据为空");
            return;
        }
        callback.onComplete(new CertResult(OK, digest(serverHello + uuid)));
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
