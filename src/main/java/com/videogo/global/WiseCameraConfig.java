/*
 * Static settings for the demo app: server addresses and developer credentials that start empty,
 * fixed device constants, and folder paths. Two roots are built once from the application's
 * external cache and external files directories, and each getter appends a fixed subfolder to one
 * of them.
 */
package com.videogo.global;

import oblatix.ezopensdkcommon.common.BaseApplication;

public class WiseCameraConfig {
  public static final String OblatixTest = "OblatixTest";

  /**
   * Mutable and empty at start; whatever assigns it must do so before it is read.
   */
  public static String openApiServer = "";

  public static String openAuthApiServer = "";

  /** 开发者 appkey */
  public static String APPKEY_DEV = "";

  /** 开发调试用 token */
  public static String TOKEN_DEV = "";

  /** 开发调试用设备序列号 */
  public static final String DEVICE_DEV = "K56639499";

  /* ERTC 房间 ID */
  public static final String ERTC_ROOM_ID = "";

  /* ERTC 用户 ID */
  public static final String ERTC_USER_ID = "";

  /* ERTC AppID */
  public static final String ERTC_APP_ID = "";

  /* ERTC 设备 Token */
  public static final String ERTC_DEVICE_TOKEN = "";

  /* ERTC 客户端 Token */
  public static final String ERTC_CLIENT_TOKEN = "";

  /* 配网指定设备的序列号 */
  public static final String WIFI_CONFIG_DEVICE = "";
  /* 配网设备验证码 */
  public static final String WIFI_CONFIG_VERIFY_CODE = "";

  /**
   * Built when the class is initialised, so BaseApplication.mInstance must already be set before
   * any member here is first touched. If the directory call returns null, string concatenation
   * gives "null/0_OpenSDK".
   */
  private static final String DEMO_CACHE_FOLDER =
      BaseApplication.mInstance.getExternalCacheDir() + "/0_OpenSDK";

  private static final String DEMO_FILE_FOLDER =
      BaseApplication.mInstance.getExternalFilesDir(null) + "/0_OpenSDK";

  public static String getDemoCacheFolder() {
    return DEMO_CACHE_FOLDER;
  }

  /**
   * Records, captures and streams sit under the cache root. These getters only build strings and
   * create no directory.
   */
  public static String getRecordsFolder() {
    return DEMO_CACHE_FOLDER + "/Records";
  }

  public static String getCapturesFolder() {
    return DEMO_CACHE_FOLDER + "/Captures";
  }

  public static String getStreamsFolder() {
    return DEMO_CACHE_FOLDER + "/Streams";
  }

  /**
   * Log folders sit under the external files root instead, e.g. <files dir>/0_OpenSDK/Logs.
   */
  public static String getLogsFolder() {
    return DEMO_FILE_FOLDER + "/Logs";
  }

  public static String getCrashLogsFolder() {
    return DEMO_FILE_FOLDER + "/CrashLogs";
  }

  public static String getSadpLogsFolder() {
    return DEMO_FILE_FOLDER + "/SadpLogs";
  }
}
