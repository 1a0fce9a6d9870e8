/*
 * Holds a master secret and IV as strings, plus an IFAARandom. It is nested in both SyncRequest
 * and SyncResponse, so one shape serves both directions.
 */
package com.valmeza.ifaa.bean;

public class KeyExchange {
    private String masterSecret;
    private String masterIv;
    private IFAARandom random;

    public String getMasterIv() {
        return masterIv;
    }

    public String getMasterSecret() {
        return masterSecret;
    }

    public IFAARandom getRandom() {
        return random;
    }

    public void setMasterIv(String masterIv) {
        this.masterIv = masterIv;
    }

    public void setMasterSecret(String masterSecret) {
        this.masterSecret = masterSecret;
    }

    public void setRandom(IFAARandom random) {
        this.random = random;
    }
}
