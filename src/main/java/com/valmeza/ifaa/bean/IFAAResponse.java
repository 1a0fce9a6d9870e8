/*
 * Holds a server reply as JSON maps to it: action, auth type, sync and unregister data, and the
 * status fields. These status fields are time, msg, transId, code, deviceId, token and ver.
 * fromJson parses a reply through JSONHelper, and toJson writes the same fields back. Callers read
 * the values through the getters.
 */
package com.valmeza.ifaa.bean;

import com.valmeza.ifaa.utils.JSONHelper;

public class IFAAResponse {
    private String action;
    private int authType;
    private String syncResponse;
    private String unRegMsg;

    private String time;
    private String msg;
    private String transId;
    private String code;
    private String deviceId;
    private String token;
    private String ver;

    /**
     * Parsing failures are caught and printed, and null is returned instead, so a bad payload
     * never throws here.
     */
    public static IFAAResponse fromJson(String json) {
        IFAAResponse resp = null;
        try {
            // Keys missing from the JSON leave their fields at the defaults: null for strings and
            // 0 for authType.
            resp = JSONHelper.parseObject(json, IFAAResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    public String getAction() {
        return action;
    }

    public int getAuthType() {
        return authType;
    }

    public String getSyncResponse() {
        return syncResponse;
    }

    public String getUnRegMsg() {
        return unRegMsg;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public String getTransId() {
        return transId;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getVer() {
        return ver;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setSyncResponse(String syncResponse) {
        this.syncResponse = syncResponse;
    }

    public void setUnRegMsg(String unRegMsg) {
        this.unRegMsg = unRegMsg;
    }

    public String toJson(){
        return JSONHelper.toJSON(this);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
