package com.rallaria.pandora.srp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.rallaria.pandora.srp";
  public static final String BUILD_TYPE = "release";
  public static final String CUR_RES = "mdnf";
  public static final String Version_Name = "6.1.15_fdb66fb4";
}
