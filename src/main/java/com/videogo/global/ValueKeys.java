/*
 * Keys under which SpTool stores the app's values.
 */
package com.videogo.global;

public class ValueKeys {
    public static final String SDK_INIT_PARAMS = "SDK_INIT_PARAMS";
    public static final String AUTO_TEST = "AUTO_TEST";
    public static final String SDK_CLOUD_SPACEID = "SDK_CLOUD_SPACEID";
}
