/*
 * Test screen "设备发现" opened from the test menu: lists the devices that the LAN device SDK finds
 * on the local network. Picking one asks for its user name and password, logs in to it directly
 * and opens EZLanRealPlayActivity on its first channel with the login id.
 */
package com.videogo.ui.landevice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZLanDeviceListActivity extends RootActivity {

    /**
     * The devices found by the search, kept in the same order as the list rows so that a clicked
     * row's position picks its device here.
     */
    private List<EZHCNetDeviceSDK.LanDevice> mDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTest);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("设备发现");
        titleBar.addBackButton(v -> finish());

        // The search runs once, when the screen is created; the list is not refreshed afterwards.
        mDevices = EZHCNetDeviceSDK.getInstance().searchDevices();
        List<String> rows = new ArrayList<>();
        for (EZHCNetDeviceSDK.LanDevice device : mDevices) {
            // Each row shows the serial, two spaces, then ip:port.
            rows.add(device.serial + "  " + device.ip + ":" + device.port);
        }
        ListView listView = findViewById(IdIds.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The row position indexes mDevices directly, because the rows were built from it in
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> showLoginDialog(mDevices.get(position)));
    }

    private void showLoginDialog(EZHCNetDeviceSDK.LanDevice device) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(LayoutIds.dialog_input);
        ((TextView) dialog.findViewById(IdIds.dialog_title)).setText(device.serial);
        LinearLayout content = dialog.findViewById(IdIds.dialog_content);
        // The two input fields are created in code and added to the dialog's content area; the
        // user name starts as "admin" and can be changed.
        EditText user = new EditText(this);
        user.setHint(StringRes.lanUserHint);
        user.setText("admin");
        EditText password = new EditText(this);
        password.setHint(StringRes.lanPasswordHint);
        // The text variation masks the typed password.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(user);
        content.addView(password);
        dialog.findViewById(IdIds.dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(IdIds.dialog_confirm).setOnClickListener(v -> {
            String pwd = password.getText().toString();
            // An empty password is refused before any login attempt, and the dialog stays open.
            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(StringRes.lanPasswordEmpty));
                return;
            }
            // The login id returned here is what the real play screen uses to reach the device; a
            // negative value means the login failed.
            int userId = EZHCNetDeviceSDK.getInstance().loginDevice(device.ip, device.port,
                    user.getText().toString(), pwd);
            if (userId < 0) {
                showToast(getString(StringRes.lanLoginFailed));
                // On failure the dialog stays open, so the user can correct the fields and confirm
                // again.
                return;
            }
            dialog.dismiss();
            // The dialog closes only after a successful login; the new screen always opens channel
            // 1 of the chosen device.
            startActivity(new Intent(this, EZLanRealPlayActivity.class)
                    .putExtra("iUserId", userId)
                    .putExtra("iChannelNumber", 1)
                    .putExtra("com.videogo.EXTRA_DEVICE_ID", device.serial));
        });
        dialog.show();
    }
}
