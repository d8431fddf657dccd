package axis.android.sdk.app;

public final class BuildConfig {
  public static final String APPLICATION_ID = "axis.android.sdk.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
