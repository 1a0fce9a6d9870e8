/*
 * Plain holder of device, network, location and source app details that make up the deviceInfo of
 * a device report. Every field is a public String, so numbers such as latitude and longitude are
 * kept as text, and fields that are never set stay null.
 */
package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  设备信息上报接口的deviceInfo实体类
 */
public class DeviceInfoResult {

    /**
     * 系统平台
     */
    public  String deviceSystem;
    /**
     * 系统版本
     */
    public  String systemVersion;
    /**
     * CPU型号
     */
    public  String cpuModel;
    /**
     * IP
     */
    public  String srcIp;
    /**
     * 网络接入类型
     */
    public  String networkCode;
    /**
     * 运营商
     */
    public  String isp;
    /**
     * 手机制造商(设备厂商)，例：google
     */
    public  String deviceManufacturer;
    /**
     * 设备型号
     */
    public  String deviceModel;
    /**
     * 手机品牌(设备品牌)
     */
    public  String deviceBrand;
    /**
     * 硬件系列号
     */
    public  String diskSerialNum				;
    /**
     * 手机号
     */
    public  String devicePhone				;
    /**
     * 设备唯一标识码
     */
    public  String deviceIdent	;
    /**
     * 硬件网卡地址
     */
    public  String physicalAddress		;
    /**
     * 设备名称
     */
    public  String deviceName ;
    /**
     * 设备号码
     */
    public  String deviceIdentyNo;

    /**
     * 设备IMEI
     */
    public  String imei ;

    /**
     * 逆地理编码信息
     */
    public  String reverseGeocode ;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 经度
     */
    public String longitude;
    /**
     * Country code as text; like the other fields it has no default and stays null unless it is
     * set.
     */
    public String countryCode;
    /**
     * 源APP应用名称
     */
    public String srcAppName;
    /**
     * APP应用版本
     */
    public String srcAppVersion;
}
