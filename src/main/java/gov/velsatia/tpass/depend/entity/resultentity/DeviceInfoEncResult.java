/*
 * Holds one device info string, empty rather than null by default.
 */
package gov.velsatia.tpass.depend.entity.resultentity;

/**
 *  DeviceInfoEnc组装到设备信息上报接口的deviceInfo中
 */
public class DeviceInfoEncResult {
    public String deviceInfo = "";

}
