/*
 * LitePal row recording whether a given uid has turned biometric authentication on.
 */
package gov.velsatia.tpass.depend.entity.daoentity;

import gov.velsatia.tpass.depend.litepal.crud.LitePalSupport;

public class BioAuthRemind extends LitePalSupport {

    /**
     * 登录用户的信息UID号
     */
    public String uid;

    /**
     * 是否开启生物身份认证
     */
    public boolean bioFlag;
}
