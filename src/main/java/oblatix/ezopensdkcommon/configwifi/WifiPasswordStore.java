/*
 * Keeps Wi-Fi passwords by SSID in a static in-memory map backed by a JSON object file in the
 * app's files directory. The first getPassword or savePassword call loads the file once. Later
 * calls use only the map, and savePassword rewrites the whole file when a value changes. Both
 * public methods are synchronized on the class, so loading and writing run under the same lock.
 */
package oblatix.ezopensdkcommon.configwifi;

import android.content.Context;
import android.text.TextUtils;

import oblatix.ezopensdkcommon.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class WifiPasswordStore {
    private static final String PASSWORD_FILE_NAME = "oblatix_wifi_password_map.json";
    private static final String TEMP_FILE_NAME = PASSWORD_FILE_NAME + ".tmp";
    private static final String LOG_TAG = "EZWiFiPasswordStore";
    /**
     * Process-wide cache mapping SSID strings to password strings, shared by every caller.
     */
    private static final Map<String, String> passwordMap = new HashMap<>();
    private static boolean loaded = false;

    private static void loadPasswords(Context context) {
        if (loaded) {
            return;
        }
        // Set before reading, so a missing or unreadable file is not read again later in the
        // process; the map then starts empty.
        loaded = true;
        File file = new File(context.getApplicationContext().getFilesDir(), PASSWORD_FILE_NAME);
        if (!file.exists()) {
            return;
        }
        try {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    int length = inputStream.read(buffer);
                    if (length == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                }
                // The whole file is read into memory before it is parsed as one UTF-8 JSON object.
                JSONObject json = new JSONObject(new String(outputStream.toByteArray(), StandardCharsets.UTF_8));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    passwordMap.put(key, json.optString(key));
                }
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "load wifi password file failed: " + e);
            // On any read or parse error the map is left empty rather than partly filled.
            passwordMap.clear();
        }
    }

    public static synchronized String getPassword(Context context, String ssid) {
        // A null or empty SSID returns null without loading the file.
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        loadPasswords(context);
        return passwordMap.get(ssid);
    }

    public static synchronized void savePassword(Context context, String ssid, String password) {
        // A null or empty password is ignored, so a stored password cannot be cleared through this
        // method.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
            return;
        }
        loadPasswords(context);
        // Skips the disk write when the same password is already stored.
        if (password.equals(passwordMap.get(ssid))) {
            return;
        }
        passwordMap.put(ssid, password);
        writePasswordFile(context);
    }

    // Writes to a temporary file first, then renames it over the real one
    private static void writePasswordFile(Context context) {
        File filesDir = context.getApplicationContext().getFilesDir();
        File tempFile = new File(filesDir, TEMP_FILE_NAME);
        File file = new File(filesDir, PASSWORD_FILE_NAME);
        try {
            JSONObject json = new JSONObject();
            // Every entry is written, not just the changed one, because the file is replaced as a
            // whole.
            for (Map.Entry<String, String> entry : passwordMap.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            try (FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                outputStream.write(json.toString().getBytes(StandardCharsets.UTF_8));
                // The data is flushed to storage before the rename, so the renamed file holds the
                // complete content.
                outputStream.getFD().sync();
            }
            // If the rename fails, the map keeps the new value but the file keeps the old one; the
            // failure is only logged.
            if (!tempFile.renameTo(file)) {
                Logger.e(LOG_TAG, "rename wifi password file failed");
            }
        } catch (Exception e) {
            Logger.e(LOG_TAG, "save wifi password file failed: " + e);
        }
    }
}
