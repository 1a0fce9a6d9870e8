/*
 * Groups a KeyExchange with three string fields whose names begin with enc. The class stores them
 * unchanged and does no decoding, so the meaning of each value is handled elsewhere.
 */
package com.valmeza.ifaa.bean;

public class SyncResponse {
    private KeyExchange keyExchange;
    private String encHwkey;
    private String encIfaaKey;
    private String encAuthInfo;

    public String getEncHwkey() {
        return encHwkey;
    }

    public String getEncAuthInfo() {
        return encAuthInfo;
    }

    public String getEncIfaaKey() {
        return encIfaaKey;
    }

    public KeyExchange getKeyExchange() {
        return keyExchange;
    }

    public void setEncAuthInfo(String encAuthInfo) {
        this.encAuthInfo = encAuthInfo;
    }

    public void setEncHwkey(String encHwkey) {
        this.encHwkey = encHwkey;
    }

    public void setEncIfaaKey(String encIfaaKey) {
        this.encIfaaKey = encIfaaKey;
    }

    public void setKeyExchange(KeyExchange keyExchange) {
        this.keyExchange = keyExchange;
    }
}
