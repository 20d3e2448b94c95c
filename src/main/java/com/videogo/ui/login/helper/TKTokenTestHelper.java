/*
 * Test-only helper that reads a JSON string typed into a dialog and spreads its tokens across the
 * app. On confirm, appKey, httpToken and deviceSerial are copied into the caller's three
 * EditTexts, the three stream tokens go straight into GlobalKit, and the whole object is kept in
 * mPendingTokenDict. Device-level tokens are applied later by applyPendingDeviceTokens, which
 * calls into the SDK instance from EzvizApplication for the stored serial and then drops the
 * pending object.
 */
package com.videogo.ui.login.helper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.EzvizApplication;
import com.videogo.global.GlobalKit;
import com.videogo.util.Utils;

import org.json.JSONObject;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

import app.res.StyleRes;

/**
 * TKToken 测试辅助类
 * 用于测试专用的 JSON 批量输入 Token 功能
 */
public class TKTokenTestHelper {

    /**
     * Keys looked up in the pasted JSON; JSONObject matches them case-sensitively, so spelling
     * must be exact.
     */
    private static final String KEY_APP_KEY = "appKey";
    private static final String KEY_HTTP_TOKEN = "httpToken";
    private static final String KEY_DEVICE_SERIAL = "deviceSerial";
    private static final String KEY_PREVIEW_STREAM_TOKEN = "previewStreamToken";
    private static final String KEY_TALK_STREAM_TOKEN = "talkStreamToken";
    private static final String KEY_PLAYBACK_STREAM_TOKEN = "playbackStreamToken";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_DEVICE_GLOBAL_TOKEN = "deviceGlobalToken";
    private static final String KEY_DEVICE_VIDEO_TOKEN = "deviceVideoToken";
    private static final String KEY_CHANNEL_NO = "channelNo";

    private final Activity mActivity;
    /**
     * Last successfully parsed JSON, held between dialog confirm and applyPendingDeviceTokens;
     * null means nothing is pending.
     */
    private JSONObject mPendingTokenDict;

    public TKTokenTestHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 显示 Toast
     */
    private void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 应用挂起的设备级别 Token
     */
    public void applyPendingDeviceTokens() {
        // Nothing to do when no confirm has succeeded or the tokens were already applied.
        if (mPendingTokenDict == null) {
            return;
        }

        try {
            // The null fallback makes serial null when deviceSerial is absent, which skips both
            // token steps below.
            String serial = mPendingTokenDict.optString(KEY_DEVICE_SERIAL, null);

            // 设置单个设备Token
            if (serial != null && mPendingTokenDict.has(KEY_DEVICE_TOKEN)) {
                String deviceToken = mPendingTokenDict.getString(KEY_DEVICE_TOKEN);
                EzvizApplication.getOpenSDK().setDeviceToken(serial, deviceToken);
            }

            // 设置指定通道的设备 Token
            if (serial != null && mPendingTokenDict.has(KEY_DEVICE_GLOBAL_TOKEN) && mPendingTokenDict.has(KEY_DEVICE_VIDEO_TOKEN)) {
                // channelNo defaults to 1 when absent or not convertible to an int; e.g.
                // {"channelNo":"3"} gives 3.
                int channelNo = mPendingTokenDict.optInt(KEY_CHANNEL_NO, 1);
                String globalToken = mPendingTokenDict.getString(KEY_DEVICE_GLOBAL_TOKEN);
                String videoToken = mPendingTokenDict.getString(KEY_DEVICE_VIDEO_TOKEN);
                EzvizApplication.getOpenSDK().setDeviceToken(serial, channelNo, globalToken, videoToken);
            }

        } catch (Exception e) {
            // A failure in either step is only logged; a first call that already succeeded stays
            // applied.
            e.printStackTrace();
        }

        // Cleared whatever happened above, so each confirmed JSON is applied at most once.
        mPendingTokenDict = null;
    }

    /**
     * 显示 TKToken 批量设置对话框（测试专用）
     */
    public void showTKTokenBatchSetupDialog(EditText etAppKey, EditText etAccessToken,
                                             EditText etDeviceSerial) {
        Dialog dlg = new Dialog(mActivity, StyleRes.themeDefault);
        dlg.setContentView(LayoutIds.dialogTokenBatch);
        dlg.setCanceledOnTouchOutside(true);

        Window dlgWin = dlg.getWindow();
        if (dlgWin != null) {
            dlgWin.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attr = dlgWin.getAttributes();
            attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dlgWin.setAttributes(attr);
            // The two flags sit in separate bit fields, so adding them combines both: keyboard
            // shown on open and window resized for it.
            dlgWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE + WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView tvTitle = dlg.findViewById(IdIds.titleView);
        LinearLayout llContainer = dlg.findViewById(IdIds.contentContainer);
        TextView btnCancel = dlg.findViewById(IdIds.cancelButton);
        TextView btnConfirm = dlg.findViewById(IdIds.confirmButton);

        tvTitle.setText("测试专用-小权限token批量设置");

        EditText etJson = new EditText(mActivity);
        etJson.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(mActivity, 36)));
        etJson.setTextSize(14);
        etJson.setTextColor(Color.BLACK);
        etJson.setHintTextColor(0xFF999999);
        etJson.setSingleLine(true);
        etJson.setHint("请输入js脚本生成的小权限token json字符串");
        etJson.setPadding(Utils.dip2px(mActivity, 12), 0, Utils.dip2px(mActivity, 12), 0);
        etJson.setBackgroundResource(DrawableRes.inputBackground);
        llContainer.addView(etJson);

        btnCancel.setOnClickListener(v -> dlg.dismiss());
        btnConfirm.setOnClickListener(v -> {
            // Surrounding whitespace is trimmed; an empty result shows a toast and leaves the
            // dialog open.
            String jsonStr = etJson.getText().toString().trim();
            if (TextUtils.isEmpty(jsonStr)) {
                showToast("输入内容不能为空");
                return;
            }

            try {
                JSONObject json = new JSONObject(jsonStr);

                // Every key is optional; a missing key leaves the matching field or GlobalKit
                // value unchanged.
                if (json.has(KEY_APP_KEY)) {
                    etAppKey.setText(json.getString(KEY_APP_KEY));
                }
                if (json.has(KEY_HTTP_TOKEN)) {
                    etAccessToken.setText(json.getString(KEY_HTTP_TOKEN));
                }
                if (json.has(KEY_DEVICE_SERIAL)) {
                    etDeviceSerial.setText(json.getString(KEY_DEVICE_SERIAL));
                }

                // Stored before the stream tokens are copied, so an exception on those lines still
                // leaves this object pending.
                mPendingTokenDict = json;

                if (json.has(KEY_PREVIEW_STREAM_TOKEN)) {
                    GlobalKit.getInstance().previewStreamToken = json.getString(KEY_PREVIEW_STREAM_TOKEN);
                }
                if (json.has(KEY_TALK_STREAM_TOKEN)) {
                    GlobalKit.getInstance().talkStreamToken = json.getString(KEY_TALK_STREAM_TOKEN);
                }
                if (json.has(KEY_PLAYBACK_STREAM_TOKEN)) {
                    GlobalKit.getInstance().playbackStreamToken = json.getString(KEY_PLAYBACK_STREAM_TOKEN);
                }

                // The dialog closes only after parsing and every copy succeed; any exception keeps
                // it open with an error toast.
                dlg.dismiss();
                showToast("小权限token批量设置成功");

            } catch (Exception e) {
                e.printStackTrace();
                showToast("JSON解析失败，请检查格式");
            }
        });

        dlg.show();
    }
}
