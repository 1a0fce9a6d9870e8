/*
 * Formats epoch milliseconds as text using a TimePattern. By default the Asia/Shanghai zone is
 * used, so the output does not depend on the device's zone setting.
 */
package gov.velsatia.tpass.depend.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    private static final long minute = 60000;
    private static final long hour = 60 * minute;
    private static final long day = 24 * hour;
    private static final long month = 31 * day;

    private final static String TIME_ZONE_SHANGHAI = "Asia/Shanghai";

    public enum TimePattern {

        YEAR_TO_SS("yyyyMMddHHmmss");

        private String value;

        TimePattern(String value) {
            this.value = value;
        }

        /**
         * A new formatter is created on each call, so callers never share a mutable
         * SimpleDateFormat across threads.
         */
        public SimpleDateFormat getSimpleDateFormat() {
            return new SimpleDateFormat(value, Locale.CHINA);
        }

        public String getValue() {
            return value;
        }

    }

    /**
     * For example, YEAR_TO_SS produces a 14-digit string in yyyyMMddHHmmss form; RequestUtil uses
     * this for timestamps and key derivation.
     */
    public static String longToStr(TimePattern timePattern, long timeStamp) {
        return longToStr(timePattern, timeStamp, TIME_ZONE_SHANGHAI);
    }

    public static String longToStr(TimePattern timePattern, long timeStamp, String zoneID) {
        SimpleDateFormat simpleDateFormat = timePattern.getSimpleDateFormat();
        // TimeZone.getTimeZone falls back to GMT for an unrecognized zone ID.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneID));
        return simpleDateFormat.format(new Date(timeStamp));
    }

}
