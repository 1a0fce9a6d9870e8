package com.valmeza.ifaa;

import gov.velsatia.tpass.depend.R;

/**
 * 认证界面使用的图片资源
 */
public class Drawables {
    public static final int statusBackground = R.drawable.ifaa_status_background;
    public static final int fallbackBackground = R.drawable.ifaa_fallback_background;
    public static final int fingerprintNoMatch = R.drawable.ifaa_fingerprint_no_match;
    public static final int fingerprintSuccess = R.drawable.ifaa_fingerprint_success;
}
