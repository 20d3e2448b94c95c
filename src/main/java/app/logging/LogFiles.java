/*
 * Builds a log file path from a directory and the current date and hour, and opens it through
 * LogStorage, which also handles flushing.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;

public abstract class LogFiles {

    private static final String LOG_TAG = "@@@" + LogFiles.class.getSimpleName();

    public static void createLogFile(Context context, String dirPath) {
        Calendar now = Calendar.getInstance();
        String logFileNameWithPath = dirPath + "/" + formatLogFileName(now);
        Log.d(LOG_TAG, "logFileNameWithPath = " + logFileNameWithPath);
        LogStorage.open(logFileNameWithPath);
    }

    public static void flushLog() {
        LogStorage.flush();
    }

    static String formatLogFileName(Calendar c) {
        // Calendar months are zero-based, hence the +1. For example, MONTH 2 becomes "03" and
        // HOUR_OF_DAY 14 gives the suffix "_14", so every call within the same hour produces the
        // same name. The fixed locale keeps the digits independent of the device locale.
        return String.format(Locale.CHINA, "log_%04d%02d%02d_%02d.txt",
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY));
    }

}
