/*
 * Builds the signed request envelope (DependRequest) and the X-DEVICE-INFO header value. An object
 * is serialized to JSON, gzip-compressed, Base64-encoded and then SM4-encrypted under
 * Setting.ENCRYPT_KEY. The envelope fields and a timestamp are then signed with an SM3 HMAC under
 * Setting.SIGN_KEY. The device header is built separately: DeviceManager's device info is
 * encrypted under a key derived from the current time. ResponseUtil undoes the datagram steps in
 * reverse order.
 */
package gov.velsatia.tpass.depend.util;

import android.util.Base64;

import gov.velsatia.tpass.depend.api.base.DependRequest;
import gov.velsatia.tpass.depend.core.Setting;
import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoResult;
import gov.velsatia.tpass.depend.litepal.util.cipher.CipherUtil;

import java.util.Date;

import com.google.gson.Gson;

public class RequestUtil {

    public static final String KEY_AUTH = "Authorization";
    public static final String KEY_DEVICE_INFO = "X-DEVICE-INFO";
    public static final String KEY_DEVICE_UNIQUE = "DEVICEINFO";

    /**
     * getBytes() uses the platform default charset. NO_WRAP gives a single Base64 line with no
     * newline characters, so the text is the same string that gets encrypted and signed.
     */
    private static String getCompressedDatagram(String datagram) {
        if (StringUtil.isEmpty(datagram)) {
            return "";
        }
        byte[] dataCompressed = GZipUtils.compress(datagram.getBytes());
        return Base64.encodeToString(dataCompressed, Base64.NO_WRAP);
    }

    /**
     * Compression must come before encryption, because ResponseUtil.getDatagram decrypts first and
     * decompresses second; swapping these steps breaks the round trip. An empty datagram returns
     * "" and skips both steps.
     */
    private static String getDatagram(String encryptCode, String zipCode, String datagram) {
        if (StringUtil.isEmpty(datagram)) {
            return "";
        }
        // 压缩处理
        if (ConstUtil.DATAGRAM_COMPRESSED.equals(zipCode)) {
            datagram = getCompressedDatagram(datagram);
        }
        // 加密处理
        if (ConstUtil.DATAGRAM_ENCRYPTED.equals(encryptCode)) {
            datagram = getEncryptedDatagram(datagram);
        }
        return datagram;
    }

    /**
     * Both flags are set unconditionally, so every request built here is compressed and encrypted.
     * The receiver must rebuild the signed string as zipCode + encryptCode + access_token +
     * datagram + timestamp + signtype, in exactly that order. If anything throws, datagram becomes
     * "" while the fields already assigned keep their values.
     */
    public static <T> DependRequest getDependRequest(T datagram, String access_token) {
        DependRequest dependRequest = new DependRequest();
        try {
            dependRequest.encryptCode = ConstUtil.DATAGRAM_ENCRYPTED;
            dependRequest.zipCode = ConstUtil.DATAGRAM_COMPRESSED;
            dependRequest.datagram = getDatagram(dependRequest.encryptCode, dependRequest.zipCode, new Gson().toJson(datagram));
            dependRequest.signtype = "HMacSM3";
            dependRequest.access_token = access_token;
            // This is a 14-digit yyyyMMddHHmmss string in the Asia/Shanghai zone, and it is part
            // of the signature input.
            dependRequest.timestamp = TimeUtil.longToStr(TimeUtil.TimePattern.YEAR_TO_SS, new Date().getTime());
            dependRequest.signature = SM3Util.sm3HashMac(dependRequest.zipCode + dependRequest.encryptCode + dependRequest.access_token + dependRequest.datagram + dependRequest.timestamp + dependRequest.signtype, Setting.SIGN_KEY);
        } catch (Exception e) {
            dependRequest.datagram = "";
        }
        return dependRequest;
    }

    /**
     * The empty token still takes part in the signature string, as an empty segment.
     */
    public static <T> DependRequest getDependRequest(T datagram) {
        return getDependRequest(datagram, "");
    }

    /**
     * If serializing DeviceManager.deviceInfoResult throws, the JSON of a freshly constructed
     * DeviceInfoResult is returned instead.
     */
    public static String getDeviceInfo() {
        String deviceInfo;
        try {
            deviceInfo = new Gson().toJson(DeviceManager.deviceInfoResult);
        } catch (Exception e) {
            deviceInfo = new Gson().toJson(new DeviceInfoResult());
        }
        return deviceInfo;
    }

    /**
     * The result has the form "HJ01,<timestamp>,<url-encoded cipher text>". The SM4 key is
     * characters 8 to 23 (16 characters) of the MD5 output for timestamp + ENCRYPT_KEY,
     * lowercased. The timestamp in the second field is therefore what the key depends on. If
     * anything fails, the third field is left empty.
     */
    public static String getEncryptXDeviceInfo() {
        String requestVersion = "HJ01";
        String timeStr = TimeUtil.longToStr(TimeUtil.TimePattern.YEAR_TO_SS, new Date().getTime());
        String X_DEVICE_INFO;
        try {
            String key = CipherUtil.md5Encrypt(timeStr + Setting.ENCRYPT_KEY).substring(8, 24);
            X_DEVICE_INFO = String.format("%s,%s,%s", requestVersion, timeStr, URLEncoder.encodeWithUtf8(SM4Util.encryptData_ECB(getDeviceInfo(), key.toLowerCase())));
        } catch (Exception e) {
            X_DEVICE_INFO = String.format("%s,%s,%s", requestVersion, timeStr, "");
        }
        return X_DEVICE_INFO;
    }

    /**
     * If SM4 encryption throws, the stack trace is printed and the input comes back unencrypted.
     */
    private static String getEncryptedDatagram(String datagram) {
        if (StringUtil.isEmpty(datagram)) {
            return "";
        }
        try {
            datagram = SM4Util.encryptData_ECB(datagram, Setting.ENCRYPT_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datagram;
    }

}
