/*
 * The platform's BLE calls, posted as form fields to the app's API address
 * (DorreLixBlePubParams.getApiDomain): a random for a device (/api/ble/random), the check of the
 * device's cipher (/api/ble/checkCipher) and a product's profile (/api/ble/profile). Each call
 * runs on its own thread; the answer reaches the callback on the main thread, through onSuccess
 * when its meta code is 200, else through onFail (meta code 500001 when the platform cannot be
 * reached).
 */
package com.dorrelix.ble.http.api;

import android.os.Handler;
import android.os.Looper;

import com.dorrelix.ble.DorreLixBleConfig;
import com.dorrelix.ble.http.core.callback.Callback;
import com.dorrelix.ble.http.core.model.DataWrapper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class DorreLixBleApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void getRandom(String productId, String devName, Callback<DataWrapper> callback) {
        post("/api/ble/random", callback, "productId", productId, "devName", devName);
    }

    public static void getProfile(String productId, Callback<DataWrapper> callback) {
        post("/api/ble/profile", callback, "productId", productId);
    }

    public static void checkCipher(String devCipher, String productId, String devName, String devDeviceId,
                                   String devVersion, String mac, String extra, Callback<DataWrapper> callback) {
        post("/api/ble/checkCipher", callback, "devCipher", devCipher, "productId", productId, "devName", devName,
                "devDeviceId", devDeviceId, "devVersion", devVersion, "mac", mac, "extra", extra);
    }

    private static void post(String path, Callback<DataWrapper> callback, String... fields) {
        String domain = DorreLixBleConfig.getInstance().getDorreLixBlePubParams().getApiDomain();
        new Thread(() -> {
            DataWrapper wrapper = new DataWrapper();
            try {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < fields.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(domain + path).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                JSONObject json = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                JSONObject meta = json.getJSONObject("meta");
                wrapper.meta = new DataWrapper.Meta();
                wrapper.meta.code = meta.getInt("code");
                wrapper.meta.message = meta.optString("message");
                wrapper.data = json.optJSONObject("data");
                wrapper.raw = wrapper.data == null ? null : wrapper.data.toString();
            } catch (Exception e) {
                wrapper.meta = new DataWrapper.Meta();
                wrapper.meta.code = 500001;
                wrapper.meta.message = e.toString();
            }
            MAIN.post(() -> {
                if (wrapper.meta.code == 200) {
                    callback.onSuccess(wrapper);
                } else {
                    callback.onFail(wrapper);
                }
            });
        }).start();
    }
}
