/*
 * Flag and parameter name for requiring biometric authentication on a request.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class BiometricsAuth {
    /**
     * 是否需要调生物身份认证：true需要，false不需要
     * 必输
     */
    public boolean required;

    /**
     * 参数对应名称。
     */
    public String paramName;
}
