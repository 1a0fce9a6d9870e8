/*
 * Serializable request for enterprise login by identity, giving the app token, credit code, role
 * type and a base64 face photo.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

import java.io.Serializable;

public class EnterpriseIdentityLoginParam implements Serializable {
    /**
     * 获取APP授权码返回的参数
     */
    public String appToken;
    /**
     * 身份信息
     */
    public String identity;

    /**
     * 展示的身份信息中，企业的信用代码。
     */
    public String creditCode;
    /**
     * 身份类型标志
     * 1有法人标识
     * 2 代理人标识
     */
    public String relatedType;

    /**
     * 人脸照片，base64字符串。一般用于注册、登录和真人识别接口
     */
    public String face_picture;
}
