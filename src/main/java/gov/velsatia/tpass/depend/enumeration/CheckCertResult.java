/*
 * Enumerates certificate check outcomes, each pairing an int code from 0 to 5 with a display
 * message.
 */
package gov.velsatia.tpass.depend.enumeration;

/**
 * @Description: 检测证书结果
 */
public enum CheckCertResult {
    /**
     * 需要申请证书
     */
    NEED_APPLY(0, "需要申请证书"),
    /**
     * 可直接进行业务操作
     */
    OK(1, "可直接进行业务操作"),
    /**
     * 需要调用SDK下载证书
     */
    NEED_SDK_DOWNLOAD(2, "需要调用SDK下载证书"),
    /**
     * 需要调用后台注销证书接口
     */
    NEED_SERVER_LOGOUT(3, "需要调用后台注销证书接口"),
    /**
     * 证书已申请待审核
     */
    NEED_VERIFY(4, "证书已申请待审核"),
    /**
     * 证书申请被拒绝
     */
    APPLY_REFUSED(5, "证书申请被拒绝");

    private String name;
    private int value=0;

    private CheckCertResult(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Scans values() in order and returns the message of the first constant whose code matches; an
     * unknown code such as 9 falls through to a formatted fallback text with 9 embedded in it.
     */
    public static String getNameByValue(int value) {
        for (CheckCertResult status : values()) {
            if (status.value == value) {
                return status.name;
            }
        }
        return String.format("无证书（%s）",value);
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }
}
