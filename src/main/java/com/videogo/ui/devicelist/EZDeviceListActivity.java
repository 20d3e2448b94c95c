/*
 * Lists the account's devices, fetched from the SDK on a worker thread after login.
 */
package com.videogo.ui.devicelist;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZDeviceListActivity extends RootActivity {
    private static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTest);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("设备列表");
        ListView listView = findViewById(IdIds.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        new Thread(() -> {
            try {
                List<EZDeviceInfo> devices = EzvizApplication.getOpenSDK().getDeviceList(0, PAGE_SIZE);
                runOnUiThread(() -> {
                    for (EZDeviceInfo device : devices) {
                        adapter.add(device.getDeviceName() + " (" + device.getDeviceSerial() + ")");
                    }
                });
            } catch (BaseException e) {
                showToast(e.getErrorInfo().description);
            }
        }).start();
    }
}
