package gov.velsatia.tpass.depend.util;

public class StringUtil {

    /**
     * True for null and for "", so an unset value and an empty one are treated alike.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
