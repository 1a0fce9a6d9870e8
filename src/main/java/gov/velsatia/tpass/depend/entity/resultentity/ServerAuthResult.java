/*
 * Receives the access and refresh tokens returned after server authentication.
 */
package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  客户端身份被服务器验证的结果 接收体
 */
public class ServerAuthResult {
    public String access_token;

    public String refresh_token;

}
