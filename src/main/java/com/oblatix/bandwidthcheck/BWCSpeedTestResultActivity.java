/*
 * Shows one bandwidth-check result, can add it to a capped history, and can save a screenshot of
 * the report to the gallery. launch puts the result and an isFromSpeedTest flag in the intent.
 * onCreate reads them and fills the views for either a client test (upload and download) or a
 * device test (upload only). When the flag is set, it also stores the result with the current
 * network label in shared preferences. The save button checks permissions chosen by Android
 * version, then renders resultLayout to a bitmap and writes it through MediaStore or a public
 * file. If permission is denied, a dialog can open app settings, and onResume repeats the check on
 * return.
 */
package com.oblatix.bandwidthcheck;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatix.common.IOSAlertDialog;
import oblatix.ezopensdkcommon.common.RootActivity;
import com.videogo.widget.TitleBar;
import com.videogo.util.Utils;
import com.oblatix.sdk.configwifi.WiFiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatix.sdk.configwifi.BaseUtil;
import com.videogo.bandwidthcheck.EZBWCheckResult;
import com.videogo.openapi.EZConstants;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 测速结果
 */
public class BWCSpeedTestResultActivity extends RootActivity implements View.OnClickListener {

    /**
     * Intent key for the Parcelable result. BWCSpeedTestNetRecordActivity reaches it through
     * launch.
     */
    public static final String EXTRA_BWC_RESULT = "EXTRA_BWC_RESULT";
    private static final String TAG = BWCSpeedTestResultActivity.class.getSimpleName();

    /**
     * Intent key for the flag that marks a fresh speed test rather than a history entry. It
     * decides where the network label comes from and whether the result is cached.
     */
    public static final String EXTRA_BWC_FROM = "EXTRA_BWC_FROM";

    /**
     * Request code matched in onRequestPermissionsResult to recognise this page's permission
     * request.
     */
    private static final int BWC_REQUEST_CODE = 1000;

    private EZBWCheckResult bwCheckResult;
    private boolean isFromSpeedTest;
    /**
     * Set when the permission dialog sends the user to app settings, so onResume knows to retry
     * the save once.
     */
    private boolean isFromPermissionSetting;


    private TextView resultTitleTv;
    private TextView deviceTv;
    private Button picSaveBtn;
    /**
     * Root of the report area. This is the view rendered into the saved image.
     */
    private LinearLayout resultLayout;

    private LinearLayout clientResultLayout;
    private TextView clientUpwardTv;
    private TextView clientDownwardTv;
    private TextView clientLossTv;
    private TextView clientLatencyTv;
    private TextView clientUpwardRefTv;
    private TextView clientDownwardRefTv;

    private LinearLayout deviceResultLayout;
    private TextView deviceUpwardTv;
    private TextView deviceLossTv;
    private TextView deviceLatencyTv;
    private TextView deviceUpwardRefTv;

    private TextView netTv;
    private TextView ispTv;
    private TextView ipTv;
    private TextView timeTv;

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("测试报告");
        titleBar.addBackButton(v -> onBackPressed());
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void initData() {
        Intent intent = getIntent();
        // initUI reads fields of bwCheckResult, so callers must supply this extra.
        if (intent.getParcelableExtra(EXTRA_BWC_RESULT) != null) {
            bwCheckResult = intent.getParcelableExtra(EXTRA_BWC_RESULT);
            LogUtil.i(TAG, "initData bwCheckResult = " + bwCheckResult);
        }
        // Defaults to false, so a launch without the flag is treated as a history view.
        isFromSpeedTest = intent.getBooleanExtra(EXTRA_BWC_FROM, false);
    }

    private void initUI() {
        resultTitleTv = findViewById(R.id.tv_result_title);
        deviceTv = findViewById(R.id.tv_device);
        picSaveBtn = findViewById(R.id.btn_pic_save);
        picSaveBtn.setOnClickListener(this);

        resultLayout = findViewById(R.id.ll_result);

        clientResultLayout = findViewById(R.id.ll_client_result);
        clientUpwardTv = findViewById(R.id.tv_client_upward);
        clientDownwardTv = findViewById(R.id.tv_client_downward);
        clientLossTv = findViewById(R.id.tv_client_loss);
        clientLatencyTv = findViewById(R.id.tv_client_latency);
        clientUpwardRefTv = findViewById(R.id.tv_client_upward_ref);
        clientDownwardRefTv = findViewById(R.id.tv_client_downward_ref);

        deviceResultLayout = findViewById(R.id.ll_device_result);
        deviceUpwardTv = findViewById(R.id.tv_device_upward);
        deviceLossTv = findViewById(R.id.tv_device_loss);
        deviceLatencyTv = findViewById(R.id.tv_device_latency);
        deviceUpwardRefTv = findViewById(R.id.tv_device_upward_ref);

        netTv = findViewById(R.id.tv_net);
        ispTv = findViewById(R.id.tv_isp);
        ipTv = findViewById(R.id.tv_ip);
        timeTv = findViewById(R.id.tv_time);

        // A fresh test shows the device's current network. A history entry shows the name stored
        // when updateBWCheckResultCache cached it.
        if (isFromSpeedTest) {
            updateNetworkInfo();
        } else {
            netTv.setText(bwCheckResult.networkName);
        }


        int bwCheckType = bwCheckResult.checkType;
        // checkType is a bit mask. The page treats a result as a client test only when both the
        // upward and downward bits are set; anything else, including upward alone, is shown as a
        // device test.
        boolean isClientBWCheck =
                (bwCheckType & EZConstants.EZBWCheckType.EZBWCheckClientUpward) > 0 &&
                        (bwCheckType & EZConstants.EZBWCheckType.EZBWCheckClientDownward) > 0;
        if (isClientBWCheck) {
            resultTitleTv.setText("网络");
            // Copies the label already set on netTv, so this must come after the network branch
            // above.
            deviceTv.setText(netTv.getText().toString());
            clientResultLayout.setVisibility(View.VISIBLE);
            deviceResultLayout.setVisibility(View.GONE);
            // Speeds show with one decimal place. Loss and latency use %d, which needs integral
            // fields.
            clientUpwardTv.setText(String.format("%.1f", bwCheckResult.uploadSpeed));
            clientDownwardTv.setText(String.format("%.1f", bwCheckResult.downloadSpeed));
            clientLossTv.setText(String.format("%d", bwCheckResult.loss));
            clientLatencyTv.setText(String.format("%d", bwCheckResult.latency));

            // Html.fromHtml turns the font tags built by getTestRefRichText into styled text.
            clientUpwardRefTv.setText(Html.fromHtml(getTestRefRichText("上行", bwCheckResult.uploadSpeed)));
            clientDownwardRefTv.setText(Html.fromHtml(getTestRefRichText("下行", bwCheckResult.downloadSpeed)));

        } else {
            resultTitleTv.setText("设备");
            deviceTv.setText(bwCheckResult.deviceSerial + "@" + bwCheckResult.cameraNo);
            clientResultLayout.setVisibility(View.GONE);
            deviceResultLayout.setVisibility(View.VISIBLE);
            deviceUpwardTv.setText(String.format("%.1f", bwCheckResult.uploadSpeed));
            deviceLossTv.setText(String.format("%d", bwCheckResult.loss));
            deviceLatencyTv.setText(String.format("%d", bwCheckResult.latency));

            deviceUpwardRefTv.setText(Html.fromHtml(getTestRefRichText("上行", bwCheckResult.uploadSpeed)));
        }
        ispTv.setText(bwCheckResult.isp);
        ipTv.setText(bwCheckResult.exIp);
        timeTv.setText(bwCheckResult.checkTime);
    }

    /**
     * 获取测速结果参考富文本
     *
     * @param speed 测速结果
     * @param label 上行/下行
     * @return 测速结果参考富文本
     */
    private String getTestRefRichText(String label, float speed) {
        // Divides by 8 and rounds to a whole number shown with an M suffix. For example, speed 20
        // gives 2.5, rounded to 3, shown as 3M. There is no lower clamp here, so speed 3 gives
        // 0.375, which shows as 0M.
        int calcMbps = Math.round(speed / 8);
        StringBuffer speedStr = new StringBuffer(calcMbps + "M");
        // The tier uses the same speed/8 rounding, so the number and the tier agree except where
        // getQualityText raises 0 to 1.
        String qualityStr = getQualityText(speed);
        StringBuffer refStrBuffer = new StringBuffer();
        refStrBuffer.append("<font color='#2C2C2C' style='font-weight:bold'>" + label + "带宽：</font>");
        refStrBuffer.append("本次测试结果相当于 ");
        refStrBuffer.append("<font color='#407AFF' style='font-weight:bold'>" + speedStr + "</font>");
        refStrBuffer.append(" 带宽，可以支撑");
        refStrBuffer.append("<font color='#407AFF' style='font-weight:bold'>" + qualityStr + "</font>");
        refStrBuffer.append(" 视频通道" + label + "宽带");
        return refStrBuffer.toString();
    }

    private String getQualityText(float speed) {
        // Same conversion as getTestRefRichText, then raised to at least 1 so very small speeds
        // still map to the lowest tier.
        int calcMbps = Math.round(speed / 8);
        if (calcMbps < 1) {
            calcMbps = 1;
        }
        String qualityStr;
        // Upper bounds are inclusive: 1–2 gives 480P, 3–4 gives 720P, 5–8 gives 1080P, 9–12 gives
        // 2K, and above 12 gives 4K. For example, speed 20 becomes 3 and maps to 720P; speed 100
        // becomes 12.5, rounded to 13, and maps to 4K.
        if (calcMbps <= 2) {
            qualityStr = "标清(480P)";
        } else if (calcMbps <= 4) {
            qualityStr = "高清(720P)";
        } else if (calcMbps <= 8) {
            qualityStr = "超清(1080P)";
        } else if (calcMbps <= 12) {
            qualityStr = "2K";
        } else {
            qualityStr = "4K";
        }
        return qualityStr;
    }


    private void updateNetworkInfo() {
        // 网络信息
        String ssid = WiFiUtils.getCurrentWifiSsid(this);
        // Falls back to a second SSID source when the first returns an empty or placeholder value.
        if (!isValidWifiSSID(ssid)){
            ssid = BaseUtil.getWifiSSID(this);
        }
        String networkType = Utils.getNetworkType(this);
        // Wi-Fi with a usable SSID shows name(Wi-Fi), and Wi-Fi without one shows a generic Wi-Fi
        // label. Any other type string from Utils.getNetworkType is shown unchanged.
        if ("Wi-Fi".equals(networkType) && isValidWifiSSID(ssid)) {
            ssid += "(Wi-Fi)";
            networkType = ssid;
        } else if ("Wi-Fi".equals(networkType)) {
            networkType = "Wi-Fi网络";
        }
        netTv.setText(networkType);
    }

    private boolean isValidWifiSSID(String ssid) {
        // Android reports <unknown ssid> when the SSID cannot be read, so that value counts as
        // invalid, like null or empty.
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equalsIgnoreCase(ssid)) {
            return false;
        }
        return true;
    }




    /**
     * Puts the current result at the front of the stored JSON list for its key, keeping at most 20
     * entries with the newest first.
     */
    private void updateBWCheckResultCache() {
        // 缓存测速结果
        int bwCheckType = bwCheckResult.checkType;
        // Same key mapping as the history page: only an exact ClientUpward type goes under the
        // device key.
        String spKey = bwCheckType == EZConstants.EZBWCheckType.EZBWCheckClientUpward
                ? "SP_BWCHECK_RESULT_DEVICE"
                : "SP_BWCHECK_RESULT_CLIENT";
        SharedPreferences sp = getSharedPreferences("SP_BWCHECK_RESULT", Context.MODE_PRIVATE);
        String defaultStr = "";
        String resultStr = sp.getString(spKey, defaultStr);
        Gson gson = new Gson();
        TypeToken<List<EZBWCheckResult>> typeToken = new TypeToken<List<EZBWCheckResult>>() {
        };
        Type type = typeToken.getType();
        List<EZBWCheckResult> listResult = gson.fromJson(resultStr, type);
        if (listResult == null) {
            listResult = new ArrayList<>();
        }
        // Drops the last, oldest entry before inserting so the list never exceeds 20. For example,
        // 20 stored become 19, then 20 again after the add.
        if (listResult.size() >= 20) {
            listResult.remove(listResult.size() - 1);
        }
        // Saves the label now on screen, which is why onCreate calls this only after initUI has
        // filled netTv. The history page later shows this value as the row title.
        bwCheckResult.networkName = netTv.getText().toString();
        listResult.add(0, bwCheckResult);
        resultStr = gson.toJson(listResult);
        // apply writes to disk in the background, but the in-memory preferences hold the new list
        // at once.
        sp.edit().putString(spKey, resultStr).apply();
    }

    /**
     * Passing true both takes the network label from the live connection and adds the result to
     * the cache. The history page passes false.
     */
    public static void launch(Context context, EZBWCheckResult result, boolean isFromSpeedTest) {
        Intent intent = new Intent(context, BWCSpeedTestResultActivity.class);
        intent.putExtra(EXTRA_BWC_RESULT, result);
        intent.putExtra(EXTRA_BWC_FROM, isFromSpeedTest);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwc_speed_result);
        initTitleBar();
        // initData must come before initUI, which reads bwCheckResult and isFromSpeedTest.
        initData();
        initUI();

        if (isFromSpeedTest) {
            updateBWCheckResultCache();
        }
    }

    /**
     * 截图并保存到相册
     */
    public void checkPermissions() {
        checkAndRequestPermission();
    }

    @TargetApi(23)
    private void checkAndRequestPermission() {
        // Collects only permissions not yet granted, and the set depends on API level. API 33 and
        // up asks for none, since MediaStore takes the image without one, 29–32 asks for both read
        // and write external storage, and lower levels ask for write only.
        List<String> lacksPermissionList = new ArrayList<>();
        // 根据Android版本准备对应的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ (API 29+) 使用分区存储
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lacksPermissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lacksPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            // Android 9 及以下版本
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                lacksPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        // With nothing missing, the save runs at once with no prompt.
        if (lacksPermissionList.size() == 0) {
            afterHasPermission();
        } else {
            String[] permissions = new String[lacksPermissionList.size()];
            lacksPermissionList.toArray(permissions);
            requestPermissions(permissions, BWC_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request (no results) is a cancellation and changes nothing.
        if (grantResults.length == 0) return;
        // Any other request code, or any denial, goes to the dialog branch.
        if (requestCode == BWC_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            afterHasPermission();
        } else {
            try {
                // An exception while showing the dialog is only printed.
                showPermissionDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // -1 is PackageManager.PERMISSION_DENIED.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void afterHasPermission() {
        captureAndSaveView();
    }

    /**
     * 截图并保存到相册
     */
    private void captureAndSaveView() {
        try {
            // 开启View的绘图缓存
            resultLayout.setDrawingCacheEnabled(true);
            // Renders the layout as it looks now. The cache is copied with Bitmap.createBitmap
            // before caching is turned off, since turning it off releases the cached bitmap.
            resultLayout.buildDrawingCache();
            
            // 获取View的Bitmap
            Bitmap bitmap = Bitmap.createBitmap(resultLayout.getDrawingCache());
            
            // 关闭View的绘图缓存
            resultLayout.setDrawingCacheEnabled(false);
            
            if (bitmap != null) {
                // 保存Bitmap到相册
                saveBitmapToGallery(bitmap);
            } else {
                Toast.makeText(this, "截图失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception while capturing ends here with a failure toast, and nothing is saved.
            LogUtil.e(TAG, "capture view error: " + e.getMessage());
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void saveBitmapToGallery(Bitmap bitmap) {
        // The millisecond timestamp keeps file names distinct between saves.
        String fileName = "带宽测试报告_" + System.currentTimeMillis() + ".jpg";
        
        // API 29 and up writes through MediaStore. Older versions write a file under the public
        // Pictures folder and trigger a media scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ (API 29+) 使用MediaStore API
            saveBitmapToMediaStore(bitmap, fileName);
        } else {
            // Android 9 及以下版本
            saveBitmapToExternalStorage(bitmap, fileName);
        }
    }
    
    private void saveBitmapToMediaStore(Bitmap bitmap, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // Puts the image in DCIM/Screenshots.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + Environment.DIRECTORY_SCREENSHOTS);
        
        // When insert returns null, nothing is written and no toast is shown.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                // Quality 100 is the highest JPEG quality. If compress returns false, no message
                // is shown.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "save to media store error: " + e.getMessage());
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    private void saveBitmapToExternalStorage(Bitmap bitmap, String fileName) {
        File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File appDir = new File(picturesDir, "带宽测试");
        if (!appDir.exists()) {
            // If the folder cannot be created, the FileOutputStream below throws and the catch
            // shows the failure toast.
            appDir.mkdirs();
        }
        
        File imageFile = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                // 通知媒体库更新
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imageFile);
                mediaScanIntent.setData(contentUri);
                // On these older versions the scan broadcast makes the new file show up in gallery
                // apps.
                sendBroadcast(mediaScanIntent);
                
                Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "save to external storage error: " + e.getMessage());
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }


    private void showPermissionDialog() {
        new IOSAlertDialog.Builder(this)
                .setMessage(R.string.bwc_permission_dialog_message)
                .setNegativeButton(R.string.bwc_dialog_cancel, null)
                .setPositiveButton(R.string.bwc_permission_dialog_go_settings, v -> {
                    // 去设置
                    isFromPermissionSetting = true;
                    // Opens this app's system settings page. The flag set just before makes
                    // onResume retry the save when the user comes back.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the check once per settings visit, then clears the flag so ordinary resumes do
        // nothing.
        if (isFromPermissionSetting) {
            checkPermissions();
            isFromPermissionSetting = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the save button is registered with this listener.
        if (id == R.id.btn_pic_save) {
            checkPermissions();
        }
    }
}
