/*
 * Runs one bandwidth check through EZOpenSDK and then opens the result screen or shows a failure
 * panel in place. launch writes the intent extras that initData reads. onCreate then sets up the
 * title, views and listeners in that order, because initUI fills the view fields that initListener
 * and the SDK callback use later. The check runs on a new thread, both at start and on retry, and
 * every view change from the callback or the exception path goes through runOnUiThread. Whether
 * speedTestingRl is visible decides whether back asks to stop the check or just closes the screen.
 */
package com.oblatix.bandwidthcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.common.IOSAlertDialog;
import oblatix.ezopensdkcommon.common.RootActivity;
import com.videogo.widget.TitleBar;
import com.videogo.bandwidthcheck.EZBWCheckManager;
import com.videogo.bandwidthcheck.EZBWCheckResult;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.LogUtil;

public class BWCSpeedTestActivity extends RootActivity implements View.OnClickListener {

    private static final String TAG = BWCSpeedTestActivity.class.getSimpleName();

    private static final String EXTRA_TOKEN = "EXTRA_TOKEN";

    private int bwCheckType; // 检测类型
    private String token; // 用户凭证
    private String deviceSerial; // 设备序列号
    private int cameraNo; // 通道号

    private LinearLayout deviceLL; // 设备 Layout（有设备序列号时显示）
    private TextView deviceTv; // 设备 TextView（有设备序列号时显示）
    private Button stopBtn; // 停止 Btn
    private RelativeLayout speedTestingRl; // 检测中 RelativeLayout
    private LinearLayout speedTestFailLl; // 检测失败 LinearLayout
    private TextView speedTestFailErrorTv; // 检测失败 TextView
    private TextView speedTestFailReasonTv; // 检测失败原因 TextView
    private Button retryBtn; // 重试 Btn
    private IOSAlertDialog stopAlertDialog = null;

    /**
     * Passed unchanged to startBWCheck as its time argument on every run, including retries.
     */
    public static final int checkTime = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwc_speed_test);

        initData();
        initTitleBar();
        initUI();
        initListener();

        // The SDK call runs off the UI thread, so the views change only through the runOnUiThread
        // blocks in startClientSpeedTest and setSpeedTestFailedUI.
        new Thread(this::startClientSpeedTest).start();
    }

    @Override
    public void onBackPressed() {
        // While the testing panel is visible a check may be running, so back goes through the stop
        // dialog, whose stop button calls stopBWCheck, instead of leaving straight away.
        if (speedTestingRl.getVisibility() == View.VISIBLE) {
            showStopAlertDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_stop) { // stop
            showStopAlertDialog();
        } else if (v.getId() == R.id.btn_retry) { // retry
            // The panels switch back to testing before the new thread starts, so back again routes
            // through the stop dialog. Each retry starts a fresh thread.
            speedTestingRl.setVisibility(View.VISIBLE);
            speedTestFailLl.setVisibility(View.GONE);

            new Thread(this::startClientSpeedTest).start();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();

        // The extra keys must match those written in launch. A missing type or channel falls back
        // to 1. deviceSerial is null when no device was passed.
        bwCheckType = intent.getIntExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, 1);

        token = intent.getStringExtra(EXTRA_TOKEN);
        deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        cameraNo = intent.getIntExtra("com.videogo.EXTRA_CAMERA_NO", 1);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        stopBtn.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
    }

    /**
     * 初始化 TitleBar
     */
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        // The same type comparison picks the title in BWCSpeedTestInputActivity, so both screens
        // carry the same heading for a given check type.
        titleBar.setTitle(bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward ?
                "模拟设备带宽检测" :
                "网络测速");
        titleBar.addBackButton(view -> onBackPressed());
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * 初始化 UI
     */
    private void initUI() {
        deviceLL = findViewById(R.id.ll_device);
        deviceTv = findViewById(R.id.tv_device);

        stopBtn = findViewById(R.id.btn_stop);

        speedTestingRl = findViewById(R.id.rl_speed_testing);

        speedTestFailLl = findViewById(R.id.ll_speed_test_fail);
        speedTestFailErrorTv = findViewById(R.id.tv_speed_test_fail_error);
        speedTestFailReasonTv = findViewById(R.id.tv_speed_test_fail_reason);

        retryBtn = findViewById(R.id.btn_retry);

        // The device row appears only with a non-empty serial and shows it as serial@channel, e.g.
        // serial X and channel 2 give "X@2".
        if (!TextUtils.isEmpty(deviceSerial)) {
            deviceLL.setVisibility(View.VISIBLE);
            deviceTv.setText(deviceSerial + "@" + cameraNo);
        } else {
            deviceLL.setVisibility(View.GONE);
        }
    }

    /**
     * 启动带宽检测
     * @param context context
     * @param bwCheckType 带宽检测类型
     * @param token 用户凭证
     * @param deviceSerial 设备序列号
     * @param cameraNo 通道号
     */
    public static void launch(Context context, int bwCheckType, String token, String deviceSerial, int cameraNo) {
        // These keys are the ones initData reads back. deviceSerial may be null or empty for a
        // check without a device.
        Intent intent = new Intent(context, BWCSpeedTestActivity.class);
        intent.putExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, bwCheckType);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
        intent.putExtra("com.videogo.EXTRA_CAMERA_NO", cameraNo);
        context.startActivity(intent);
    }

    /**
     * 开始带宽检测
     */
    private void startClientSpeedTest() {
        try {
            // startBWCheck receives the type, serial, channel, checkTime and token. Results come
            // back through the callback, and failures before that surface as BaseException below.
            EZOpenSDK.getInstance().startBWCheck(bwCheckType, deviceSerial, cameraNo, checkTime, token, new EZBWCheckManager.EZBWCheckResultCallback() {
                @Override
                public void onBWCheckResult(EZBWCheckResult result) {
                    super.onBWCheckResult(result);
                    int code = result.result;
                    // Only result code 0 counts as success and leads to the result screen. Every
                    // other code ends in the failure panel with that code.
                    if (code == 0) { // 只筛选出速率可用的跳转
                        LogUtil.i(TAG, "startClientSpeedTest success");
                        runOnUiThread(() -> {
                            // A stop prompt still on screen is closed first so no dialog is left
                            // on an activity that is about to finish.
                            if (stopAlertDialog != null && stopAlertDialog.isShowing()) {
                                stopAlertDialog.dismiss();
                            }
                            BWCSpeedTestResultActivity.launch(BWCSpeedTestActivity.this, result, true);
                            finish();
                        });
                    } else {
                        // Non-zero codes get a fixed message. setSpeedTestFailedUI posts to the UI
                        // thread itself, so it is called directly from the callback.
                        setSpeedTestFailedUI(code, "网络异常，请稍后重试");
                    }
                }
            });
        } catch (BaseException e) {
            e.printStackTrace();
            runOnUiThread(()->{
                // Error 400902 ends the screen with a toast instead of the failure panel. Any
                // other SDK error shows its own code and description, which keeps the retry button
                // reachable.
                if (e.getErrorInfo().errorCode == 400902) {
                    showToast("账号凭证失效，请联系服务商重新提供");
                    finish();
                } else {
                    ErrorInfo errorInfo = e.getErrorInfo();
                    setSpeedTestFailedUI(errorInfo.errorCode, errorInfo.description);
                }
            });
        }
    }

    /**
     * Callable from any thread, because all view work is posted with runOnUiThread. It hides the
     * testing panel, which also makes back close the screen directly.
     */
    private void setSpeedTestFailedUI(int errorCode, String description) {
        LogUtil.e(TAG, "startClientSpeedTest failed");
        runOnUiThread(() -> {
            speedTestFailLl.setVisibility(View.VISIBLE);
            speedTestingRl.setVisibility(View.GONE);

            speedTestFailErrorTv.setText("检测失败，错误码：" + errorCode);
            speedTestFailReasonTv.setText(description);
        });
    }

    /**
     * Any dialog already shown is dismissed first, so repeated stop or back presses never stack
     * prompts. The dialog cannot be cancelled, so only its two buttons close it: cancel just
     * closes it, and stop calls stopBWCheck and finishes.
     */
    public void showStopAlertDialog() {
        if (stopAlertDialog != null && stopAlertDialog.isShowing()) {
            stopAlertDialog.dismiss();
        }

        stopAlertDialog = new IOSAlertDialog.Builder(BWCSpeedTestActivity.this)
                .setMessage(R.string.bwc_stop_speed_test_tip)
                .setNegativeButton(
                        R.string.bwc_dialog_cancel, null)
                .setPositiveButton(
                        R.string.bwc_dialog_stop, view -> {
                            EZOpenSDK.getInstance().stopBWCheck();
                            finish();
                        })
                .setCancelable(false).show();
    }
}
