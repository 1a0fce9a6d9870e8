/*
 * Holds the IFAA server URL and the per-mode appcodes as mutable statics; HTTPClient copies the
 * appcodes once, when its first instance is built.
 */
package gov.velsatia.tpass.depend.ifaa;

public class IFAAConst {

    /**
     * simple方式的url
     */
    public static String ALI_IFAA_SERVER_URL= "https://simpleifaa.market.alicloudapi.com/ifaa/sAuth";

    public static String SIMPLE_IFAA_CODE="";//simple 模式的appcode

    public static String SMS_IFAA_CODE="";//sms 模式的appcode

    public static String MNO_IFAA_CODE="";//mno 模式的appcode
}
