/*
 * Wraps native crypto-device libraries through JNI: static native methods open, close, handshake
 * with and log in to a device, and look up error text. Instance fields hold the open handle, the
 * last result code and its decoded message, which close() and loadErrorMessage() update together.
 */
package isc.crypt;

public class IscJcrypt {

    public int resultCode; 
    public String errorMessage;
    public int[] handleOut = new int[1];
    public int deviceHandle = 0;
    public int openFlags = 0x20 | 0x200;
    public int cipherMode = 6;
    public int deviceType = 1025;
    public int keyIndex = 1;
    public int keyLength = 16;

    public String lastError;

    // Load the native crypto device libraries
    static {
        try {
            System.loadLibrary("IscJcryptApi");
            System.loadLibrary("CryptApi");
            System.loadLibrary("msskf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleOut is a one-element out array that receives the opened handle, matching the handleOut
     * field's size.
     */
    public native static int Crypt_OpenDevice(int[] handleOut,byte[] deviceName,String deviceType, int cipherMode, int bIsBidirect);
    public native static int Crypt_CloseDevice(int deviceHandle);
    public native static int Crypt_ClientHello(int deviceHandle,int random,byte[] bOut,int[] nOut);
    public native static int Crypt_ClientAuth(int deviceHandle,byte[] bIn,int nIn,byte[] bOut,int[] nOut);
    public native static int Crypt_GetErrorMsg(int returnValue,byte[] bOut, int nIn);
    public final native  int HexStringToByteArray(String bIn,byte[] bOut, int nIn);
    public native static String ByteToHexString(byte[] bIn, int nIn);
    public native static int Crypt_Login(int handle,String pinCode);


    public final void loadErrorMessage(int returnValue) {
        byte[] bOut = new byte[200];
        // The native call fills bOut and returns the message length n, which must lie within
        // 0..200 for decoding to succeed.
        int n = Crypt_GetErrorMsg(returnValue,bOut,200);
        try {
            errorMessage = new String(bOut,0,n,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isEmpty(final String str) {
        // Whitespace-only strings count as non-empty.
        if(str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public int close() {
        // With no open handle, resultCode keeps its previous value, so the message describes the
        // last stored code.
        if(deviceHandle!=0){
	        resultCode = Crypt_CloseDevice(deviceHandle);
        }
        // Resetting to 0 makes a second close() skip the native close call.
        deviceHandle=0;
        loadErrorMessage(resultCode);
        errorMessage="关闭加密设备--"+errorMessage ;
        
        return resultCode;
    }


}
