/*
 * The stream of the card records that the device tab lists: main (1) or sub (2) stream; the
 * button switches it and queries the records again.
 */
package com.videogo.ui.playback.helper;

import android.widget.Button;

import com.videogo.ui.playback.EZPlayBackListActivity;

import app.res.ids.IdIds;

public class PlaybackStreamTypeHelper {
    private final Button mStreamTypeBtn;
    private int mStreamType = 1;

    public PlaybackStreamTypeHelper(EZPlayBackListActivity activity) {
        mStreamTypeBtn = activity.findViewById(IdIds.playback_stream_type_btn);
        mStreamTypeBtn.setText("主码流");
        mStreamTypeBtn.setOnClickListener(v -> {
            mStreamType = mStreamType == 1 ? 2 : 1;
            mStreamTypeBtn.setText(mStreamType == 1 ? "主码流" : "子码流");
            activity.mRecordQueryHelper.startQueryDeviceRecordFiles();
        });
    }

    public int getRecordStreamType() {
        return mStreamType;
    }

    public void setStreamTypeBtnVisibility(int visibility) {
        mStreamTypeBtn.setVisibility(visibility);
    }
}
