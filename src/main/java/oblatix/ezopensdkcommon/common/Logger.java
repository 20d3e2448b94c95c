/*
 * Log calls under the short names the Wi-Fi code uses: c logs an error.
 */
package oblatix.ezopensdkcommon.common;

import android.util.Log;

public class Logger {

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
