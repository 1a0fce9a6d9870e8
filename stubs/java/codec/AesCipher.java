/*
 * Stand-in for the IFAA core's AES helper (codec.AesCipher, also named crypto.AesUtil): hands on to javax.crypto.
 */
package codec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public enum Mode {
        CBC("AES/CBC/PKCS5Padding");

        private final String algorithm;

        Mode(String algorithm) {
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return algorithm;
        }
    }

    public static byte[] encrypt(byte[] key, byte[] iv, byte[] data, String algorithm) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, iv, data, algorithm);
    }

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data, String algorithm) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, iv, data, algorithm);
    }

    private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
