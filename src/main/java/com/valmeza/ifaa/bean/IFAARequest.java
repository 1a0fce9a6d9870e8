/*
 * Holds the fields of a request message. Each request can be written as plain JSON, or as JSON
 * that is AES-encrypted and then Base64-encoded. It can also be rebuilt from JSON. The constructor
 * fills sdkVersion from IFAAManager, and the other fields start empty until a caller sets them
 * through the setters. JSONHelper maps the fields to JSON keys.
 */
package com.valmeza.ifaa.bean;

import android.util.Base64;

import com.valmeza.ifaa.IFAAManager;
import com.valmeza.ifaa.utils.JSONHelper;

import codec.AesCipher;

public class IFAARequest {
    /**
     * The key and IV are shared by every instance and used only by toJsonAes.
     */
    private static byte[] AESKEY = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private static byte[] AESIV = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    private String action;
    private String ifaaVer;
    private int authType;
    private String userId;

    private String deviceId;
    private String appId;
    private String packageId;
    private String platform;
    private String token;
    private String transId;
    private String sdkVersion;
    private String transType;
    private String transPayload;
    private String bioInfo;
    private String syncRequest;
    private String ifaaMsg;
    private String ver;


    public IFAARequest() {
        // Set here so the version is in the JSON even when no caller sets it. setSdkVersion can
        // override it.
        this.sdkVersion = IFAAManager.getVersion();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setIfaaVer(String ifaaVer) {
        this.ifaaVer = ifaaVer;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setTransPayload(String transPayload) {
        this.transPayload = transPayload;
    }

    public void setBioInfo(String bioInfo) {
        this.bioInfo = bioInfo;
    }

    public void setSyncRequest(String syncRequest) {
        this.syncRequest = syncRequest;
    }


    public void setIfaaMsg(String ifaaMsg) {
        this.ifaaMsg = ifaaMsg;
    }

    public String getAction() {
        return action;
    }

    public int getAuthType() {
        return authType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlatform() {
        return platform;
    }

    public String getTransId() {
        return transId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getTransType() {
        return transType;
    }

    public String getTransPayload() {
        return transPayload;
    }

    public String getSyncRequest() {
        return syncRequest;
    }

    public String getIfaaMsg() {
        return ifaaMsg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getVer() {
        return ver;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getBioInfo() {
        return bioInfo;
    }

    public String getIfaaVer() {
        return ifaaVer;
    }

    public String getToken() {
        return token;
    }

    public String toJson() {
        return JSONHelper.toJSON(this);
    }

    public String toJsonAes() {
        // Serializes all mapped fields, including any left null. This follows the same path as
        // toJson.
        String json = JSONHelper.toJSON(this);
        String ret = null;
        try {
            // getBytes uses the platform default charset, which is UTF-8 on Android. Flag 0 is
            // Base64.DEFAULT, which wraps long output across lines.
            ret =  Base64.encodeToString(AesCipher.encrypt(AESKEY, AESIV, json.getBytes(), AesCipher.Mode.CBC.getAlgorithm()), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when encryption throws, after printing the stack trace, so callers must
        // check for null.
        return ret;
    }

    /**
     * Builds a request from JSON using the same field mapping that toJson writes with.
     */
    public static IFAARequest fromJson(String json) {
        IFAARequest req = null;
        try {
            req = JSONHelper.parseObject(json, IFAARequest.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when parsing throws. The exception is only printed, not passed on.
        return req;
    }
}
