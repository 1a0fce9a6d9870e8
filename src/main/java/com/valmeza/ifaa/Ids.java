package com.valmeza.ifaa;

import gov.velsatia.tpass.depend.R;

/**
 * 认证界面布局中的控件 id
 */
public class Ids {
    public static final int fingerprintTitle = R.id.ifaa_fingerprint_title;
    public static final int fingerprintRetryButton = R.id.ifaa_fingerprint_retry_button;
    public static final int fingerprintBottomLayout = R.id.ifaa_fingerprint_bottom_layout;
    public static final int fingerprintImage = R.id.ifaa_fingerprint_image;
    public static final int fingerprintIcon = R.id.ifaa_fingerprint_icon;
    public static final int faceTitle = R.id.ifaa_face_title;
    public static final int faceSuccessView = R.id.ifaa_face_success_view;
    public static final int faceImage = R.id.ifaa_face_image;
    public static final int faceStatusLayout = R.id.ifaa_face_status_layout;
    public static final int faceFallbackLayout = R.id.ifaa_face_fallback_layout;
    public static final int cancelButton = R.id.ifaa_cancel_button;
    public static final int fallbackButton = R.id.ifaa_fallback_button;
    public static final int powerByText = R.id.ifaa_power_by_text;
}
