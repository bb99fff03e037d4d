package com.reyun.plugin.meta;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.reyun.plugin.meta";
  @Deprecated
  public static final String APPLICATION_ID = "com.reyun.plugin.meta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oversea";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
