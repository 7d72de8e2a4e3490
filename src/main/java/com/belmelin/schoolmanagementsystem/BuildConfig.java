package com.belmelin.schoolmanagementsystem;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belmelin.schoolmanagementsystem";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lite";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.4.1";
}
