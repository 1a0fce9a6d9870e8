/*
 * Holds shared constants: the process kinds and two server status codes.
 */
package com.valmeza.ifaa.constants;

/**
 * 公共常量
 */
public class Common {

    public enum IFAAProcess{
        IFAA_SIMPLE, IFAA_MNO_SDK, IFAA_SMS, IFAA_MNO
    }
    /**
     * Status code that the server reports for success.
     */
    public static final String IFAA_SERVER_SUCCESS = "0000";
    public static final String REG_SIGNATURE_INVALID = "2018";
}
