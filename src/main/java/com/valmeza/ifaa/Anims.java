package com.valmeza.ifaa;

import gov.velsatia.tpass.depend.R;

/**
 * 认证界面使用的动画资源
 */
public class Anims {
    public static final int failure = R.anim.ifaa_failure;
    public static final int faceScan = R.anim.ifaa_face_scan;
}
