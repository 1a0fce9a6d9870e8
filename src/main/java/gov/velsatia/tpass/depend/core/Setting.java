/*
 * Process-wide configuration held in mutable static fields that registerApp writes. The H5
 * builders append fixed paths to REQUEST_URL, e.g. a REQUEST_URL of R gives R + "/h5/".
 */
package gov.velsatia.tpass.depend.core;

public class Setting {

    /**
     * checkRequestUrl treats these empty defaults as unregistered until registerApp replaces them.
     */
    public static String ENVIRONMENT = "";//环境标识
    public static String REQUEST_URL = "";//请求地址链接
    public static String CLIENT_ID = "";//应用ClientID
    public static String SIGN_KEY = "";//签名密钥
    public static String ENCRYPT_KEY = "";//加密报文密钥

    public static String getH5LoginUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(REQUEST_URL);
        stringBuilder.append("/h5/");
        return stringBuilder.toString();
    }

    public static String getH5SettingUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(REQUEST_URL);
        stringBuilder.append("/h5/#/pages/settings/index");
        return stringBuilder.toString();
    }
}
