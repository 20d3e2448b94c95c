/*
 * Log calls of the Wi-Fi code: e logs an error.
 */
package oblatix.ezopensdkcommon.common;

import android.util.Log;

public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
