/*
 * Stores and reads the biometric login record through LitePal. save deletes every row before
 * inserting, so after a successful save the table holds just that record, and getPassword can take
 * the first row from findAll without filtering by uid. getBioAuthInfo looks a record up by uid and
 * returns null for an empty uid or no match, and clear empties the table.
 */
package gov.velsatia.tpass.depend.dao;

import gov.velsatia.tpass.depend.entity.daoentity.BioAuthInfo;
import gov.velsatia.tpass.depend.litepal.LitePal;
import gov.velsatia.tpass.depend.util.ListUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

import java.util.List;

public class BioAuthInfoDao {

    /**
     * 通过uid获取生物身份认证信息
     *
     * @param uid 用户信息ID
     * @return 用户生物身份认证信息
     */
    public static BioAuthInfo getBioAuthInfo(String uid) {
        if (StringUtil.isEmpty(uid)) {
            return null;
        }

        // If several rows share this uid, the first one returned is used.
        List<BioAuthInfo> bioAuthInfoList = LitePal.where("uid = ? ", uid).find(BioAuthInfo.class);
        if (ListUtil.isNullOrEmpty(bioAuthInfoList)) {
            return null;
        } else {
            return bioAuthInfoList.get(0);
        }
    }

    /**
     * 获取密码(生物)
     * 因为当前项目只有一个生物的密码，因此直接从数据库中读取
     *
     * @return 密码（生物）
     */
    public static String getPassword() {
        List<BioAuthInfo> bioAuthInfoList = LitePal.findAll(BioAuthInfo.class);
        if (ListUtil.isNullOrEmpty(bioAuthInfoList)) {
            // An empty string, not null, means no biometric record is stored.
            return "";
        } else {
            return bioAuthInfoList.get(0).password;
        }
    }

    /**
     * 保存生物身份信息
     *
     * @param bioAuthInfo 生物身份信息
     * @return 是否保存成功
     */
    public static boolean save(BioAuthInfo bioAuthInfo) {
        // A null argument returns false before anything is deleted, so the existing record
        // survives.
        if (bioAuthInfo == null) {
            return false;
        }
        // 如果当前有数据，先删除
        LitePal.deleteAll(BioAuthInfo.class);
        // 保存
        return bioAuthInfo.save();
    }

    /**
     * 删除该生物身份认证信息
     */
    public static void clear() {
        // Removes every row, not only the current user's.
        LitePal.deleteAll(BioAuthInfo.class);
    }
}
