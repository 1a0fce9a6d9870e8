/*
 * Builds the TLS pieces ApiManage installs: a socket factory whose server checks go through this
 * package's TrustManager, and the platform's default hostname verifier.
 */
package gov.velsatia.tpass.depend.api;

import android.util.Log;

import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpsHelper {
    private static final String TAG = "HttpsHelper";

    /**
     * 获取SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory sslFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; only the TrustManager here
            // decides whether the server is accepted.
            sslContext.init(null, new javax.net.ssl.TrustManager[]{new TrustManager()},
                    new SecureRandom());
            sslFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure is only logged, and the method then returns null.
            Log.i(TAG, e.getMessage());
        }
        return sslFactory;
    }

    /**
     * 获取HostnameVerifier
     */
    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
