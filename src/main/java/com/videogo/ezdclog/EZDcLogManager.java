/*
 * Takes the client log records: each submitted record is written to the log as one JSON line of
 * its @HttpParam fields, under the keys they name.
 */
package com.videogo.ezdclog;

import com.videogo.ezdclog.params.BaseParams;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

public class EZDcLogManager {
    private static final String TAG = "EZDcLogManager";
    private static final EZDcLogManager INSTANCE = new EZDcLogManager();

    public static EZDcLogManager getInstance() {
        return INSTANCE;
    }

    public void submit(BaseParams params) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : params.getClass().getFields()) {
                HttpParam param = field.getAnnotation(HttpParam.class);
                if (param != null) {
                    json.put(param.name(), field.get(params));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            LogUtil.e(TAG, "submit failed: " + e);
            return;
        }
        LogUtil.i(TAG, params.getClass().getSimpleName() + " " + json);
    }
}
