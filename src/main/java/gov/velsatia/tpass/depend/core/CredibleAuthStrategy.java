/*
 * Decides whether verifyWithPictureToken may run. It returns true only when Setting.ENVIRONMENT is
 * non-empty and contains "sichuan" or "quanguo".
 */
package gov.velsatia.tpass.depend.core;

import gov.velsatia.tpass.depend.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CredibleAuthStrategy {

    /**
     * 根据图片token核验接口使用，注意只有环境标识为四川省地方标识或全国标识，该方法才可使用
     */
    public static boolean checkVerifyWithPictureTokenPermission() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add("sichuan");
        permissionList.add("quanguo");
        boolean has = false;
        if(StringUtil.isEmpty(Setting.ENVIRONMENT)) {
            return false;
        }
        for(String region : permissionList) {
            // contains is a substring match, so an environment such as "sichuan_test" also passes.
            if(Setting.ENVIRONMENT.contains(region)) {
                has = true;
                break;
            }
        }
        return has;
    }
}
