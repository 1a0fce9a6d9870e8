/*
 * Receives the server hello result string and a uuid, both null by default.
 */
package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  服务器用客户端公钥加密的随机数NumberTwo 的结果 接收体
 */
public class ServerHelloResult {
    /**
     * 服务器用客户端公钥加密的随机数NumberTwo
     */
    public String serverHelloResult;

    public String uuid;
}
