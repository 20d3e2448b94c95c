/*
 * Stand-in for the camera SDK's overseas entry point: the same local state as EZOpenSDK, marked
 * as the global SDK.
 */
package com.videogo.openapi;

import android.app.Application;

public class EZGlobalSDK extends EZOpenSDK {

    public static boolean initLib(Application application, String appKey) {
        return install(new EZGlobalSDK(), application, appKey);
    }

    @Override
    public boolean isUsingGlobalSDK() { return true; }
}
