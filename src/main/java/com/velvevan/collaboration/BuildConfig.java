package com.velvevan.collaboration;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.velvevan.collaboration.driver.cloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "driver";
  public static final int VERSION_CODE = 2026110201;
  public static final String VERSION_NAME = "1.1.1-cloud";
  public static final String ABA_BASE_URL = "https://teamwork-portal.example";
  public static final boolean DRIVER_MODE = true;
}
