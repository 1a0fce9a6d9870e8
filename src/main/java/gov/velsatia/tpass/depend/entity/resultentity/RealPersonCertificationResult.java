package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  实人认证返回的json数据
 */
public class RealPersonCertificationResult {
    /**
     * 人脸图片
     */
    public String face_pic = "";
}
