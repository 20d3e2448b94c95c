/* Stand-in for the camera SDK's API facade: answers from the SDK instance that initLib made. */
package com.videogo.openapi;

public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    public static EzvizAPI getInstance() { return INSTANCE; }

    public boolean isUsingGlobalSDK() {
        return EZOpenSDK.sInstance != null && EZOpenSDK.sInstance.isUsingGlobalSDK();
    }
}
