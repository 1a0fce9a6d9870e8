/*
 * LitePal row for one remembered natural-person login, matched by identity, ordered by loginTime
 * and removed by recordId.
 */
package gov.velsatia.tpass.depend.entity.daoentity;

import gov.velsatia.tpass.depend.litepal.crud.LitePalSupport;

public class NaturalLoginInfo extends LitePalSupport {
    /**
     * 登录用户的信息ID
     */
    public String uid;

    /**
     * 登录用户的信息recordId
     */
    public String recordId;

    /**
     * 登录用户的identity
     */
    public String identity;

    /**
     * 登录时间
     */
    public long loginTime;

}
