package com.valmeza.ifaa;

import gov.velsatia.tpass.depend.R;

/**
 * 认证界面布局
 */
public class Layouts {
    public static final int fingerprintAuth = R.layout.ifaa_fingerprint_auth;
    public static final int faceAuth = R.layout.ifaa_face_auth;
}
