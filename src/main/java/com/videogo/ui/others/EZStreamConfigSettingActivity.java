/*
 * Test screen "取流特殊设置" opened from the test menu: its title bar with a back button.
 */
package com.videogo.ui.others;

import android.os.Bundle;

import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZStreamConfigSettingActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTest);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("取流特殊设置");
        titleBar.addBackButton(v -> finish());
    }
}
