package gov.velsatia.tpass.depend.entity.jshandlerentity;

/**
 * Values handed to the page at start: device unlock support, area and token.
 */
public class InitPage {

    /**
     * 是否支持指纹解锁：
     * 是：true,
     * 否：false
     */
    public boolean supportTouchID;

    /**
     * 是否支持面部解锁：
     * 是：true,
     * 否：false
     */
    public boolean supportFaceID;

    /**
     * 他的区域标记
     */
    public String area;

    /**
     * 唯一标识码
     */
    public String access_token;
}
