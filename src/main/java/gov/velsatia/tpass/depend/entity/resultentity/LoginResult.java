/*
 * Receives the token data a login returns; every field defaults to an empty string, so unset
 * values read as "" rather than null.
 */
package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  登录成功返回的json数据
 */
public class LoginResult {
    /**
     * 临时访问凭证
     */
    public String access_token = "";
    /**
     * 更新秘钥access_token
     */
    public String refresh_token = "";
    /**
     * access_token有效期
     */
    public String expires_in = "";
    /**
     * 令牌类型
     */
    public String token_type = "";
    public String scope = "";
    public String code = "";
}
