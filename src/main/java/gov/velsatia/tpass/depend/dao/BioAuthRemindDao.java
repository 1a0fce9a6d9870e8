/*
 * Reads and writes the per-uid flag for whether biometric authentication is turned on.
 * getRemindFlagByUID never returns null and falls back to an unsaved record with the flag off.
 * setBioAuthRemind deletes any rows for the uid before saving, which keeps one record per uid.
 */
package gov.velsatia.tpass.depend.dao;

import gov.velsatia.tpass.depend.entity.daoentity.BioAuthRemind;
import gov.velsatia.tpass.depend.litepal.LitePal;
import gov.velsatia.tpass.depend.util.ListUtil;
import gov.velsatia.tpass.depend.util.StringUtil;

import java.util.List;

public class BioAuthRemindDao {

    public static BioAuthRemind getRemindFlagByUID(String uid) {
        if (StringUtil.isEmpty(uid)) {
            // An empty uid yields a blank object whose uid stays null and whose bioFlag is false
            // by Java default.
            return new BioAuthRemind();
        }
        List<BioAuthRemind> bioAuthRemindList = LitePal.where("uid = ?", uid).
                find(BioAuthRemind.class);
        if (ListUtil.isNullOrEmpty(bioAuthRemindList)) {
            // With no stored row, an unsaved default is built so callers can read bioFlag without
            // a null check.
            BioAuthRemind bioAuthRemind = new BioAuthRemind();
            bioAuthRemind.uid = uid;
            bioAuthRemind.bioFlag = false;
            return bioAuthRemind;
        } else {
            return bioAuthRemindList.get(0);
        }
    }

    public static boolean setBioAuthRemind(BioAuthRemind bioAuthRemind) {
        if (bioAuthRemind == null) return false;

        if (StringUtil.isEmpty(bioAuthRemind.uid)) {
            return false;
        }

        List<BioAuthRemind> authRemindList = LitePal.where(
                "uid = ?", bioAuthRemind.uid).find(BioAuthRemind.class);
        if (ListUtil.isNullOrEmpty(authRemindList)) {
            return bioAuthRemind.save();
        } else {
            // Replacing rather than updating in place avoids a duplicate row for the uid.
            LitePal.deleteAll(BioAuthRemind.class, "uid = ?", bioAuthRemind.uid);
            return bioAuthRemind.save();
        }
    }

}
