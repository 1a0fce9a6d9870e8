/*
 * Finds the device's Wi-Fi MAC address, choosing the source by API level: WifiInfo below 23, the
 * wlan0 sysfs file on 23, and the wlan0 NetworkInterface from 24. Each result is compared, with
 * colons removed, against DEFAULT_MAC_ADDRESS, and a match, null or failure becomes "".
 * getMacAddress caches the value in a static field.
 */
package gov.velsatia.tpass.depend.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacAddressUtil {

    /**
     * Compared case-insensitively after colons are stripped, so "02:00:00:00:00:00" matches and is
     * reported as "".
     */
    private static final String DEFAULT_MAC_ADDRESS = "020000000000";

    private static String macAddress;

    public static String getMacAddress(Context ctx) {
        // An empty cached value makes every call query again; once an address is found it is never
        // refreshed while the process lives.
        if (StringUtil.isEmpty(macAddress)) {
            macAddress = getMacFromHardware(ctx);
        }
        return macAddress;
    }

    /**
     * [获取当前wifi状态的mac地址]
     *
     * @param ctx 上下文
     * @return mac地址
     */
    private static String getMacDefault(Context ctx) {
        if (ctx == null) {
            return "";
        }
        WifiManager wifiMgr = (WifiManager) ctx.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return "";
        }
        WifiInfo wifiInfo;
        try {
            wifiInfo = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
            return "";
        }
        if (wifiInfo == null) {
            return "";
        }
        String mac;
        mac = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Upper-cased with an English locale so the result does not depend on the device
            // language.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * 通过网络接口获取 wlan0 的 mac地址
     *
     * @return mac地址
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is considered, ignoring case; if none exists the
                // loop ends and the default address is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    // A wlan0 without a hardware address gives null, which the caller turns into
                    // "".
                    return null;
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits and a colon; %X on a negative
                    // byte gives its unsigned value, so bytes 0x0A and 0xFF give "0A:FF:" and then
                    // "0A:FF" once the trailing colon is removed.
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC_ADDRESS;
    }


    /**
     * [读取 wlan0 的 mac 地址文件]
     *
     * @return mac地址
     */
    private static String getMacFromFile() {
        String macSerial;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            // Only the first line of the file is used; a missing or unreadable file gives null.
            macSerial = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            macSerial = null;
        }
        return macSerial;
    }

    /**
     * [默认wifi的mac地址为020000000000，需要另外获取地址]
     *
     * @param ctx 上下文场景值
     * @return String
     */
    public static String getMacFromHardware(Context ctx) {
        int buildVersionSDK = Build.VERSION.SDK_INT;
        String mac;
        // Each branch applies the same null and default check, so whichever source is used, an
        // invalid result comes out as "".
        if (buildVersionSDK < 23) {
            mac = getMacDefault(ctx);
            if (mac == null || mac.replaceAll(":", "").equalsIgnoreCase(DEFAULT_MAC_ADDRESS)) {
                mac = "";
            }
        } else if (buildVersionSDK < 24) {
            mac = getMacFromFile();
            if (mac == null || mac.replaceAll(":", "").equalsIgnoreCase(DEFAULT_MAC_ADDRESS)) {
                mac = "";
            }
        } else {
            mac = MacAddressUtil.getMacFromHardware();
            if (mac == null || mac.replaceAll(":", "").equalsIgnoreCase(DEFAULT_MAC_ADDRESS)) {
                mac = "";
            }
        }
        if (StringUtil.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }
}
