package com.valmeza.ifaa;

/**
 * 认证过程中的状态；状态广播中传递的是 ordinal，发送方与接收方共用此顺序
 */
public enum IFAAStatus {
    STATUS_WAITING_FOR_INPUT,
    STATUS_INPUTTING,
    STATUS_NO_MATCH,
    RESULT_SUCCESS,
    RESULT_FAIL,
    RESULT_CANCELED,
    RESULT_TIMEOUT,
    RESULT_SYSTEMBLOCK,
    RESULT_FALLBACK,
    RESULT_COMPLETED
}
