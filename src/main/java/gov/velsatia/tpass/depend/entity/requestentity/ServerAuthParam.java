package gov.velsatia.tpass.depend.entity.requestentity;

/**
 *  客户端身份被服务器验证 请求体
 */
public class ServerAuthParam {
    /**
     * JWT格式的AppToken
     */
    public String appToken;

    /**
     * 请求类型
     */
    public String post_type;

    /**
     * 登录类型
     */
    public String login_type;

    /**
     * 用户类型
     */
    public String user_type;

    /**
     * 唯一标识符：“手机号”、“证件号” 、"社会统一信用代码"
     */
    public String uuid;

    /**
     * 证书关联类型
     */
    public String relatedType;

    /**
     * 客户端认证数据(密文)
     */
    public String str_client_auth;
}
