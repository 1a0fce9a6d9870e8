/*
 * Serializable request for a second certification step, pairing app and access tokens with a face
 * photo.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class AppSecondCertificationParam implements Serializable {
    /**
     * 请求token
     */
    public String appToken;
    /**
     * 访问token
     */
    public String access_token;
    /**
     * 静默活体中间人脸照片
     */
    public String face_picture;
}
