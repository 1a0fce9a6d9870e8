/*
 * Decides whether a server certificate chain is accepted for the HTTPS connections set up in
 * ApiManage and HttpsHelper. checkServerTrusted rejects a null or empty chain, checks each
 * certificate's validity period, then hands the chain to the platform's default X509 trust
 * manager, reporting any failure as CertificateException.
 */
package gov.velsatia.tpass.depend.api;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null) {
            throw new CertificateException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new CertificateException("checkServerTrusted: X509Certificate is empty");
        }

        try {
            // checkValidity throws for a certificate outside its validity period at the current
            // time, which ends the loop before the platform check runs.
            for (X509Certificate cert : chain) {
                cert.checkValidity();
                Log.i("checkServerTrusted", "checkValidity success");
            }
            // Verify the chain against the system trust store.
            getDefaultTrustManager().checkServerTrusted(chain, authType);
            Log.i("checkServerTrusted", "verify success");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("checkServerTrusted", "checkServerTrusted: exception");
            Log.i("checkServerTrusted", "getMessage:" + e.getMessage());
            // Wrapping keeps the declared CertificateException type for callers, with the original
            // exception as its cause.
            throw new CertificateException(e);
        }
    }

    /**
     * Builds a new TrustManagerFactory on every call; initializing it with a null KeyStore loads
     * the system's default trusted certificates, and the first X509TrustManager it offers is used.
     */
    private static X509TrustManager getDefaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (javax.net.ssl.TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new CertificateException("checkServerTrusted: no default X509TrustManager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

}
