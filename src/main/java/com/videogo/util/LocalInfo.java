/*
 * The login state that the camera SDK holds: its tokens, once initLib has run; the live view's
 * sound choice, and the screen's height and navigation bar height.
 */
package com.videogo.util;

import android.content.res.Resources;

import com.videogo.EzvizApplication;
import com.videogo.openapi.bean.EZAccessToken;

public class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();
    private boolean mSoundOpen = true;

    public static LocalInfo getInstance() { return INSTANCE; }

    /** @return the SDK's tokens, or null before the SDK is initialized */
    public EZAccessToken getEZAccesstoken() {
        return EzvizApplication.getOpenSDK() == null ? null : EzvizApplication.getOpenSDK().getEZAccessToken();
    }

    public boolean isSoundOpen() { return mSoundOpen; }

    public void setSoundOpen(boolean soundOpen) { mSoundOpen = soundOpen; }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public int getNavigationBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
