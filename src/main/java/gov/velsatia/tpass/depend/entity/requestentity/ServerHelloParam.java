package gov.velsatia.tpass.depend.entity.requestentity;

/**
 *  服务器用客户端公钥加密的随机数NumberTwo  请求体
 */
public class ServerHelloParam {
    /**
     * JWT格式的AppToken
     */
    public String appToken;

    /**
     * 服务器用客户端公钥加密的随机数NumberTwo
     */
    public String server_client_hello;
}
