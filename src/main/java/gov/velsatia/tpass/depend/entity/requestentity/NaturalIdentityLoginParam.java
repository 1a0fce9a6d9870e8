/*
 * Serializable request for natural-person login by identity, with app token and face photo.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class NaturalIdentityLoginParam implements Serializable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;

    /**
     * 身份信息
     */
    public String identity;

    /**
     * 如果照片有值，静默活体验证，比对
     */
    public String face_picture;
}
