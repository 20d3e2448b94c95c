/*
 * Saves a downloaded record to the album: copies it into the shared Movies folder and has the
 * media scanner index it.
 */
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class EZUtils {

    /** @return the album copy, or null when the copy failed */
    public static File saveVideo2Album(Context context, File video, long durationSeconds) {
        File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File copy = new File(album, video.getName());
        try {
            album.mkdirs();
            Files.copy(video.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LogUtil.e("EZUtils", "save to album failed: " + e);
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{copy.getPath()}, new String[]{"video/mp4"}, null);
        LogUtil.d("EZUtils", "saved " + durationSeconds + " s video to " + copy);
        return copy;
    }
}
