/*
 * Registration response fields, both defaulting to empty strings instead of null.
 */
package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  注册成功返回的json数据 实体类
 */
public class RegisterResult {
    public String face_pic = "";
    /**
     * 注册返回的uid
     */
    public String uid = "";
}
