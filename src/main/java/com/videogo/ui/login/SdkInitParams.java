/*
 * Holds the values used to initialize the SDK, created from a server area, from built-in defaults,
 * or by reading back saved JSON. toString writes the same Gson JSON form that loadLast parses, and
 * the private constructor means instances come only from the factories or from Gson.
 */
package com.videogo.ui.login;

import android.util.Log;

import com.google.gson.Gson;
import com.videogo.global.ValueKeys;
import com.videogo.global.WiseCameraConfig;
import com.videogo.util.SpTool;

/**
 * SDK 初始化参数
 */
public class SdkInitParams {

    private static final String TAG = "SdkInitParams";

    public int serverAreaId;

    public String appKey;

    public String token;

    public String specifiedDevice;

    public String openApiServer;

    public String openAuthApiServer;

    public boolean usingGlobalSDK;

    private SdkInitParams() {
    }

    /**
     * A null area yields an object with every field at its Java default: null strings, area id 0
     * and usingGlobalSDK false; specifiedDevice becomes an empty string only when an area is
     * given.
     */
    public static SdkInitParams createBy(ServerAreasEnum data) {
        SdkInitParams params = new SdkInitParams();
        if (data != null) {
            Log.i(TAG, "创建初始化参数：appKey = " + data.defaultOpenAuthAppKey
                    + ",openApiServer = " + data.openApiServer
                    + ",usingGlobalSDK = " + data.usingGlobalSDK);
            params.appKey = data.defaultOpenAuthAppKey;
            params.serverAreaId = data.id;
            params.openApiServer = data.openApiServer;
            params.openAuthApiServer = data.openAuthApiServer;
            params.usingGlobalSDK = data.usingGlobalSDK;
            params.specifiedDevice = "";
        }
        return params;
    }

    /**
     * 自定义默认参数
     */
    public static SdkInitParams createDefault() {
        // Starts from the all-default object, so serverAreaId stays 0, usingGlobalSDK stays false,
        // and token and specifiedDevice stay null.
        SdkInitParams params = createBy(null);
        params.appKey = WiseCameraConfig.APPKEY_DEV;
        params.openApiServer = "https://open.ys7.com";
        params.openAuthApiServer = "https://openauth.ys7.com";
        return params;
    }

    /**
     * @return 从本地存储中加载的上次 SDK 初始化参数，不存在时返回 null
     */
    public static SdkInitParams loadLast() {
        String s = SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS);
        Log.i(TAG, "从本地存储加载上次的 SDK 初始化参数 ： " + s);
        // A null stored value means nothing was saved; malformed JSON is not caught here, so
        // Gson's JsonSyntaxException reaches the caller.
        if (s == null) return null;
        return new Gson().fromJson(s, SdkInitParams.class);
    }

    @Override
    public String toString() {
        // Gson skips static fields by default, so TAG is left out and only the instance fields are
        // written.
        return new Gson().toJson(this);
    }
}
