/*
 * Static access to the camera SDK object that SdkInitHelper set up with initLib; null until then.
 */
package com.videogo;

import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication {

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
