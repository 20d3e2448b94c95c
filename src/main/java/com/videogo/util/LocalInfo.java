/*
 * The login state that the camera SDK holds: its tokens, once initLib has run.
 */
package com.videogo.util;

import com.videogo.EzvizApplication;
import com.videogo.openapi.bean.EZAccessToken;

public class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();

    public static LocalInfo getInstance() { return INSTANCE; }

    /** @return the SDK's tokens, or null before the SDK is initialized */
    public EZAccessToken getEZAccesstoken() {
        return EzvizApplication.getOpenSDK() == null ? null : EzvizApplication.getOpenSDK().getEZAccessToken();
    }
}
