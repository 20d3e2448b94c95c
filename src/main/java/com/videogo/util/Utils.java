/*
 * Screen-size conversion, toasts and error tips shared by the screens.
 */
package com.videogo.util;

import android.content.Context;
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
}
