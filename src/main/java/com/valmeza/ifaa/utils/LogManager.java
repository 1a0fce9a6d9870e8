/*
 * Uploads log text to a remote endpoint as one encrypted, Base64-encoded JSON record per call.
 * init must run first: it records whether uploading is enabled and fills the shared BaseLogInfo
 * with fixed service, platform, device and app fields. Until then, or while no business id is
 * known, upLog on the singleton does nothing. Each upload runs on a new thread. That thread stamps
 * the shared record with an id, the log text and a timestamp under a class-wide lock, serialises
 * it with Gson, and then encrypts and posts it outside the lock.
 */
package com.valmeza.ifaa.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import logging.Logger;
import com.google.gson.Gson;
import codec.AesCipher;

public class LogManager {
    private static BaseLogInfo info = null;

    private static String businessId = null;
    private static LogManager manager = new LogManager();
    private static Boolean isInit = false;

    public static void init(Context context, boolean isOpen) {
        // With isOpen false the record is still built, but every later upLog returns at once.
        isInit = isOpen;

        info = new BaseLogInfo();
        info.service = "simpleifaa";
        info.version = "1.4.9.release";
        info.platform = "Android";
        info.deviceModel = Build.MODEL;
        info.appName = IfaaCommonUtils.getAppName(context);
    }

    private LogManager() {
    }

    // Placeholder: supply the 16-byte AES key used for log upload
    byte[] aes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
    byte[] iv = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    public void upLog(final String businessId, final String logs, final String extData) {
        try {
            if (!isInit) {
                return;
            }
            // A non-null id replaces the stored one and is kept for later calls, so callers may
            // pass null once an id has been set here or through setBusinessId.
            if (businessId != null) {
                this.businessId = businessId;
            }

            if (this.businessId == null) {
                return;
            }
            // The work moves to a new thread so that the encryption and network request do not
            // block the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json;
                    // info is shared, so one upload fills and serialises it at a time
                    synchronized (LogManager.class) {
                        // The record id is the business id with the current millisecond time
                        // appended, e.g. "abc" at time 42 gives "abc42".
                        info.id = LogManager.businessId + System.currentTimeMillis();
                        info.logs = logs;
                        info.extData = extData;
                        // logs must not be null: its length is read here, outside the thread's try
                        // block.
                        Logger.info("日志长度logs:"+logs.length() + "extData:" + (extData == null ? 0 : extData.length()));
                        info.currentTime = System.currentTimeMillis() + "";
                        // Serialising inside the lock captures a consistent snapshot, because
                        // another upload thread may overwrite the shared fields as soon as the
                        // lock is released.
                        json = new Gson().toJson(info);
                    }
                    try {
                        // The JSON is encoded with the platform default charset before encryption.
                        byte[] sourceBytes = json.getBytes();
                        byte[] ciphertext = AesCipher.encrypt(aes, iv, sourceBytes, AesCipher.Mode.CBC.getAlgorithm());
                        // The ciphertext is decrypted back only so that the plaintext JSON can be
                        // written to the debug log.
                        byte[] plaintext = AesCipher.decrypt(aes, iv, ciphertext, AesCipher.Mode.CBC.getAlgorithm());
                        Logger.debug(new String(plaintext));
                        // NO_WRAP keeps the Base64 output on one line with no inserted newlines.
                        String encodedLog = Base64.encodeToString(ciphertext, Base64.NO_WRAP);
                        if (encodedLog != null) {
                            // The server's reply is only logged; any exception from encryption or
                            // posting lands in the catch below, is printed, and is not retried.
                            String result = HttpClient.post(encodedLog);
                            Logger.info("日志上传结果：" + result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void upLog(String businessId, String logs) {
        upLog(businessId, logs, null);
    }

    public static LogManager getInstance() {
        return manager;
    }

    public static void setBusinessId(String businessId) {
        LogManager.businessId = businessId;
    }

    /**
     * Gson serialises these private fields by name, so renaming a field changes the uploaded JSON
     * key; upLog writes the fields directly rather than through the accessors.
     */
    public static class BaseLogInfo {
        private String id;
        private String service;
        private String version;
        private String platform;
        private String deviceModel;
        private String appName;
        private String currentTime;
        private String logs;
        private String extData;

        public String getAppName() {
            return appName;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getExtData() {
            return extData;
        }

        public String getId() {
            return id;
        }

        public String getLogs() {
            return logs;
        }

        public String getPlatform() {
            return platform;
        }

        public String getService() {
            return service;
        }

        public String getVersion() {
            return version;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setExtData(String extData) {
            this.extData = extData;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLogs(String logs) {
            this.logs = logs;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setService(String service) {
            this.service = service;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

}
