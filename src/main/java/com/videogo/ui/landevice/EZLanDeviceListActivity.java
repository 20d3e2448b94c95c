/*
 * Test screen "设备发现" opened from the test menu: its title bar with a back button.
 */
package com.videogo.ui.landevice;

import android.os.Bundle;

import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZLanDeviceListActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTest);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("设备发现");
        titleBar.addBackButton(v -> finish());
    }
}
