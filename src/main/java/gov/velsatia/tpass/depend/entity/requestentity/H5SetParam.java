/*
 * Carries the app token and the access token for an H5 setting.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class H5SetParam {

    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 授权码
     */
    public String accessToken;
}
