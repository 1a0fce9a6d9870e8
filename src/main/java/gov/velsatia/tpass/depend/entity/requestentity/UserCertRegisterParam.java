package gov.velsatia.tpass.depend.entity.requestentity;

/**
 *  用户证书注册参数
 */
public class UserCertRegisterParam {
    /**
     * 税务机关代码
     */
    public String taxBureauCode;
    /**
     *  税务机关名称
     */
    public String taxBureauName;
    /**
     *  密码
     */
    public String password;
    /**
     *   人姓名
     */
    public String userName;
    /**
     *   证件号码
     */
    public String identifyCard;
    /**
     *   用户类型
     */
    public String userType;
    /**
     *   纳税人名称
     */
    public String taxpayerName;
    /**
     *  纳税人识别号
     */
    public String taxpayerCode;
    /**
     *   受理单位代码
     */
    public String taxServiceCode;
    /**
     *   受理单位名称
     */
    public String taxServiceName;
    /**
     *   手机号码
     */
    public String mobilePhoneNumber;
    /**
     *   邮箱
     */
    public String email;
}
