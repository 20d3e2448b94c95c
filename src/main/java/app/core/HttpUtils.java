/*
 * Plain HTTP calls of the app. requestAccessTokenAsync posts the app key and secret from the
 * settings (res/values/config.xml) to the token server and hands the reply body to the callback
 * on the main thread; a failed request is logged and the callback is not called.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.res.ids.StringRes;

public class HttpUtils {
    private static final String TAG = "HttpUtils";

    public interface HttpCallback {
        void OnCallBack(String result);
    }

    public static void requestAccessTokenAsync(Context context, HttpCallback callback) {
        final String url = context.getString(StringRes.token_server_url);
        final String body = "appKey=" + URLEncoder.encode(context.getString(StringRes.token_app_key))
                + "&appSecret=" + URLEncoder.encode(context.getString(StringRes.token_app_secret));
        new Thread(() -> {
            try {
                String result = new String(request(url, body), StandardCharsets.UTF_8);
                new Handler(Looper.getMainLooper()).post(() -> callback.OnCallBack(result));
            } catch (IOException e) {
                Log.e(TAG, "token request failed: " + e);
            }
        }).start();
    }

    public static String httpGet(String url) throws IOException {
        return new String(request(url, null), StandardCharsets.UTF_8);
    }

    public static byte[] httpGetBytes(String url) throws IOException {
        return request(url, null);
    }

    /** GET when body is null, else a form POST; any status but 200 throws. */
    private static byte[] request(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
                return buf.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }
}
