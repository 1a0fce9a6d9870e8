/*
 * Builds a random value from the current time in whole seconds and fresh secure random bytes, and
 * getRandom joins the two parts into one array, time first. Setters let either part be replaced
 * before getRandom is called.
 */
package com.valmeza.ifaa.bean;

import security.SecureRandomUtil;

import codec.ByteStringUtil;
import codec.ByteUtil;

/**
 * 随机值：[gmtUnixTime(4 bytes)] [randomBytes(28 bytes)]，长度为32bytes
 */
public class IFAARandom {
    public static int DEFAULT_RANDOM_LEN = 32;
    /**
     * Computed once when the class loads, so assigning DEFAULT_RANDOM_LEN later does not change
     * this value.
     */
    public static int DEFAULT_RANDOM_BYTES_LEN = DEFAULT_RANDOM_LEN - 4;

    private int gmtUnixTime; // 秒级 Unix 时间戳
    private byte[] randomBytes;

    public IFAARandom() {
        // Milliseconds divided by 1000 gives whole seconds, truncated, which are then narrowed to
        // int.
        this.gmtUnixTime = (int) (System.currentTimeMillis() / 1000);
        this.randomBytes = SecureRandomUtil.nextBytes(DEFAULT_RANDOM_BYTES_LEN);
    }

    /**
     * 获取 gmtUnixTime 与 randomBytes 拼接后的{@code byte[]}类型的random值
     *
     * @return the value of the random bytes
     */
    public byte[] getRandom() {
        byte[] gmtUnixTimeBytes = ByteUtil.intToBytes(gmtUnixTime);
        // The size comes from the actual arrays: a 4-byte time plus the default 28 random bytes
        // gives 32. A different array passed to setRandomBytes changes the total.
        byte[] ret_random = new byte[gmtUnixTimeBytes.length + randomBytes.length];

        int pos = 0;
        System.arraycopy(gmtUnixTimeBytes, 0, ret_random, pos, gmtUnixTimeBytes.length);
        pos += gmtUnixTimeBytes.length;
        System.arraycopy(randomBytes, 0, ret_random, pos, randomBytes.length);

        return ret_random;
    }

    @Override
    public String toString() {
        return "{"
                + "gmtUnixTime=" + gmtUnixTime
                + ", randomBytes=" + ByteStringUtil.format(randomBytes)
                + '}';
    }

    public int getGmtUnixTime() {
        return gmtUnixTime;
    }

    public byte[] getRandomBytes() {
        // Returns the stored array itself, so changes made by a caller show up in later getRandom
        // output.
        return randomBytes;
    }

    public void setGmtUnixTime(int gmtUnixTime) {
        this.gmtUnixTime = gmtUnixTime;
    }

    public void setRandomBytes(byte[]randomBytes) {
        this.randomBytes = randomBytes;
    }
}
