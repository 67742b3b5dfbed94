package com.garnorix.engpro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garnorix.engpro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavor";
  public static final int VERSION_CODE = 103;
  public static final String VERSION_NAME = "1.25.0";
  public static final String BASE_URL = "https://app.example/webapi/";
}
