package com.valmeza.ifaa.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class IfaaCommonUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
