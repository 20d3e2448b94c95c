/*
 * Provides a settings screen with three switches that turn the SDK's direct-inner, P2P and VTDU
 * stream-fetch modes on or off. onCreate reads the current flags from the GlobalKit singleton and
 * only then attaches the listener. Each later toggle goes to onCheckedChanged, which updates both
 * the SDK and GlobalKit.
 */
package com.videogo.ui.others;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.videogo.EzvizApplication;
import com.videogo.global.GlobalKit;
import com.videogo.openapi.EzvizAPI;
import com.videogo.widget.TitleBar;

import oblatix.ezopensdkcommon.common.RootActivity;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;

public class EZStreamTypeSettingActivity extends RootActivity implements CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "EZStreamTypeSettingActivity";
    private Switch directInnerSwitch;
    private Switch p2pSwitch;
    private Switch vtduSwitch;

    private void initTitleBar() {
        TitleBar bar = findViewById(IdIds.title_bar);
        bar.addBackButton(v -> finish());
        bar.setTitle("取流方式设置");
    }

    /**
     * Identifies the switch by view id, passes the new state to the SDK, then stores it in
     * GlobalKit so the screen shows the same state when it is opened again.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
        int id = compoundButton.getId();
        if (id == IdIds.switch_direct_inner) {
            EzvizApplication.getOpenSDK().enableDirectInner(enable);
            GlobalKit.getInstance().enableDirectInner = enable;
        } else if (id == IdIds.switch_p2p) {
            EzvizApplication.getOpenSDK().enableP2P(enable);
            GlobalKit.getInstance().enableP2P = enable;
        } else if (id == IdIds.switch_vtdu) {
            EzvizApplication.getOpenSDK().enableVTDU(enable);
            GlobalKit.getInstance().enableVTDU = enable;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activity_stream_type_setting);
        directInnerSwitch = findViewById(IdIds.switch_direct_inner);
        p2pSwitch = findViewById(IdIds.switch_p2p);
        vtduSwitch = findViewById(IdIds.switch_vtdu);
        directInnerSwitch.setChecked(GlobalKit.getInstance().enableDirectInner);
        p2pSwitch.setChecked(GlobalKit.getInstance().enableP2P);
        vtduSwitch.setChecked(GlobalKit.getInstance().enableVTDU);
        // Listeners are attached after setChecked, so restoring the saved states does not call
        // back into the SDK.
        directInnerSwitch.setOnCheckedChangeListener(this);
        p2pSwitch.setOnCheckedChangeListener(this);
        vtduSwitch.setOnCheckedChangeListener(this);
        // When the global SDK is in use, the direct-inner and VTDU switches show their state but
        // cannot be changed; P2P stays editable.
        if (EzvizAPI.getInstance().isUsingGlobalSDK()) {
            directInnerSwitch.setEnabled(false);
            vtduSwitch.setEnabled(false);
        }
        initTitleBar();
    }
}
