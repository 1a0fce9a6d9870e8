/*
 * Error codes with messages: 0 means success and failures are negative, grouped by thousands into
 * network, parameter, live detection, signing and JS bridge errors.
 */
package gov.velsatia.tpass.depend.enumeration;

/**
 * 错误码
 */
public enum DependMessage {
    SUCCESS(0, "成功"),
    HTTP_REQUEST_EXCEPTION(-1000, "网络异常"),
    HTTP_RESPONSE_EXCEPTION(-1001, "网络请求结果异常"),
    SERVICE_STOP(-1002, "该接口已停用，请访问新接口实现业务功能"),
    PARAM_EXCEPTION(-2000, "参数错误"),
    HAS_NOT_REGISTER_EXCEPTION(-2001, "未初始化，请返回后重新登录"),
    /**
     * This message holds a %s placeholder, and getMsg returns it with the placeholder still in
     * place, so it needs String.format before display.
     */
    MISMATCH_REGISTER_INFO_EXCEPTION(-2002, "请求地址错误，请返回后重新登录(%s)"),
    LIVE_DETECT_CANCEL(-3000, "检测被中断"),
    LIVE_DETECT_RESULT_NULL(-3001, "活体检测结果为空"),
    XT_SIGN_ERROR(-4000, "协签失败"),
    XT_SIGN_NO_CERT(-4001, "无证书"),
    JS_CALL_HANDLER_EXCEPTION(-5000, "JS调用Handler异常"),
    JS_SAVE_EXCEPTION(-5001, "JS存储数据异常"),
    JS_H5_CANCEL(-5002, "H5取消操作");

    private int code;
    private String msg;

    private DependMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }
}
