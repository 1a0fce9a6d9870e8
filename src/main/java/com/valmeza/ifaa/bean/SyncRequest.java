/*
 * Groups an int array of cipher suites, a KeyExchange and a device-sync flag. The flag's getter is
 * getIsSyncDevice while its setter is setSyncDevice.
 */
package com.valmeza.ifaa.bean;

public class SyncRequest {
    private int cipherSuites[];
    private KeyExchange keyExchange;
    private boolean isSyncDevice;

    public int[] getCipherSuites() {
        return cipherSuites;
    }

    public boolean getIsSyncDevice() {
        return isSyncDevice;
    }

    public KeyExchange getKeyExchange() {
        return keyExchange;
    }

    public void setCipherSuites(int[] cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void setKeyExchange(KeyExchange keyExchange) {
        this.keyExchange = keyExchange;
    }

    public void setSyncDevice(boolean syncDevice) {
        isSyncDevice = syncDevice;
    }
}
