package com.rallelix.selvy.deeptts;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.rallelix.selvy.deeptts";
  public static final String BUILD_TYPE = "release";
  public static final String AAR_VERSION = "2.3.3-client";
}
