/*
 * Holds a master secret, a master IV and a MAC secret as raw bytes. The setters keep the given
 * arrays, and the getters return those same arrays.
 */
package com.valmeza.ifaa.bean;

public class SessionKey {
    private byte[] masterSecret;
    private byte[] masterIv;
    private byte[] macSecret;

    public byte[] getMacSecret() {
        return macSecret;
    }

    public byte[] getMasterIv() {
        return masterIv;
    }

    public byte[] getMasterSecret() {
        return masterSecret;
    }

    public void setMacSecret(byte[] macSecret) {
        this.macSecret = macSecret;
    }

    public void setMasterIv(byte[] masterIv) {
        this.masterIv = masterIv;
    }

    public void setMasterSecret(byte[] masterSecret) {
        this.masterSecret = masterSecret;
    }
}
