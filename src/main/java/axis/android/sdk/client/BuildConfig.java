package axis.android.sdk.client;

public final class BuildConfig {
  public static final String APPLICATION_ID = "axis.android.sdk.client";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String HOME_PAGE_URL = "https://www.streaming-home.example";
  public static final boolean DEVICE_MANAGEMENT_ENABLED = false;
}
