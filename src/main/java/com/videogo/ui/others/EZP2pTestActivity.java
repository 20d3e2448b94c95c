/*
 * Test screen "P2P测试" opened from the test menu: its title bar with a back button.
 */
package com.videogo.ui.others;

import android.os.Bundle;

import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZP2pTestActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityTest);
        TitleBar titleBar = findViewById(IdIds.titleBar);
        titleBar.setTitle("P2P测试");
        titleBar.addBackButton(v -> finish());
    }
}
