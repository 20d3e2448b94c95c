/*
 * The record chosen for playback: its list position, record type (0 cloud, 1 SD cloud, 2 device),
 * its span in ms and the offset in ms at which playback begins.
 */
package com.videogo.ui.playback.bean;

public class ClickedListItem {
    public final int position;
    public final int recordType;
    public final long beginTime;
    public final long endTime;
    public final long startOffset;

    public ClickedListItem(int position, int recordType, long beginTime, long endTime, long startOffset) {
        this.position = position;
        this.recordType = recordType;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.startOffset = startOffset;
    }
}
