/*
 * The log file that LogFiles opens: one open file at a time, appended to, created with its
 * directory when missing.
 */
package app.logging;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

final class LogStorage {
    private static Writer sWriter;

    static synchronized void open(String path) {
        try {
            close();
            File file = new File(path);
            file.getParentFile().mkdirs();
            sWriter = new FileWriter(file, true);
        } catch (IOException e) {
            Log.e("LogStorage", "cannot open " + path, e);
        }
    }

    static synchronized void flush() {
        try {
            if (sWriter != null) {
                sWriter.flush();
            }
        } catch (IOException e) {
            Log.e("LogStorage", "flush failed", e);
        }
    }

    private static void close() throws IOException {
        if (sWriter != null) {
            sWriter.close();
            sWriter = null;
        }
    }
}
