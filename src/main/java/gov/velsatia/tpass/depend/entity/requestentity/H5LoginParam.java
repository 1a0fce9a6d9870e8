/*
 * Carries only the app token needed to start an H5 login.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class H5LoginParam {

    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;
}
