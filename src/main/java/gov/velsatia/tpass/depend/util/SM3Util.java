/*
 * Computes an HMAC over the SM3 digest with Bouncy Castle and returns it as single-line Base64;
 * RequestUtil signs requests with it.
 */
package gov.velsatia.tpass.depend.util;

import android.util.Base64;

import org.bouncycastle.crypto.digests.SM3Digest;

import org.bouncycastle.crypto.macs.HMac;

import org.bouncycastle.crypto.params.KeyParameter;

public class SM3Util {

    private static byte[] sm3HashMac(byte[] data, byte[] key) {
        KeyParameter keyParam = new KeyParameter(key);
        SM3Digest dig = new SM3Digest();
        HMac mac = new HMac(dig);
        mac.init(keyParam);
        mac.update(data, 0, data.length);
        // The output buffer is sized from the MAC itself, which is SM3's 32-byte digest.
        byte[] hashMac = new byte[mac.getMacSize()];
        mac.doFinal(hashMac, 0);
        return hashMac;
    }

    public static String sm3HashMac(String data, String key) {
        // Both strings go through the platform default charset, so the bytes of non-ASCII text
        // follow the device setting.
        byte[] hashValue = sm3HashMac(data.getBytes(), key.getBytes());
        return Base64.encodeToString(hashValue, Base64.NO_WRAP);
    }

}
