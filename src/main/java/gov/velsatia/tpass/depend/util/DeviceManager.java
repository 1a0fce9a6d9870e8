/*
 * Fills one shared DeviceInfoResult that describes the hardware, SIM and network, app name and
 * version, MAC address and last known position. getDeviceInfoResult writes it field by field from
 * Build, from TelephonyManager queries guarded by READ_PHONE_STATE, from MacAddressUtil and from
 * LocationUtil's static coordinates, then returns the same static instance. The telephony, serial
 * and package helpers catch every exception and return an empty string, so a missing permission
 * leaves a field blank instead of aborting. The street address is looked up on a worker thread and
 * arrives through a Handler message, so reverseGeocode is set after the method has returned.
 */
package gov.velsatia.tpass.depend.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import gov.velsatia.tpass.depend.entity.resultentity.DeviceInfoResult;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceManager {

    /**
     * Fixed value written to deviceSystem.
     */
    private static final String system = "Android";
    /**
     * Message code the handler reacts to; any other what value is ignored.
     */
    private static final int MSG_GET_LOCATION = 2;

    /**
     * Shared and mutable: every getDeviceInfoResult call overwrites its fields, and any holder of
     * the reference sees the later asynchronous reverseGeocode write.
     */
    public static DeviceInfoResult deviceInfoResult = new DeviceInfoResult();

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_LOCATION) {
                // obj is cast to String, so messages with this code must carry a String, as
                // sendStringMessage does.
                deviceInfoResult.reverseGeocode = (String) msg.obj;
            }
        }
    };

    private static void sendStringMessage(String str, int msgWhat) {
        Message msg = new Message();
        msg.obj = str;
        msg.what = msgWhat;
        handler.sendMessage(msg);
    }

    private static boolean checkPermission(Context ctx, String permission) {
        // Checked against the application context, so the result is the same for any passed
        // context.
        int res = ContextCompat.checkSelfPermission(ctx.getApplicationContext(), permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    private static String getDeviceName() {
        return Build.DEVICE;
    }

    private static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    private static String getDeviceBrand() {
        return Build.BRAND;
    }

    private static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    private static String getModel() {
        return Build.MODEL;
    }

    private static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    private static String getIMEI(Context ctx) {
        String deviceId = "";
        try {
            // Without READ_PHONE_STATE, TelephonyManager is never touched and "" is returned.
            if (!checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return deviceId;
            }
            TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = null;
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                // newer systems refuse the device id to normal apps: the Android ID stands in
            }
            // A null or empty device id falls through to the Android ID lookup.
            if (!StringUtil.isEmpty(imei)) {
                return imei;
            }

            // Fall back to the Android ID when no device id is available
            String androidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!StringUtil.isEmpty(androidId)) {
                deviceId = androidId;
            }
        } catch (Exception e) {
        }
        // "" when neither source yields a value or any exception occurs.
        return deviceId;
    }

    @SuppressLint("HardwareIds")
    private static String getPhoneNumber(Context ctx) {
        String phoneNumber = "";
        try {
            if (!checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return phoneNumber;
            }
            TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String tel = tm.getLine1Number();
            // A null or empty line number leaves the "" default.
            if (!StringUtil.isEmpty(tel)) {
                phoneNumber = tel;
            }
        } catch (Exception e) {
        }
        return phoneNumber;
    }

    private static String getCountryCode(Context ctx) {
        try {
            if (!checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Returned as the service gives it, without the empty check the other helpers apply.
            return tm.getSimCountryIso();
        } catch (Exception e) {
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    private static String getNetworkOperator(Context ctx) {
        String plmn = "";
        try {
            if (!checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return plmn;
            }
            TelephonyManager tm = (TelephonyManager)
                    ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getNetworkOperator();
            // getNetworkOperator gives the numeric operator string; an empty value leaves "".
            if (!StringUtil.isEmpty(networkOperator)) {
                plmn = networkOperator;
            }
        } catch (Exception e) {
        }
        return plmn;
    }

    @SuppressLint("HardwareIds")
    private static String getMNC(Context ctx) {
        try {
            if (!checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager tm =
                    (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            // A null or empty subscriber id yields "".
            if(StringUtil.isEmpty(imsi)){
                return "";
            }
            // The IMSI begins with the 3-digit country code and the 2-digit network code; "46001..."
            // gives "01", and a shorter id is returned as is.
            if(imsi.length() < 5){
                return imsi;
            }
            return imsi.substring(3, 5);
        } catch (Exception e) {
        }
        return "";
    }

    private static String getAppVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pi = ctx.getApplicationContext().getPackageManager().
                    getPackageInfo(ctx.getPackageName(), 0);
            // Stays "" if the package lookup throws.
            versionName = pi.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    private static String getAppName(Context ctx) {
        String appName = "";
        try {
            PackageManager pm = ctx.getApplicationContext().getPackageManager();
            // String.valueOf turns the CharSequence label into a String.
            appName = String.valueOf(pm.getApplicationLabel(ctx.getApplicationInfo()));
        } catch (Exception e) {
        }
        return appName;
    }

    private static void getReverseGeocode(final Context ctx) {
        // The lookup runs only when both coordinates are nonzero; 0.0 is LocationUtil's value
        // before any fix. For example, latitude 0.0 with longitude 30.5 skips the lookup and sets
        // reverseGeocode to "".
        if (!(LocationUtil.latitude == 0.0 || LocationUtil.longitude == 0.0)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Geocoder blocks, so it runs off the calling thread; at most one result
                        // is requested, and its first address line becomes reverseGeocode.
                        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
                        List<Address> list = geocoder.getFromLocation(
                                LocationUtil.latitude, LocationUtil.longitude, 1);
                        if (ListUtil.isNullOrEmpty(list)) {
                            sendStringMessage("", MSG_GET_LOCATION);
                            return;
                        }
                        sendStringMessage(list.get(0).getAddressLine(0), MSG_GET_LOCATION);
                    } catch (Exception e) {
                        // Any failure, including a Geocoder without a backend, clears the address
                        // to "".
                        sendStringMessage("", MSG_GET_LOCATION);
                    }
                }
            }).start();
        } else {
            sendStringMessage("", MSG_GET_LOCATION);
        }
    }

    @SuppressLint("HardwareIds")
    private static String getSerial(Context ctx) {
        String serial = "";
        try {
            String value;
            // From API 26 Build.getSerial needs READ_PHONE_STATE; older systems expose the static
            // Build.SERIAL.
            if (Build.VERSION.SDK_INT >= 26) {
                if(!checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                    return "";
                }
                value = Build.getSerial();
            } else {
                value = Build.SERIAL;
            }
            if (!StringUtil.isEmpty(value)) {
                serial = value;
            }
        } catch (Exception e) {
        }
        return serial;
    }

    /**
     * Creates a random UUID on first use and stores it, so later calls return the same value; a
     * stored empty string counts as missing and is replaced.
     */
    public static String getDeviceUUID() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        String deviceId = sp.get(SpConst.PREF_DEVICE_UUID, "");
        if (StringUtil.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sp.put(SpConst.PREF_DEVICE_UUID, deviceId);
        }
        return deviceId;
    }

    public static DeviceInfoResult getDeviceInfoResult(Context context) {
        try {
            deviceInfoResult.deviceBrand = getDeviceBrand();
            deviceInfoResult.deviceSystem = system;
            deviceInfoResult.deviceName = getDeviceName();
            deviceInfoResult.deviceModel = getModel();
            deviceInfoResult.deviceManufacturer = getManufacturer();
            deviceInfoResult.cpuModel = getCpuAbi();
            deviceInfoResult.systemVersion = getSystemVersion();
            // Both MAC fields come from MacAddressUtil, which caches the first nonempty address
            // for later calls.
            deviceInfoResult.physicalAddress = MacAddressUtil.getMacAddress(context);
            deviceInfoResult.diskSerialNum = getSerial(context);
            deviceInfoResult.imei = getIMEI(context);
            // Copies whatever getIMEI returned, which may be the Android ID fallback or "".
            deviceInfoResult.deviceIdentyNo = deviceInfoResult.imei;
            deviceInfoResult.devicePhone = getPhoneNumber(context);
            deviceInfoResult.countryCode = getCountryCode(context);
            // srcIp is always sent empty from here.
            deviceInfoResult.srcIp = "";
            deviceInfoResult.isp = getNetworkOperator(context);
            deviceInfoResult.networkCode = getMNC(context);
            deviceInfoResult.deviceIdent = MacAddressUtil.getMacAddress(context);
            deviceInfoResult.srcAppName = getAppName(context);
            deviceInfoResult.srcAppVersion = getAppVersionName(context);
            // Starts the asynchronous address lookup before the coordinate strings are set; the
            // returned object may still hold the address from a previous call until the message
            // arrives.
            getReverseGeocode(context);
            // A 0.0 coordinate is treated as no fix and written as "".
            deviceInfoResult.longitude =
                    LocationUtil.longitude == 0.0 ? "" : String.valueOf(LocationUtil.longitude);
            deviceInfoResult.latitude =
                    LocationUtil.latitude == 0.0 ? "" : String.valueOf(LocationUtil.latitude);
            return deviceInfoResult;
        } catch (Exception e) {
            return deviceInfoResult;
        }
    }

}
