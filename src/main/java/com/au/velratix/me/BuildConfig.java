package com.au.velratix.me;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.au.velratix.me";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "12.0";
  public static final String BillServerUrl = "https://billing.example:8886";
}
