/*
 * Wraps java.net.URLEncoder so callers do not handle the checked exception. Spaces become '+', and
 * an unsupported charset name yields "".
 */
package gov.velsatia.tpass.depend.util;

import java.io.UnsupportedEncodingException;

public final class URLEncoder {

    public static String encode(String data, String enc) {
        try {
            data = java.net.URLEncoder.encode(data, enc);
        } catch (UnsupportedEncodingException e) {
            data = "";
            e.printStackTrace();
        }
        return data;
    }

    public static String encodeWithUtf8(String data) {
        return encode(data, "UTF-8");
    }

}
