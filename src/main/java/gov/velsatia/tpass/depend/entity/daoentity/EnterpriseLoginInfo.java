/*
 * LitePal row for one remembered enterprise login; EnterpriseLoginInfoDao matches rows on identity
 * plus creditCode, sorts them by loginTime and deletes them by recordId.
 */
package gov.velsatia.tpass.depend.entity.daoentity;

import gov.velsatia.tpass.depend.litepal.crud.LitePalSupport;

public class EnterpriseLoginInfo extends LitePalSupport {

    /**
     * 登录用户的信息ID
     */
    public String uid;

    /**
     * 数据库主键，主要用于删除Id对应的登录信息
     */
    public String recordId;

    /**
     * 登录用户的企业证件号
     */
    public String creditCode;

    /**
     * 登录用户的identity
     */
    public String identity;

    /**
     * 登录用户的企业名称
     */
    public String enterpriseName;

    /**
     * 登录时间
     */
    public long loginTime;

}
