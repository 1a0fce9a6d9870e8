/*
 * Stand-in for the cert device SDK: a device answer, a code and its data.
 */
package result;

public class CertResult {

    private final int code;
    private final String data;

    public CertResult(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
