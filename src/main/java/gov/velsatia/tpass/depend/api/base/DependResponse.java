/*
 * Plain public fields for one response: status code, message and message body.
 */
package gov.velsatia.tpass.depend.api.base;

public class DependResponse {
    public int code;
    public String msg;
    public String datagram;//应用报文
    public String encryptCode;
    public String zipCode;
}
