/*
 * Initializes the video SDK from a params object, picking the overseas or domestic entry point by
 * usingGlobalSDK. Both branches enable SDK logging, debug streams and P2P, mirror the P2P flag
 * into GlobalKit, and call initLib with the app key. Only after initLib do they fetch the SDK
 * instance from EzvizApplication to install the token and, when both server URLs are given, the
 * API and auth server URLs.
 */
package com.videogo.ui.login.helper;

import android.app.Application;

import com.videogo.EzvizApplication;
import com.videogo.global.GlobalKit;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.ui.login.SdkInitParams;

/**
 * SDK 初始化辅助类
 * 负责萤石 SDK 的初始化逻辑
 */
public class SdkInitHelper {

    /**
     * 初始化萤石 SDK
     *
     * @param application  Application 实例
     * @param params       初始化参数
     */
    public static void initSdk(Application application, SdkInitParams params) {
        if (params.usingGlobalSDK) {
            // 海外版本初始化
            EZOpenSDK.showSDKLog(true);
            EZOpenSDK.setDebugStreamEnable(true);
            EZGlobalSDK.enableP2P(true);
            GlobalKit.getInstance().enableP2P = true;
            EZGlobalSDK.initLib(application, params.appKey);

            EZOpenSDK ezOpenSDK = EzvizApplication.getOpenSDK();
            if (params.token != null) {
                ezOpenSDK.setAccessToken(params.token);
            }
            if (ezOpenSDK != null && params.openApiServer != null && params.openAuthApiServer != null) {
                ezOpenSDK.setServerUrl(params.openApiServer, params.openAuthApiServer);
            }
        } else {
            // 国内版本初始化
            String token = params.token;
            // A token beginning with "tk." selects TK-token mode; e.g. "tk.abc" gives true, while
            // "at.abc" or null gives false.
            boolean isTKToken = token != null && token.startsWith("tk.");

            EZOpenSDK.showSDKLog(true);
            EZOpenSDK.setDebugStreamEnable(true);
            EZOpenSDK.enableP2P(true);
            GlobalKit.getInstance().enableP2P = true;

            // The mode flag is set before initLib, the order this branch keeps.
            EZOpenSDK.enableSDKWithTKToken(isTKToken); // 是否使用tk token方式
            EZOpenSDK.initLib(application, params.appKey);

            EZOpenSDK ezOpenSDK = EzvizApplication.getOpenSDK();
            if (token != null) {
                // TK tokens go through setHttpToken and all others through setAccessToken.
                if (isTKToken) {
                    ezOpenSDK.setHttpToken(token);
                } else {
                    ezOpenSDK.setAccessToken(token);
                }
            }
            // Server URLs change only when both are present; a single URL is ignored.
            if (ezOpenSDK != null && params.openApiServer != null && params.openAuthApiServer != null) {
                ezOpenSDK.setServerUrl(params.openApiServer, params.openAuthApiServer);
            }
        }
    }
}
