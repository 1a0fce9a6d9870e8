/*
 * Computes an HMAC-SHA256 of a string with a string key and returns it as an uppercase hex string,
 * or "" on failure.
 */
package gov.velsatia.tpass.depend.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    /**
     * 使用HMacSHA256方式签名
     *
     * @param msg        待签名数据
     * @param privateKey 密钥
     * @return 十六进制大写的签名，失败时为空字符串
     */
    public static String HMacSHA256Encrypt(String msg, final String privateKey) {
        String sign = "";
        try {
            // Both key and message use getBytes with the default charset, so the other side must
            // encode with the same charset to get a matching signature.
            SecretKeySpec signKey = new SecretKeySpec(privateKey.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(signKey);
            byte[] rawHmac = mac.doFinal(msg.getBytes());
            sign = byte2hex(rawHmac);
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException e) {
        }
        return sign;
    }

    /**
     * 数组转十六进制字符串
     *
     * @param b 数组
     * @return 字符串
     */
    private static String byte2hex(byte[] b) {
        StringBuilder sign = new StringBuilder();
        for (int n = 0; b != null && n < b.length; n++) {
            // Masking with 0xFF makes negative bytes 0 to 255: byte -1 gives "ff", byte 10 gives
            // "a", which is padded to "0a". A 32-byte HMAC becomes 64 uppercase characters, and a
            // null array gives "".
            String stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
                sign.append('0');
            }
            sign.append(stmp);
        }
        return sign.toString().toUpperCase();
    }

}
