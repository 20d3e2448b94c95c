/*
 * The playback page's title bar: the back button, the queried day as the title, and the right
 * button that opens the cloud service page (cloud tab) or the record-type menu (device tab).
 */
package com.videogo.ui.playback.helper;

import android.widget.Button;

import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.widget.TitleBar;

import app.res.ids.IdIds;

public class TitleBarHelper {
    public final Button rightButton;

    public TitleBarHelper(EZPlayBackListActivity activity) {
        activity.mPortraitTitleBar = activity.findViewById(IdIds.playback_title_bar);
        TitleBar titleBar = activity.mPortraitTitleBar;
        titleBar.addBackButton(v -> activity.finish());
        rightButton = new Button(activity);
        rightButton.setOnClickListener(v -> activity.mRecordQueryHelper.showTopRightMenu(rightButton));
        titleBar.addView(rightButton, 96, 96);
    }
}
