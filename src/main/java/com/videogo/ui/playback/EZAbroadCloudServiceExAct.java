/*
 * The cloud storage service page of a camera, for accounts of the overseas (global) SDK: the
 * service's web page on the open API server, with the device serial and channel.
 */
package com.videogo.ui.playback;

import android.content.Context;
import android.content.Intent;

import com.videogo.global.WiseCameraConfig;
import com.videogo.main.WebViewBrowserActivity;

public class EZAbroadCloudServiceExAct extends WebViewBrowserActivity {

    public static void launch(Context context, String deviceSerial, int cameraNo) {
        Intent intent = new Intent(context, EZAbroadCloudServiceExAct.class);
        intent.putExtra(EXTRA_URL, WiseCameraConfig.openApiServer + "/cloud/service?deviceSerial=" + deviceSerial
                + "&channelNo=" + cameraNo);
        intent.putExtra(EXTRA_TITLE, "云存储服务");
        intent.putExtra(EXTRA_ENABLE_JS, true);
        context.startActivity(intent);
    }
}
