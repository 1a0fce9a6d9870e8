/*
 * Gives a null-safe emptiness check for any Collection.
 */
package gov.velsatia.tpass.depend.util;

import java.util.Collection;

public final class ListUtil {

    public static boolean isNullOrEmpty(Collection list) {
        return list == null || list.isEmpty();
    }

}
