/*
 * Reply stating whether biometric login is enabled, with the user's real name when it is.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class QueryBioLoginResult {
    /**
     * 生物身份认证是否开启
     */
    public boolean enable;

    /**
     * 登录用户的真实姓名
     * enable为true时必填，为false时不填
     */
    public String realName;
}
