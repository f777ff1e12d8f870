package com.tencent.peng;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.tencent.peng";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "demo";
    public static final int VERSION_CODE = 2043000;
    public static final String VERSION_NAME = "2.43.0.0Build4";
}
