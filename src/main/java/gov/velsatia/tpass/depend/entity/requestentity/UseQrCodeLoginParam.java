/*
 * Request body fields for logging in by QR code with an access token.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class UseQrCodeLoginParam {
    /**
     * JWT格式的AppToken
     */
    public String appToken;

    /**
     * 二维码值
     */
    public String qrcode_id;

    /**
     * 访问凭证
     */
    public String access_token;
}
