/*
 * Flag and parameter name for requiring live face detection on a request.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class LiveDetect {
    /**
     * 是否需要真人识别认证：true需要，false不需要
     * 必输
     */
    public boolean required;

    /**
     * 人脸照片对应名称。
     */
    public String paramName;
}
