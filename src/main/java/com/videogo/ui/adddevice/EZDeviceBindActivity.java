/*
 * Adds a device by its serial and verify code: the user picks the Wi-Fi the device is to join from
 * the Wi-Fi list and enters its password (remembered per Wi-Fi), then goes on to the device
 * hotspot page, which starts the configuration that binds the device.
 */
package com.videogo.ui.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;
import oblatix.ezopensdkcommon.configwifi.EZWiFiListActivity;
import oblatix.ezopensdkcommon.configwifi.ManualInputDeviceHotspotInfoActivity;
import oblatix.ezopensdkcommon.configwifi.WifiPasswordStore;

@Route(path = "/app/add/EZDeviceBindActivity")
public class EZDeviceBindActivity extends RootActivity {
    /**
     * Request code for the Wi-Fi list; onActivityResult acts only on this code together with
     * RESULT_OK and non-null data.
     */
    private static final int REQUEST_WIFI = 1;

    private EditText serialEt, verifyCodeEt, wifiPwdEt;
    private TextView wifiTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.deviceBind);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("添加设备");
        titleBar.addBackButton(v -> onBackPressed());
        serialEt = findViewById(IdIds.bindSerialEt);
        verifyCodeEt = findViewById(IdIds.bindVerifyCodeEt);
        wifiTv = findViewById(IdIds.bindWifiTv);
        wifiPwdEt = findViewById(IdIds.bindWifiPwdEt);
        // The Wi-Fi is chosen from the list page, never typed, and the page's result fills wifiTv.
        wifiTv.setOnClickListener(v -> startActivityForResult(new Intent(this, EZWiFiListActivity.class), REQUEST_WIFI));
        findViewById(IdIds.bindNextBtn).setOnClickListener(v -> next());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WIFI && resultCode == RESULT_OK && data != null) {
            // The chosen SSID fills the label, and the password field is set to the one saved for
            // that SSID. When none is saved, the field is cleared, so a password from another
            // network is not kept.
            String ssid = data.getStringExtra("ssid");
            wifiTv.setText(ssid);
            String saved = WifiPasswordStore.getPassword(this, ssid);
            wifiPwdEt.setText(saved == null ? "" : saved);
        }
    }

    private void next() {
        String serial = serialEt.getText().toString().trim();
        // The SSID is whatever text wifiTv shows, as set from the list result.
        String ssid = wifiTv.getText().toString();
        String password = wifiPwdEt.getText().toString();
        // Checks run in the order serial, Wi-Fi, password, and only the first missing one gets a
        // toast; the verify code may be empty.
        if (TextUtils.isEmpty(serial)) {
            showToast("请输入设备序列号");
        } else if (TextUtils.isEmpty(ssid)) {
            showToast("请选择Wi-Fi");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入Wi-Fi密码");
        } else {
            // The password is saved before leaving, so picking the same Wi-Fi again fills it in.
            // The hotspot page gets the serial, verify code, SSID and password under these extra
            // keys.
            WifiPasswordStore.savePassword(this, ssid, password);
            startActivity(new Intent(this, ManualInputDeviceHotspotInfoActivity.class)
                    .putExtra("SerialNo", serial)
                    .putExtra("very_code", verifyCodeEt.getText().toString().trim())
                    .putExtra("wifi_ssid", ssid)
                    .putExtra("wifi_password", password));
        }
    }
}
