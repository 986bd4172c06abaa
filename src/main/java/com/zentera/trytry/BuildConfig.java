package com.zentera.trytry;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zentera.kuqianbao.test";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihu360";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1";
}
