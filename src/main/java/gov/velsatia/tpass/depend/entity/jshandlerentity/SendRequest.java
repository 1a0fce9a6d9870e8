package gov.velsatia.tpass.depend.entity.jshandlerentity;

import com.alibaba.fastjson.JSONObject;

/**
 * Dynamic request from the page; the two checks may run before it is sent, and paramName names the
 * field their result fills.
 */
public class SendRequest {


    /**
     * 动态服务路径
     * 必填
     */
    public String urlPath;

    /**
     * 请求方式
     * 必填
     */
    public String method;

    /**
     * 调生物身份认证类型数据：
     * biometricsAuth：
     * required，必输
     * true需要；false不需要。
     * paramName，当需要做生物身份认证时输入。
     */
    public BiometricsAuth biometricsAuth;

    /**
     * 真人识别类型数据:
     * liveDetect：
     * required，必输
     * true需要；false不需要。
     * paramName，当需要做真人识别认证时输入。
     */
    public LiveDetect liveDetect;

    /**
     * 参数
     */
    public JSONObject params;

    /**
     * header内容
     */
    public JSONObject headerParams;


}
