package com.Taldavio.newapps.sport;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Taldavio.newapps.sport";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3948;
  public static final String VERSION_NAME = "2020";
}
