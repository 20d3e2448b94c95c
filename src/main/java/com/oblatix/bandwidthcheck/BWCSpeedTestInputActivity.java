/*
 * Collects a token and an optional device entry, then hands them to BWCSpeedTestActivity. onCreate
 * runs initData, initTitleBar, initUI and initListener in that order, so the extras are read
 * before the views are filled. For the client-upward type the start button needs both the token
 * and the device text. For any other type the token alone is enough. initUI applies this rule once
 * to any prefilled text, and the two text watchers apply it again after each edit. startSpeedTest
 * splits the device text into deviceSerial and cameraNo before launching the test screen.
 */
package com.oblatix.bandwidthcheck;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import oblatix.ezopensdkcommon.common.RootActivity;
import com.videogo.widget.TitleBar;
import com.videogo.openapi.EZConstants;
import com.videogo.util.LogUtil;

import java.util.Locale;

public class BWCSpeedTestInputActivity extends RootActivity implements View.OnClickListener {

    private static final String TAG = BWCSpeedTestInputActivity.class.getSimpleName();

    public static final String EXTRA_BWCHECK_TYPE = "EXTRA_BWCHECK_TYPE";

    private int bwCheckType; // 带宽检测类型
    private String deviceSerial; // 设备序列号
    private int cameraNo; // 通道号

    private ImageView tokenHintIv; // 提示 ImageView
    private EditText tokenEt; // 输入框 EditText
    private ImageButton tokenClearIb; // 清空 ImageButton
    private ImageView deviceHintIv; // 提示 ImageView
    private EditText deviceEt; // 输入框 EditText
    private ImageButton deviceClearIb; // 清空 ImageButton
    private TextView deviceAsteriskTv; // * TextView
    private Button startBtn; // 开始 Button

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwc_speed_test_input);

        initData();
        initTitleBar();
        initUI();
        initListener();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) { // start
            startSpeedTest();
        } else if (v.getId() == R.id.iv_token_hint) { // hint
            openHintPopupWindow(tokenHintIv, "请至open.example登录控制台，进入[云直播>数据监控>带宽检测工具]，进行获取");
        } else if (v.getId() == R.id.iv_device_hint) { // hint
            openHintPopupWindow(deviceHintIv, "IPC多目或NVR请输入通道号，IPC单目可以不用输入，默认为1通道");
        } else if (v.getId() == R.id.ib_token_clear) { // token clear
            tokenEt.setText("");
        } else if (v.getId() == R.id.ib_device_clear) { // device clear
            deviceEt.setText("");
            // The fields are reset as well as the text, so a later start with an empty box sends
            // an empty serial and channel 1 instead of the earlier values.
            deviceSerial = "";
            cameraNo = 1;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();

        // These are the same keys and defaults that BWCSpeedTestActivity uses: type 1, channel 1,
        // and a null serial when none was passed.
        bwCheckType = intent.getIntExtra(EXTRA_BWCHECK_TYPE, 1);

        deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        cameraNo = intent.getIntExtra("com.videogo.EXTRA_CAMERA_NO", 1);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        tokenHintIv.setOnClickListener(this);
        deviceHintIv.setOnClickListener(this);

        tokenClearIb.setOnClickListener(this);
        deviceClearIb.setOnClickListener(this);

        startBtn.setOnClickListener(this);

        tokenEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button follows the text length. The start button check below reads the
                // other field fresh on each edit.
                tokenClearIb.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                // For the client-upward type, a token of "abc" with an empty device box keeps
                // start disabled. Typing one device character then enables it.
                if (bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward) { // 模拟设备带宽检测
                    boolean enable = editable.length() > 0
                            && !TextUtils.isEmpty(deviceEt.getText().toString());
                    updateStartButtonState(enable);
                } else { // 云测速
                    updateStartButtonState(editable.length() > 0);
                }
            }
        });

        deviceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                deviceClearIb.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);

                // The same rule as the token watcher, seen from the other field. For other types
                // the device text has no effect on the button.
                boolean tokenEnable = !TextUtils.isEmpty(tokenEt.getText().toString());
                if (bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward) { // 模拟设备带宽检测
                    boolean enable = tokenEnable && editable.length() > 0;
                    updateStartButtonState(enable);
                } else { // 云测速
                    updateStartButtonState(tokenEnable);
                }
            }
        });
    }

    /**
     * 初始化 TitleBar
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward ?
                "模拟设备带宽检测" :
                "网络测速");
        titleBar.addBackButton(view -> onBackPressed());
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The history button opens the record screen for the current check type.
        titleBar.addRightButton(R.drawable.common_title_history, "测速记录",
                view -> BWCSpeedTestNetRecordActivity.launch(BWCSpeedTestInputActivity.this, bwCheckType));
    }

    /**
     * 初始化 UI
     */
    private void initUI() {
        tokenHintIv = findViewById(R.id.iv_token_hint);
        tokenEt = findViewById(R.id.et_token);
        tokenClearIb = findViewById(R.id.ib_token_clear);
        deviceHintIv = findViewById(R.id.iv_device_hint);
        deviceEt = findViewById(R.id.et_device);
        deviceClearIb = findViewById(R.id.ib_device_clear);
        deviceAsteriskTv = findViewById(R.id.tv_device_asterisk);
        startBtn = findViewById(R.id.btn_start);

        // A passed-in device is shown as serial@channel and locked. This runs before initListener
        // attaches the watchers, so setText here does not trigger them and the button state is
        // computed directly below.
        if (!TextUtils.isEmpty(deviceSerial)) {
            deviceEt.setText(deviceSerial + "@" + cameraNo);
            deviceEt.setEnabled(false);
        }

        boolean tokenEnable = !tokenEt.getText().toString().isEmpty();
        boolean deviceEnable = !TextUtils.isEmpty(deviceEt.getText().toString());

        tokenClearIb.setVisibility(tokenEnable ? View.VISIBLE : View.GONE);
        // The device clear button starts hidden even when the device text is prefilled. It only
        // appears after a later edit fires the watcher.
        deviceClearIb.setVisibility(View.GONE);

        if (bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward) { // 模拟设备带宽检测
            deviceAsteriskTv.setVisibility(View.VISIBLE);

            boolean enable = tokenEnable && deviceEnable;
            updateStartButtonState(enable);
        } else { // 云测速
            deviceAsteriskTv.setVisibility(View.GONE);
            updateStartButtonState(tokenEnable);
        }
    }

    /**
     * 启动带宽检测
     * @param context context
     * @param bwCheckType 带宽检测类型
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     */
    public static void launch(Context context, int bwCheckType, String deviceSerial, int cameraNo) {
        Intent intent = new Intent(context, BWCSpeedTestInputActivity.class);
        intent.putExtra(EXTRA_BWCHECK_TYPE, bwCheckType);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
        intent.putExtra("com.videogo.EXTRA_CAMERA_NO", cameraNo);
        context.startActivity(intent);
    }

    /**
     * Parses the device text. "X@2" gives serial X and channel 2. "X" gives serial X and channel
     * 1. "A@B@C" splits into three parts and "X@y" fails parseInt; both show a toast and return
     * without launching.
     */
    private void startSpeedTest() {
        String deviceInfo = deviceEt.getText().toString();
        // With an empty box the current fields are kept as they are: the intent values, or "" and
        // 1 after a clear.
        if (!TextUtils.isEmpty(deviceInfo)) {
            if (deviceInfo.contains("@")) {
                String[] deviceArray = deviceInfo.split("@");
                // String.split drops trailing empty strings, so "X@" yields one part and is
                // rejected here as well.
                if (deviceArray.length != 2) {
                    showToast("请输入正确的IPC设备信息");
                    return;
                }
                deviceSerial = deviceArray[0];
                try {
                    cameraNo = Integer.parseInt(deviceArray[1]);
                } catch (NumberFormatException ne) {
                    showToast("请输入正确的IPC设备信息");
                    return;
                }
            } else {
                deviceSerial = deviceInfo;
                cameraNo = 1;
            }
        }

        LogUtil.i(TAG, String.format(Locale.getDefault(), "bwCheckType=%s, deviceSerial=%s, cameraNo=%d",
                bwCheckType,
                deviceSerial,
                cameraNo));

        // The token is read from the field at click time and passed on as typed, without trimming.
        BWCSpeedTestActivity.launch(this, bwCheckType, tokenEt.getText().toString(), deviceSerial, cameraNo);
    }

    /**
     * 更新开始 Button 状态
     * @param enable true or false
     */
    private void updateStartButtonState(boolean enable) {
        // The enabled flag and the background drawable always change together, so the button's
        // look matches its state.
        startBtn.setEnabled(enable);
        Drawable drawable = getResources().getDrawable(enable ? R.drawable.selector_blue_8dp : R.drawable.bg_blue_8dp_disable);
        startBtn.setBackground(drawable);
    }

    public void openHintPopupWindow(View anchor, String tip) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup popupView = (ViewGroup) layoutInflater.inflate(R.layout.pop_hint, null, true);

        TextView hintTv = popupView.findViewById(R.id.tv_hint);
        hintTv.setText(tip);

        // The popup is 100 px narrower than the token field. The x offset centres it under the
        // hint icon: with an 800 px field and a 40 px icon, the width is 700 and the offset is
        // -350 + 20 = -330. Both hint icons use tokenHintIv's width for this offset.
        int popWidth = tokenEt.getWidth() - 100;
        PopupWindow resetPassPopupWindow = new PopupWindow(popupView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window is built focusable and then set non-focusable before it is shown. Together
        // with the background and outside-touchable settings, a touch outside the popup closes it.
        resetPassPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        resetPassPopupWindow.setFocusable(false);
        resetPassPopupWindow.setOutsideTouchable(true);
        resetPassPopupWindow.showAsDropDown(anchor, -popWidth / 2 + tokenHintIv.getWidth() / 2, -10);

        resetPassPopupWindow.setOnDismissListener(() -> LogUtil.i(TAG, "KEYCODE_BACK DOWN"));

        resetPassPopupWindow.update();
    }
}
