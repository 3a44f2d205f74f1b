package com.dravilix.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dravilix.player";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "4.7";
  public static final boolean ENABLE_LOG = true;
  public static final boolean NEED_SDK_AUTH = true;
  public static final String SDK_ACCESS = "YOUR_SDK_ACCESS_KEY";
}
