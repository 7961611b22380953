package it.fendanex.mycity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "it.fendanex.mygergei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mygergei";
  public static final int VERSION_CODE = 7533;
  public static final String VERSION_NAME = "7.5.3.3";
}
