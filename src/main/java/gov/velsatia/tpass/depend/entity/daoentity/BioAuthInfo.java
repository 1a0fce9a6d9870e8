/*
 * LitePal-backed row holding one user's biometric login data; BioAuthInfoDao keeps a single such
 * row and reads its password.
 */
package gov.velsatia.tpass.depend.entity.daoentity;

import gov.velsatia.tpass.depend.litepal.crud.LitePalSupport;

public class BioAuthInfo extends LitePalSupport {

    /**
     * 登录用户的信息UID号
     */
    public String uid;

    /**
     * 密码(生物)
     */
    public String password;

    /**
     * 真实姓名
     */
    public String realName;

    /**
     * 手机号码
     */
    public String mobile;
}
