/*
 * Tests the IscJcrypt device wrapper. Opening a device returns its handle through handleOut, and
 * that handle is then passed to the hello, auth and login calls and released by close. Hello and
 * auth results must be non-empty and must differ when their inputs differ. Error codes turn into
 * message text through loadErrorMessage, and a handle is refused once it has been closed. The hex
 * helpers are checked in both directions, including rejected input.
 */
package isc.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Test;

public class IscJcryptTest {

    /**
     * Crypt_OpenDevice writes the handle into handleOut[0], which is copied into deviceHandle, the
     * field that close and the tests use; a zero handle would mean no device.
     */
    private static IscJcrypt open() {
        IscJcrypt crypt = new IscJcrypt();
        assertEquals(0, IscJcrypt.Crypt_OpenDevice(crypt.handleOut, "SJK1926".getBytes(),
                String.valueOf(crypt.deviceType), crypt.cipherMode, 1));
        crypt.deviceHandle = crypt.handleOut[0];
        assertNotEquals(0, crypt.deviceHandle);
        return crypt;
    }

    @Test
    public void helloAuthEmptyPinAndClose() {
        IscJcrypt crypt = open();
        byte[] hello = new byte[256];
        byte[] hello2 = new byte[256];
        int[] n = new int[1];
        // The second argument differs (1234 against 1235), so the two hellos must differ; n[0]
        // receives the length of the first.
        assertEquals(0, IscJcrypt.Crypt_ClientHello(crypt.deviceHandle, 1234, hello, n));
        assertEquals(0, IscJcrypt.Crypt_ClientHello(crypt.deviceHandle, 1235, hello2, new int[1]));
        assertNotEquals(0, n[0]);
        assertFalse(Arrays.equals(hello, hello2));

        byte[] auth = new byte[256];
        byte[] auth2 = new byte[256];
        int[] m = new int[1];
        // Each auth is fed n[0] bytes of its hello. Different hellos must give different auth
        // data, and m[0] receives its length.
        assertEquals(0, IscJcrypt.Crypt_ClientAuth(crypt.deviceHandle, hello, n[0], auth, m));
        assertEquals(0, IscJcrypt.Crypt_ClientAuth(crypt.deviceHandle, hello2, n[0], auth2, new int[1]));
        assertNotEquals(0, m[0]);
        assertFalse(Arrays.equals(auth, auth2));

        int code = IscJcrypt.Crypt_Login(crypt.deviceHandle, "");
        assertNotEquals(0, code);
        crypt.loadErrorMessage(code);
        assertEquals("PIN码为空", crypt.errorMessage);

        assertEquals(0, crypt.close());
        assertEquals("关闭加密设备--成功", crypt.errorMessage);
    }

    @Test
    public void closedHandleIsRefused() {
        IscJcrypt crypt = open();
        int handle = crypt.deviceHandle;
        // Login with a PIN succeeds while open. After close, the same handle value is refused by
        // ClientHello and CloseDevice with the same error code.
        assertEquals(0, IscJcrypt.Crypt_Login(handle, "123456"));
        crypt.close();

        int code = IscJcrypt.Crypt_ClientHello(handle, 1, new byte[256], new int[1]);
        assertNotEquals(0, code);
        assertEquals(code, IscJcrypt.Crypt_CloseDevice(handle));
        crypt.loadErrorMessage(code);
        assertEquals("设备句柄无效", crypt.errorMessage);
    }

    @Test
    public void hexBothWays() {
        IscJcrypt crypt = new IscJcrypt();
        byte[] bytes = {0x01, (byte) 0xab, 0x7f};
        // Output is upper case and covers exactly the given count of bytes.
        assertEquals("01AB7F", IscJcrypt.ByteToHexString(bytes, 3));

        byte[] out = new byte[8];
        // Mixed-case input is accepted, and the return value is the number of bytes written (3).
        assertEquals(3, crypt.HexStringToByteArray("01ab7F", out, 8));
        assertArrayEquals(bytes, Arrays.copyOf(out, 3));
        // A non-hex digit and an odd-length string both return -1.
        assertEquals(-1, crypt.HexStringToByteArray("0g", out, 8));
        assertEquals(-1, crypt.HexStringToByteArray("abc", out, 8));
    }
}
