/*
 * Defines result and status codes as strings that callers compare with equals rather than by
 * number. IFAAManager treats any init code other than IFAA_SUCCESS as a failure. It reports
 * IFAA_NETWORK_ERROR when the HTTP reply is null, and skips its environment-switch retry on
 * IFAA_STATUS_RESULT_CANCELED. Every value here is distinct, so each code maps back to exactly one
 * constant.
 */
package com.valmeza.ifaa;

public class IFAACommon {
    //内部错误，请稍后重试
    public static final String IFAA_CLIENT_ERROR = "8";
    /**
     * Has its own value, so a check against IFAA_CLIENT_ERROR does not match it.
     */
    public static final String IFAA_CLIENT_ERROR_MULTI_FP_NOT_SUPPORT = "11";
    public static final String IFAA_SERVER_ERROR = "9";
    //网络请求失败,请稍后重试
    public static final String IFAA_NETWORK_ERROR = "20";
    //sms 验证成功
    public static final String IFAA_SMS_SUCCESS = "22";
    //授权成功
    public static final String IFAA_SUCCESS = "0";
    //手机本地不支持该认证类型
    public static final String IFAA_STATUS_NOT_SUPPORT = "1";
    //支持指纹
    public static final String IFAA_STATUS_FINGERPRINT = "2";
    //支持FaceId
    public static final String IFAA_STATUS_FACE_ID = "3";
    //本地没有录入指纹
    public static final String IFAA_STATUS_NOT_ENROLLED = "4";
    //服务端没有开通指纹业务
    public static final String IFAA_STATUS_NOT_REGISTERED = "5";
    //服务端已经开通指纹业务
    public static final String IFAA_STATUS_REGISTERED = "6";
    //passcode未设置
    public static final String IFAA_STATUS_PASSCODE_NOT_SET = "7";
    //指纹发生改变
    public static final String IFAA_STATUS_DELETED = "10";
    public static final String IFAA_WRONG_AUTHDATAINDEX = "21";
    //注册成功
    public static final String IFAA_SUCCESS_REG = "23";
    //指纹取消
    public static final String IFAA_STATUS_RESULT_CANCELED = "12";
    //指纹超时
    public static final String IFAA_STATUS_RESULT_TIMEOUT = "13";
    //指纹验证失败
    public static final String IFAA_STATUS_RESULT_AUTH_FAIL = "14";
    //指纹锁定
    public static final String IFAA_STATUS_RESULT_SYSTEM_BLOCK = "15";
    //系统指纹返回失败，回调应用到走备选方式
    public static final String IFAA_STATUS_RESULT_FALLBACK = "16";
    //tee返回错误，无法再进行指纹操作
    public static final String IFAA_STATUS_RESULT_TEE_ERROR = "17";
    /**
     * Shares the TEE-error name but not the value of IFAA_STATUS_RESULT_TEE_ERROR, so an equals
     * check for one never catches the other.
     */
    public static final String IFAA_STATUS_RESULT_TEE_ERROR_WRITE = "24";
    //系统错误，无法再进行指纹操作
    public static final String IFAA_STATUS_RESULT_SYSTEM_ERROR = "18";
    //无权限
    public static final String IFAA_PERMISSION_DENIED = "19";
}
