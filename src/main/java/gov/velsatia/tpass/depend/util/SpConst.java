/*
 * Holds the shared-preferences key string for the device UUID entry.
 */
package gov.velsatia.tpass.depend.util;

public class SpConst {
    public static final String PREF_DEVICE_UUID = "pref_device_uuid";
}
