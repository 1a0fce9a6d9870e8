/*
 * Parameter type with no fields, so its instances carry no data.
 */
package gov.velsatia.tpass.depend.entity.requestentity;

public class DeviceParam {
}
