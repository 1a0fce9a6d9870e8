package gov.velsatia.tpass.depend;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "gov.velsatia.tpass.depend";
  public static final String BUILD_TYPE = "debug";
  public static final int APP_TYPE_CONFIG = 0;
  public static final String INTERFACE_VERSION = "v1.0";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
}
