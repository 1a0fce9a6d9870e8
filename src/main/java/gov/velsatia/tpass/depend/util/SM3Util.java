package gov.velsatia.tpass.depend.util;

import android.util.Base64;

import digests.Digest;

import macs.HMac;

import params.KeyParam;

public class SM3Util {

    private static byte[] sm3HashMac(byte[] data, byte[] key) {
        KeyParam keyParam = new KeyParam(key);
        Digest dig = new Digest();
        HMac mac = new HMac(dig);
        mac.init(keyParam);
        mac.update(data, 0, data.length);
        byte[] hashMac = new byte[mac.getMacSize()];
        mac.doFinal(hashMac, 0);
        return hashMac;
    }

    public static String sm3HashMac(String data, String key) {
        byte[] hashValue = sm3HashMac(data.getBytes(), key.getBytes());
        return Base64.encodeToString(hashValue, Base64.NO_WRAP);
    }

}
