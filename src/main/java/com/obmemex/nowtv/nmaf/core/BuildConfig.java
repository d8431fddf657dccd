package com.obmemex.nowtv.nmaf.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final boolean OTT = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.obmemex.nowtv.nmaf.core";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "20210120-NOWE3-1150";
  public static final int VERSION_CODE = 7;
}
