/*
 * Unchecked exception carrying an integer error code beside its message, readable through getCode.
 */
package gov.velsatia.tpass.depend.retrofit2.exception;

/**
 * 自定义API异常
 */
public class ApiException extends RuntimeException {

    private int mCode;

    public ApiException(int code, String msg) {
        super(msg);
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
