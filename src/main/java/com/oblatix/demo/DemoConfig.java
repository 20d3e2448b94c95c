/*
 * Builds folder paths for crash logs and logs under the app's external files directory, and holds
 * shared-preference key names.
 */
package com.oblatix.demo;

import com.oblatix.common.BaseApplication;

public class DemoConfig {

    /**
     * Computed once when the class first loads, so BaseApplication.mInstance must already be set
     * by then.
     */
    private static final String DEMO_FILE_FOLDER = BaseApplication.mInstance.getExternalFilesDir(null) + "/0_OpenSDK";

    public static String getCrashLogsFolder() {
        return DEMO_FILE_FOLDER + "/CrashLogs";
    }

    public static String getLogsFolder() {
        return DEMO_FILE_FOLDER + "/Logs";
    }

    //Demo 使用的SPConfig
    public final static String SP_BWCHECK_RESULT = "SP_BWCHECK_RESULT";
    public final static String SP_BWCHECK_RESULT_CLIENT = "SP_BWCHECK_RESULT_CLIENT";
    public final static String SP_BWCHECK_RESULT_DEVICE = "SP_BWCHECK_RESULT_DEVICE";
}
