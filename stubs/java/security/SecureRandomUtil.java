/*
 * Stand-in for the IFAA core's random helper (security.SecureRandomUtil): hands on to java.security.SecureRandom.
 */
package security;

import java.security.SecureRandom;

public class SecureRandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] nextBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
