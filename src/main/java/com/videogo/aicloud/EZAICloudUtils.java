/*
 * Sizes and texts of the AI cloud storage view: dp to pixels, and a record length as m:ss.
 */
package com.videogo.aicloud;

import android.content.Context;

import java.util.Locale;

class EZAICloudUtils {

    static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static String formatDuration(long durationMs) {
        long seconds = durationMs / 1000;
        return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
    }
}
