/*
 * Keeps a history of successful enterprise logins keyed by the pair of identity and credit code.
 * For a pair not seen before, saveOrUpdate inserts the record with a random recordId and the
 * current time. Otherwise it only refreshes loginTime on the matching rows. query returns the
 * newest count records by that time, and deleteByRecordId removes one by the id assigned at
 * insert.
 */
package gov.velsatia.tpass.depend.dao;

import gov.velsatia.tpass.depend.entity.daoentity.EnterpriseLoginInfo;
import gov.velsatia.tpass.depend.litepal.LitePal;
import gov.velsatia.tpass.depend.util.ListUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

import java.util.List;
import java.util.UUID;

public class EnterpriseLoginInfoDao {

    /**
     * 查询企业用户登录成功数据库中的记录,按登录时间降序，返回前count条记录
     *
     * @param count 返回记录个数
     * @return 按登录时间降序，返回前count条记录
     */
    public static List<EnterpriseLoginInfo> query(int count) {
        // Ordering by loginTime descending before the limit means a refreshed login moves back to
        // the front; for example, count 3 gives the three latest.
        return LitePal.limit(count).order("loginTime desc").find(EnterpriseLoginInfo.class);
    }

    public static boolean saveOrUpdate(EnterpriseLoginInfo loginInfo) {
        boolean result = false;

        if (loginInfo == null) {
            return result;
        }
        // Both key fields must be non-empty because together they form the match condition below.
        if (StringUtil.isEmpty(loginInfo.identity) || StringUtil.isEmpty(loginInfo.creditCode)) {
            return result;
        }

        List<EnterpriseLoginInfo> enterpriseLoginList = LitePal.where(
                "identity = ? and creditCode = ?", loginInfo.identity, loginInfo.creditCode)
                .find(EnterpriseLoginInfo.class);
        if (ListUtil.isNullOrEmpty(enterpriseLoginList)) {
            loginInfo.loginTime = System.currentTimeMillis();
            loginInfo.recordId = UUID.randomUUID().toString();
            result = loginInfo.save();
        } else {
            // Only loginTime is set on this blank object, so it is the value written to the
            // matching rows; the other fields of the passed loginInfo are not saved on this path.
            EnterpriseLoginInfo updateEnterpriseLoginInfo = new EnterpriseLoginInfo();
            updateEnterpriseLoginInfo.loginTime = System.currentTimeMillis();
            long update = updateEnterpriseLoginInfo.updateAll("identity = ? and creditCode = ?", loginInfo.identity, loginInfo.creditCode);
            // Success means at least one row changed; zero updated rows returns false.
            if (0 != update) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 通过记录ID删除该条登录信息
     *
     * @param recordId 登录信息唯一ID
     * @return 删除数
     */
    public static int deleteByRecordId(String recordId) {
        return LitePal.deleteAll(EnterpriseLoginInfo.class, "recordId = ?", recordId);
    }
}
