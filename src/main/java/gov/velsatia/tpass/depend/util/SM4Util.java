package gov.velsatia.tpass.depend.util;

import android.util.Base64;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

/**
 * SM4 in ECB mode with PKCS7 padding; the key is the UTF-8 bytes of a 16-character text and the
 * cipher text travels as Base64.
 */
public class SM4Util {

    public static String encryptData_ECB(String data, String key) throws Exception {
        byte[] out = crypt(true, data.getBytes(StandardCharsets.UTF_8), key);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptData_ECB(String data, String key) throws Exception {
        byte[] out = crypt(false, Base64.decode(data, Base64.DEFAULT), key);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(boolean encrypt, byte[] input, String key) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(encrypt, new KeyParameter(key.getBytes(StandardCharsets.UTF_8)));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, out, 0);
        length += cipher.doFinal(out, length);
        byte[] result = new byte[length];
        System.arraycopy(out, 0, result, 0, length);
        return result;
    }
}
