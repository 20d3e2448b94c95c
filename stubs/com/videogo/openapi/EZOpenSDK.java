/*
 * Stand-in for the camera SDK's entry point (the maker's library, which cannot be had). It keeps
 * the app key, tokens, server URLs and stream switches that the app hands it, and answers the
 * calls the app makes from that local state: a device list needs an initialized SDK and a token.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    /** Broadcast that the login page sends when the user has logged in. */
    public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";

    static EZOpenSDK sInstance;
    static boolean sLogEnabled, sDebugStream, sP2P, sTKToken;

    protected Application mApplication;
    protected String mAppKey;
    protected String mApiServer, mAuthServer;
    protected final EZAccessToken mToken = new EZAccessToken();
    protected boolean mDirectInner = true, mVTDU = true;
    protected final List<EZDeviceInfo> mDevices = new ArrayList<>();
    protected final java.util.Map<String, String> mDeviceTokens = new java.util.HashMap<>();

    public static void showSDKLog(boolean show) { sLogEnabled = show; }

    public static void setDebugStreamEnable(boolean enable) { sDebugStream = enable; }

    public static void enableP2P(boolean enable) { sP2P = enable; }

    public static void enableSDKWithTKToken(boolean enable) { sTKToken = enable; }

    public static boolean initLib(Application application, String appKey) {
        return install(new EZOpenSDK(), application, appKey);
    }

    /** Makes sdk the instance that getInstance returns, bound to the app and its key. */
    static boolean install(EZOpenSDK sdk, Application application, String appKey) {
        sdk.mApplication = application;
        sdk.mAppKey = appKey;
        sInstance = sdk;
        return appKey != null;
    }

    public static EZOpenSDK getInstance() { return sInstance; }

    public boolean isUsingGlobalSDK() { return false; }

    public EZAccessToken getEZAccessToken() { return mToken; }

    public void setAccessToken(String token) { mToken.setAccessToken(token); }

    public void setHttpToken(String token) { mToken.setHttpToken(token); }

    public void setServerUrl(String apiServer, String authServer) {
        mApiServer = apiServer;
        mAuthServer = authServer;
    }

    public void enableDirectInner(boolean enable) { mDirectInner = enable; }

    public void enableVTDU(boolean enable) { mVTDU = enable; }

    public void setDeviceToken(String serial, String token) { mDeviceTokens.put(serial, token); }

    public void setDeviceToken(String serial, int channelNo, String globalToken, String videoToken) {
        mDeviceTokens.put(serial + "/" + channelNo, globalToken + "/" + videoToken);
    }

    /** Pages through the devices of the logged-in account; fails without key or token. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        if (mAppKey == null || mAppKey.isEmpty()) {
            throw new BaseException("appKey is empty", 10017);
        }
        if (mToken.getAccessToken() == null && mToken.getHttpToken() == null) {
            throw new BaseException("accessToken is invalid", 10002);
        }
        int from = Math.min(pageIndex * pageSize, mDevices.size());
        return new ArrayList<>(mDevices.subList(from, Math.min(from + pageSize, mDevices.size())));
    }

    /** The account's device with the serial, or null. */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        getDeviceList(0, 0);
        for (EZDeviceInfo device : mDevices) {
            if (device.getDeviceSerial().equals(deviceSerial)) {
                return device;
            }
        }
        return null;
    }

    /** A player of a device logged in on the local network (EZHCNetDeviceSDK). */
    public EZPlayer createPlayerWithUserId(int userId, int channelNo, int streamType) {
        return new EZPlayer(userId, channelNo);
    }

    /**
     * The real SDK shows the maker's login web page; the stand-in logs in at once and sends the
     * success broadcast that page would send.
     */
    public void openLoginPage() {
        if (mToken.getAccessToken() == null) {
            mToken.setAccessToken("at." + mAppKey);
        }
        mApplication.sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION).setPackage(mApplication.getPackageName()));
    }
}
