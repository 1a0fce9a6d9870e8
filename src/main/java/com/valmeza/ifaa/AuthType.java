package com.valmeza.ifaa;

/**
 * 认证类型；getValue() 是一个位标志，可与设备支持类型的位掩码相与
 */
public enum AuthType {
    AUTHTYPE_FINGERPRINT(1),
    AUTHTYPE_IRIS(2),
    AUTHTYPE_FACE(4),
    AUTHTYPE_HARDWARE_IC(8),
    AUTHTYPE_IN_SCREEN_FINGERPRINT(16);

    private final int value;

    AuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
