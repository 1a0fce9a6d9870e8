package gov.velsatia.tpass.depend.litepal.util.cipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CipherUtil {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 upper-case hex digits.
     */
    public static String md5Encrypt(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
