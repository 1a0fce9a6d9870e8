/*
 * Carries a result code and message, such as the one passed to IFAACallback.onResult. Creating it
 * with both values, or calling init, prints and uploads a log line unless the code is one of five
 * success, cancel, auth-fail or registered codes. The no-argument constructor and the setters
 * store values without logging.
 */
package com.valmeza.ifaa.bean;

import com.valmeza.ifaa.IFAACommon;
import com.valmeza.ifaa.utils.LogManager;

import logging.DebugLog;

public class IFAAResult {
    private String code;
    private String msg;

    public IFAAResult(){}
    public IFAAResult(String code, String msg){
        this.code = code;
        this.msg = msg;
        // 打印并上报日志
        if(!IFAACommon.IFAA_SUCCESS.equals(code) &&
                !IFAACommon.IFAA_SUCCESS_REG.equals(code) && !IFAACommon.IFAA_STATUS_RESULT_CANCELED.equals(code) &&
                !IFAACommon.IFAA_STATUS_RESULT_AUTH_FAIL.equals(code) && !IFAACommon.IFAA_STATUS_REGISTERED.equals(code)){
            DebugLog.print(code+" : "+msg);
            // The uploaded entry carries the current time in milliseconds as text and the same
            // "code : msg" string that was printed.
            LogManager.getInstance().upLog(String.valueOf(System.currentTimeMillis()), code +" : "+msg, DebugLog.getTag());
        }
    }

    /**
     * Repeats the constructor's filter, so a reused instance logs failure codes the same way.
     */
    public void init(String code, String msg){
        this.code = code;
        this.msg = msg;
        // 打印并上报日志
        if(!IFAACommon.IFAA_SUCCESS.equals(code) &&
                !IFAACommon.IFAA_SUCCESS_REG.equals(code) && !IFAACommon.IFAA_STATUS_RESULT_CANCELED.equals(code) &&
                !IFAACommon.IFAA_STATUS_RESULT_AUTH_FAIL.equals(code) && !IFAACommon.IFAA_STATUS_REGISTERED.equals(code)){
            DebugLog.print(code+" : "+msg);
            LogManager.getInstance().upLog(String.valueOf(System.currentTimeMillis()), code +" : "+msg, DebugLog.getTag());
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
