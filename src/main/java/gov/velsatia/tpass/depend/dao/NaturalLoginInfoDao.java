/*
 * Keeps a history of successful natural-person logins keyed by identity alone. For a new identity,
 * saveOrUpdate inserts the record stamped with a random recordId and the current time. Otherwise
 * it refreshes only loginTime on the matching rows. query lists the newest count records, and
 * deleteByRecordId removes one by its recordId.
 */
package gov.velsatia.tpass.depend.dao;

import gov.velsatia.tpass.depend.entity.daoentity.NaturalLoginInfo;
import gov.velsatia.tpass.depend.litepal.LitePal;
import gov.velsatia.tpass.depend.util.ListUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

import java.util.List;
import java.util.UUID;

public class NaturalLoginInfoDao {

    public static List<NaturalLoginInfo> query(int count) {
        // Sorting by loginTime descending before applying the limit returns the most recent logins
        // first.
        return  LitePal.limit(count).order("loginTime desc").find(NaturalLoginInfo.class);
    }

    public static boolean saveOrUpdate(NaturalLoginInfo loginInfo) {
        boolean result = false;

        if (loginInfo == null) {
            return result;
        }
        if (StringUtil.isEmpty(loginInfo.identity)) {
            return result;
        }

        List<NaturalLoginInfo> naturalInfoList =
                LitePal.where("identity = ?", loginInfo.identity).find(NaturalLoginInfo.class);

        if (ListUtil.isNullOrEmpty(naturalInfoList)) {
            loginInfo.loginTime = System.currentTimeMillis();
            loginInfo.recordId = UUID.randomUUID().toString();
            result = loginInfo.save();
        } else {
            // This blank object sets only loginTime, so the stored recordId of the existing row
            // stays usable for later deletes.
            NaturalLoginInfo updateNaturalLoginInfo = new NaturalLoginInfo();
            updateNaturalLoginInfo.loginTime = System.currentTimeMillis();
            long update = updateNaturalLoginInfo.updateAll("identity = ?", loginInfo.identity);
            // Returns true only when at least one matching row was updated.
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
        return  LitePal.deleteAll(NaturalLoginInfo.class, "recordId = ?", recordId);
    }
}
