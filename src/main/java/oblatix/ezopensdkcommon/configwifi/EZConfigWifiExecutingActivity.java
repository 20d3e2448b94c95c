/*
 * Runs a device's Wi-Fi configuration over its hotspot and shows each step: the phone must be on
 * the device hotspot, then a config token is fetched, the Wi-Fi and token are sent to the device,
 * and the platform is asked whether the device is now bound. A failed step shows its reason and
 * a retry button.
 */
package oblatix.ezopensdkcommon.configwifi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatix.http.exception.EzConfigWifiException;
import com.oblatix.http.model.DeviceTokenInfo;
import com.oblatix.sdk.configwifi.WiFiUtils;
import com.oblatix.sdk.configwifi.touchAp.GetTokenCallback;
import com.oblatix.sdk.configwifi.touchAp.QueryPlatformBindStatusCallback;
import com.oblatix.sdk.configwifi.touchAp.StartNewApConfigCallback;
import com.videogo.EzvizApplication;
import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.CircularProgressView;
import oblatix.ezopensdkcommon.common.RootActivity;
import oblatix.ezopensdkcommon.common.StepProgressBar;

/**
 * Drives a three-step Wi-Fi configuration over the device hotspot and mirrors it in a step bar, a
 * circular progress and a status text. start checks that the phone is on the hotspot named in the
 * intent, then fetches a token. On success, send passes the token, the Wi-Fi credentials and the
 * register URL to the device, and its response calls queryBind, which asks the platform whether
 * the device with the intent's serial is bound. Each SDK callback posts back to the UI thread, and
 * any error stops the chain with a reason and a retry button.
 */
public class EZConfigWifiExecutingActivity extends RootActivity {
    private static final int STEPS = 3;

    private StepProgressBar steps;
    private CircularProgressView progress;
    private TextView statusTv;
    private View retryBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.configWifiExecuting);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("设备配网");
        titleBar.addBackButton(v -> onBackPressed());
        steps = findViewById(IdIds.configSteps);
        progress = findViewById(IdIds.configProgress);
        statusTv = findViewById(IdIds.configStatusTv);
        retryBtn = findViewById(IdIds.configRetryBtn);
        // Retry restarts the whole chain, including the hotspot check and a fresh token.
        retryBtn.setOnClickListener(v -> start());
        start();
    }

    private void step(int done, String status) {
        steps.setCurrentStep(done);
        // An integer percentage: step 1 gives 100 / 3 = 33, step 2 gives 66, and STEPS gives 100.
        progress.setProgress(done * 100 / STEPS);
        statusTv.setText(status);
    }

    private void fail(String reason) {
        statusTv.setText(reason);
        retryBtn.setVisibility(View.VISIBLE);
    }

    private void start() {
        // Hidden on every start, so it shows again only after a new failure.
        retryBtn.setVisibility(View.GONE);
        String hotspot = getIntent().getStringExtra("device_hotspot_ssid");
        // Compares the current Wi-Fi SSID with the hotspot SSID from the intent; on a mismatch the
        // message gives the user the hotspot name and password to join.
        if (!hotspot.equals(WiFiUtils.getCurrentWifiSsid(this))) {
            step(0, "");
            fail("请先连接设备热点 " + hotspot + "，密码 " + getIntent().getStringExtra("device_hotspot_password"));
            return;
        }
        step(0, "正在获取配网令牌…");
        EzvizApplication.getOpenSDK().getNewApConfigToken(new GetTokenCallback() {
            @Override
            public void onSuccess(DeviceTokenInfo info) {
                // View updates are posted with runOnUiThread so they happen on the main thread,
                // whichever thread the SDK calls back on.
                runOnUiThread(() -> send(info));
            }

            @Override
            public void onError(EzConfigWifiException ex) {
                runOnUiThread(() -> fail("获取配网令牌失败(" + ex.errorCode + ")"));
            }
        });
    }

    private void send(DeviceTokenInfo info) {
        step(1, "正在发送Wi-Fi信息…");
        EzvizApplication.getOpenSDK().startNewApConfigWithToken(info.token, getIntent().getStringExtra("wifi_ssid"),
                getIntent().getStringExtra("wifi_password"), info.registerUrl, new StartNewApConfigCallback() {
                    @Override
                    public void onResponse(int errorCode, String errorMsg) {
                        // The response moves on to the bind query whatever errorCode it carries;
                        // only onError stops the chain here.
                        runOnUiThread(() -> queryBind());
                    }

                    @Override
                    public void onError(EzConfigWifiException ex) {
                        runOnUiThread(() -> fail("设备未接受Wi-Fi信息(" + ex.errorCode + ")：" + ex.message));
                    }
                });
    }

    private void queryBind() {
        step(2, "正在查询绑定状态…");
        EzvizApplication.getOpenSDK().queryPlatformBindStatus(getIntent().getStringExtra("SerialNo"),
                new QueryPlatformBindStatusCallback() {
                    @Override
                    public void onSuccess(boolean bind) {
                        runOnUiThread(() -> {
                            // Only a bound device completes all steps; an unbound one leaves the
                            // retry button showing.
                            if (bind) {
                                step(STEPS, "配网成功，设备已绑定");
                            } else {
                                fail("设备尚未绑定");
                            }
                        });
                    }

                    @Override
                    public void onError(EzConfigWifiException ex) {
                        runOnUiThread(() -> fail("查询绑定状态失败(" + ex.errorCode + ")"));
                    }
                });
    }
}
