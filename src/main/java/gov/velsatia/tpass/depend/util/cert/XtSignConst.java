/*
 * Holds the app identifier and server address for the certificate sign-in, plus the string codes
 * for related-type values.
 */
package gov.velsatia.tpass.depend.util.cert;

public class XtSignConst {

    public final static String AppId = "YOUR_APP_ID";
    public final static String Address = "http://203.0.113.10:10081";

    public final static String RELATED_TYPE_NSR = "1";
    public final static String RELATED_TYPE_SHRY = "2";
    public final static String RELATED_TYPE_YWRY = "3";
    public final static String RELATED_TYPE_ZRR = "4";

}
