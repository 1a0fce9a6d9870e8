/*
 * Turns a raw response string into a typed object. The JSON envelope is parsed into
 * DependResponse, and its encryptCode and zipCode decide the unpacking steps: SM4 decryption
 * first, then Base64 decoding and gzip decompression. The resulting text is finally parsed into
 * the caller's type. Any failure yields null rather than an exception.
 */
package gov.velsatia.tpass.depend.util;

import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.core.Setting;

import java.lang.reflect.Type;

import com.google.gson.Gson;

public class ResponseUtil {

    private static String getDecompressedDatagram(String datagram) throws Exception {
        if (StringUtil.isEmpty(datagram)) {
            return "";
        }
        // The decompressed bytes are decoded with the platform default charset, and surrounding
        // whitespace is trimmed.
        byte[] decompressed = GZipUtils.decompress(Base64.decode(datagram, Base64.DEFAULT));
        return new String(decompressed).trim();
    }

    public static DependResponse getDependResponse(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<DependResponse>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * type is normally taken from a TypeToken. A null result means one of four things failed:
     * envelope parsing, decryption, decompression or the final JSON mapping.
     */
    public static <T> T getDatagram(String json, Type type) {
        try {
            DependResponse dependResponse = getDependResponse(json);
            if (dependResponse == null) {
                return null;
            }
            if (ConstUtil.DATAGRAM_ENCRYPTED.equals(dependResponse.encryptCode)) {
                dependResponse.datagram = SM4Util.decryptData_ECB(dependResponse.datagram, Setting.ENCRYPT_KEY);
            }
            if (ConstUtil.DATAGRAM_COMPRESSED.equals(dependResponse.zipCode)) {
                dependResponse.datagram = getDecompressedDatagram(dependResponse.datagram);
            }
            return new Gson().fromJson(dependResponse.datagram, type);
        } catch (Exception e) {
            return null;
        }
    }

}
