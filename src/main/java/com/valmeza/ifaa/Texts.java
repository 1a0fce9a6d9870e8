package com.valmeza.ifaa;

import gov.velsatia.tpass.depend.R;

/**
 * 认证界面显示的文字
 */
public class Texts {
    public static final int fingerprintNoMatch = R.string.ifaa_fingerprint_no_match;
    public static final int tryAgain = R.string.ifaa_try_again;
    public static final int waitingForFace = R.string.ifaa_waiting_for_face;
    public static final int faceTimeout = R.string.ifaa_face_timeout;
    public static final int faceLocked = R.string.ifaa_face_locked;
    public static final int faceFailed = R.string.ifaa_face_failed;
    public static final int faceSuccess = R.string.ifaa_face_success;
}
