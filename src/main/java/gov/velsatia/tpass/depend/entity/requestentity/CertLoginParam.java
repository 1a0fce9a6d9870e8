/*
 * Request fields for a certificate login: app token, enterprise credit code, role type,
 * certificate PIN and mobile number.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class CertLoginParam {

    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 展示的身份信息中，企业的信用代码。
     */
    public String creditCode;

    /**
     * 身份类型标志
     * 1有法人标识
     * 2 代理人标识
     */
    public String relatedType;

    /**
     * 数字证书密码
     */
    public String pin;

    /**
     * 手机号码
     */
    public String mobile;
}
