/*
 * Stand-in for the IFAA core's byte helper (codec.ByteUtil).
 */
package codec;

import java.nio.ByteBuffer;

public class ByteUtil {

    /** Big-endian, 4 bytes. */
    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }
}
