package com.weldano.ebschool;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.weldano.ebschool";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "dev_T";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0.1";
}
