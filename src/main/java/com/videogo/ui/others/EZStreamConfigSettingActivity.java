/*
 * Test screen "取流特殊设置" opened from the test menu: a switch for the live view's real-time
 * frame rate. onCreate shows the state stored in GlobalKit and only then attaches the listener;
 * each later toggle is stored in GlobalKit, which the live view reads.
 */
package com.videogo.ui.others;

import android.os.Bundle;
import android.widget.Switch;

import com.videogo.global.GlobalKit;
import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import oblatix.ezopensdkcommon.common.RootActivity;

public class EZStreamConfigSettingActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_stream_config_setting);
        TitleBar titleBar = findViewById(IdIds.title_bar);
        titleBar.setTitle("取流特殊设置");
        titleBar.addBackButton(v -> finish());
        Switch frameRateSwitch = findViewById(IdIds.switch_realtime_frame_rate);
        frameRateSwitch.setChecked(GlobalKit.getInstance().enableRealTimeFrameRateCallback);
        frameRateSwitch.setOnCheckedChangeListener((button, enable) ->
                GlobalKit.getInstance().enableRealTimeFrameRateCallback = enable);
    }
}
