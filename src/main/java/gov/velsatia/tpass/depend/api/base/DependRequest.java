/*
 * Plain public fields for one request: message body, encrypt code, signature, signature type, zip
 * code, timestamp and token.
 */
package gov.velsatia.tpass.depend.api.base;

public class DependRequest {
    public String datagram;//应用报文
    public String encryptCode;
    public String signature;//签名
    public String signtype;//签名类型
    public String zipCode;
    public String timestamp;
    public String access_token;
}
