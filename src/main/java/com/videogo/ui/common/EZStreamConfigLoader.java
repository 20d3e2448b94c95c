/*
 * Hands the special stream tokens that the TK token test sets in GlobalKit to the SDK objects.
 */
package com.videogo.ui.common;

import android.text.TextUtils;

import com.videogo.global.GlobalKit;
import com.videogo.openapi.EZPlayer;
import com.videogo.stream.EZDeviceStreamDownload;

public class EZStreamConfigLoader {

    /** A talk stream token, when one is set, is the token the player's talk uses. */
    public static void loadVoicetalkSpecialConfigToPlayer(EZPlayer player) {
        String token = GlobalKit.getInstance().talkStreamToken;
        if (!TextUtils.isEmpty(token)) {
            player.setStreamToken(token);
        }
    }

    /** A playback stream token, when one is set, is the token a device record download uses. */
    public static void loadDownloadDeviceVideoSpecialConfigToStreamDownload(EZDeviceStreamDownload download) {
        String token = GlobalKit.getInstance().playbackStreamToken;
        if (!TextUtils.isEmpty(token)) {
            download.setStreamToken(token);
        }
    }
}
