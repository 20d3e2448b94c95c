/*
 * Lets the user choose between two bandwidth-check modes, optionally carrying a device serial and
 * camera number from the launch intent through to BWCSpeedTestInputActivity. onCreate reads the
 * extras, builds the title bar and row click handlers, then checks the fine location permission. A
 * denial opens a dialog whose positive button goes to the app's system settings page, and onResume
 * rechecks once on return. Back handling depends on the serial: with one the screen just closes,
 * without one a second press within two seconds exits the app.
 */
package com.oblatix.bandwidthcheck;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblatix.common.IOSAlertDialog;
import oblatix.ezopensdkcommon.common.RootActivity;
import com.videogo.widget.TitleBar;
import com.videogo.openapi.EZConstants;

import java.util.ArrayList;
import java.util.List;

public class BWCToolSelectActivity extends RootActivity implements View.OnClickListener {
    private static final String TAG = BWCToolSelectActivity.class.getSimpleName();

    private RelativeLayout bwcNetRL, bwcDeviceRL;
    /**
     * Null or empty when launched without extras, which hides the title back button and turns back
     * presses into the double-press exit.
     */
    private String        deviceSerial;
    private int           cameraNo;

    /**
     * Set just before opening system settings so that the next onResume rechecks the permission
     * once and then clears it.
     */
    private boolean isFromPermissionSetting;
    /**
     * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
     * can never exit.
     */
    private long    mLastPressTimeMs = 0;

    public BWCToolSelectActivity() {
    }

    /**
     * 不带设备信息启动
     *
     * @param context
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, BWCToolSelectActivity.class);
        context.startActivity(intent);
    }

    /**
     * 带设备序列号和通道号启动
     *
     * @param context
     * @param deviceSerial
     * @param cameraNo
     */
    public static void launch(Context context, String deviceSerial, int cameraNo) {
        Intent intent = new Intent(context, BWCToolSelectActivity.class);
        // These extra keys must match the ones initData reads back.
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceSerial);
        intent.putExtra("com.videogo.EXTRA_CAMERA_NO", cameraNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwc_tool_select);
        initData();
        // initData must run first because the title bar's back button depends on deviceSerial.
        initTitleBar();
        initUI();
        checkPermissions();
    }

    /**
     * 申请权限
     */
    public void checkPermissions() {
        checkAndRequestPermission();
    }

    private void afterHasPermission() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1000 matches the code passed to requestPermissions; any other code, or any denied entry,
        // shows the settings dialog instead.
        if (requestCode == 1000 && hasAllPermissionsGranted(grantResults)) {
            afterHasPermission();
        } else {
            try {
                showPermissionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFromPermissionSetting) {
            checkPermissions();
            isFromPermissionSetting = false;
        }
    }

    /**
     * 检查并请求未授权的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> needPermissionsList = new ArrayList<>();
        // Only fine location is checked, so when it is already granted the list stays empty and no
        // request is sent.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needPermissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (needPermissionsList.size() == 0) {
            afterHasPermission();
        } else {
            String array[] = new String[needPermissionsList.size()];
            needPermissionsList.toArray(array);
            requestPermissions(array, 1000);
        }
    }

    /**
     * 是否有全部的权限
     *
     * @param grantResults 权限结果
     * @return 是否有权限
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Returns false at the first denied entry; an empty array yields true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示权限弹窗
     */
    private void showPermissionDialog() {
        new IOSAlertDialog.Builder(this).setMessage(R.string.bwc_permission_dialog_message)
                .setNegativeButton(
                        R.string.bwc_dialog_cancel, null
                )
                .setPositiveButton(
                        R.string.bwc_permission_dialog_go_settings, v -> {
                            isFromPermissionSetting = true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The "package:" URI points the settings screen at this app's own
                            // details page.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                ).setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        // A supplied serial means this screen was opened for a specific device, so back closes it
        // instead of exiting the app.
        if (!TextUtils.isEmpty(deviceSerial)) {
            finish();
        } else {
            checkExit();
        }
    }

    private void checkExit() {
        // For example, a first press at 10000 ms stores that time; a press at 11500 ms is 1500 ms
        // later and exits, while one at 12500 ms is 2500 ms later and only shows the hint again
        // and restarts the window.
        if (mLastPressTimeMs > 0 && (System.currentTimeMillis() - mLastPressTimeMs) < 2 * 1000) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.app_closed), Toast.LENGTH_LONG)
                    .show();
            exitApp();
        } else {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            mLastPressTimeMs = System.currentTimeMillis();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        deviceSerial = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        // Defaults to 1 when the extra is absent.
        cameraNo = intent.getIntExtra("com.videogo.EXTRA_CAMERA_NO", 1);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("带宽检测工具");
        if (!TextUtils.isEmpty(deviceSerial)) {
            titleBar.addBackButton(v -> finish());
        }
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initUI() {
        bwcDeviceRL = findViewById(R.id.rl_bwc_device);
        bwcNetRL = findViewById(R.id.rl_bwc_net);
        bwcDeviceRL.setOnClickListener(this);
        bwcNetRL.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_bwc_device) {
            // The device row requests upward checking only.
            BWCSpeedTestInputActivity.launch(this, EZConstants.EZBWCheckType.EZBWCheckClientUpward, deviceSerial,
                    cameraNo);

        } else if (id == R.id.rl_bwc_net) {
            // The net row combines the upward and downward flags with bitwise OR to request both
            // directions.
            BWCSpeedTestInputActivity.launch(this,
                    EZConstants.EZBWCheckType.EZBWCheckClientUpward | EZConstants.EZBWCheckType.EZBWCheckClientDownward,
                    deviceSerial,
                    cameraNo);
        }
    }
}
