package com.alibaba.game.assistant;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selberix.kuang.kybc.selberix";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 12000;
  public static final String VERSION_NAME = "1.1.0n";
  public static final String PRE_PACK_TAG = "DSSDK_PRE_PACK";
  public static final String APP_TAG = "9GAME";
}
