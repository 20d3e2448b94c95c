/*
 * Screen-size conversion, toasts, error tips and the network type, shared by the screens.
 */
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.Toast;

public class Utils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId, Object... args) {
        showToast(context, context.getString(resId, args));
    }

    /** The tip with the error code after it, e.g. "播放失败(400903)". */
    public static String getErrorTip(Context context, int tipResId, int errorCode) {
        return context.getString(tipResId) + "(" + errorCode + ")";
    }

    /** "Wi-Fi", "移动网络", "以太网", or "无网络" for the active network. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "无网络";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "Wi-Fi";
        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "移动网络";
        }
        return "以太网";
    }
}
