/*
 * Stand-in for the IFAA core's byte formatting helper (codec.ByteStringUtil).
 */
package codec;

public class ByteStringUtil {

    /** Lower-case hex of the bytes. */
    public static String format(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
