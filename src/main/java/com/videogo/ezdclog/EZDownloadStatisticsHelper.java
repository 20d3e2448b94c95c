/*
 * Collects the statistics of one download session into a single params object and passes it to
 * EZDcLogManager. The constructor fills the device fields, and recordStart stamps the start time
 * and a fresh operation id. recordStreamEnd adds the error code and stop time, then merges the
 * downloader's JSON statistics. recordTransResult adds the transcode outcome, and submit sends the
 * object. One lock guards the params and both flags. recordStreamEnd and submit do nothing until
 * recordStart has run, and each takes effect at most once.
 */
package com.videogo.ezdclog;

import android.text.TextUtils;

import com.ez.downloader.EZBaseDownloader;
import com.videogo.device.DeviceInfo;
import com.videogo.ezdclog.params.EZLogStreamDownloadParams;
import com.videogo.main.AppManager;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class EZDownloadStatisticsHelper {

    private static final String TAG = "EZDownloadStatisticsHelper";

    private final EZLogStreamDownloadParams downloadStatisticsParams = new EZLogStreamDownloadParams();
    private final Object statisticsLock = new Object();
    private long startDownloadTime; // 开始下载时间

    private boolean isStreamEnded = false;
    private boolean isStatisticsSubmitted = false;

    public EZDownloadStatisticsHelper(String deviceSerial, int channel, DeviceInfo deviceInfo, int prepcnt) {
        downloadStatisticsParams.serial = deviceSerial;
        downloadStatisticsParams.channel = channel;
        // A null deviceInfo leaves enc at 0 and dnt at -1.
        downloadStatisticsParams.enc = null != deviceInfo ? deviceInfo.getIsEncrypt() : 0;
        downloadStatisticsParams.cnt = AppManager.getInstance().getNatType();
        downloadStatisticsParams.dnt = null != deviceInfo ? deviceInfo.getNetType() : -1;
        downloadStatisticsParams.prepCt = prepcnt;
    }

    /**
     * Callers hold statisticsLock. A start_t from the library replaces the one set by recordStart
     * only when it is positive. A missing or non-positive via or data_t is stored as -1.
     */
    private void fillDownloadStatistics(String downloadStatisticsInfo) {

        LogUtil.d(TAG, "fillDownloadStatistics: " + downloadStatisticsInfo);

        if (TextUtils.isEmpty(downloadStatisticsInfo)) {
            return;
        }

        try {
            JSONObject jsonInfo = new JSONObject(downloadStatisticsInfo);

            int via = jsonInfo.optInt("via", -1);
            downloadStatisticsParams.via = via > 0 ? via : -1;

            long start_t = jsonInfo.optLong("start_t", -1);
            if (start_t > 0) {
                downloadStatisticsParams.start_t = start_t;
            }

            long data_t = jsonInfo.optLong("data_t", -1);
            downloadStatisticsParams.data_t = data_t > 0 ? data_t : -1;

            // Cost is measured from recordStart, not from the library's start_t. For example,
            // data_t 1500 and startDownloadTime 1000 give a cost of 500.
            downloadStatisticsParams.cost = data_t > 0 ? (int) (data_t - startDownloadTime) : -1;

            // A missing flow or file_size becomes 0 through optLong's default.
            downloadStatisticsParams.flow = jsonInfo.optLong("flow");

            downloadStatisticsParams.file_size = jsonInfo.optLong("file_size");

            downloadStatisticsParams.rd_begin = jsonInfo.optString("rd_begin");

            downloadStatisticsParams.rd_end = jsonInfo.optString("rd_end");

        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so unparsable input leaves every field
            // unchanged.
            LogUtil.e(TAG, "fillDownloadStatistics failed", e);
        }

    }

    /**
     * 记录下载开始
     */
    public void recordStart() {
        // 准备开始下载
        synchronized (statisticsLock) {
            startDownloadTime = System.currentTimeMillis();
            // 组装下载流程 ID
            downloadStatisticsParams.opId = UUID.randomUUID().toString();

            // 填充一些基本数据
            downloadStatisticsParams.time = DateTimeUtil.formatTimeToString(startDownloadTime, "yyyy-MM-dd HH:mm:ss.SSS");
            downloadStatisticsParams.start_t = startDownloadTime;
        }
    }

    /**
     * 记录流结束
     *
     * @return 是否本次记录了流结束
     */
    public boolean recordStreamEnd(int errorCode, EZBaseDownloader downloader, String outputFilePath) {

        synchronized (statisticsLock) {
            // A call before recordStart, or any repeat call, returns false and leaves the first
            // recorded end untouched.
            if (startDownloadTime <= 0 || isStreamEnded) {
                return false;
            }

            isStreamEnded = true;

            downloadStatisticsParams.errCd = errorCode; // 错误码

            downloadStatisticsParams.stop_t = System.currentTimeMillis();

            if (null != downloader) {
                fillDownloadStatistics(downloader.getDownloadStatistics());
            }

            // 库未统计文件大小时，从输出文件获取
            if (0 == errorCode && downloadStatisticsParams.file_size <= 0 && !TextUtils.isEmpty(outputFilePath)) {
                // The output file's length is read only on success (error code 0), and only when
                // the library reported no positive size.
                downloadStatisticsParams.file_size = new File(outputFilePath).length();
            }

            return true;
        }
    }

    /**
     * 记录转码结果
     *
     * @param transcodeResult 转码结果
     * @param startTime       转码开始时间
     */
    public void recordTransResult(int transcodeResult, long startTime) {
        synchronized (statisticsLock) {
            downloadStatisticsParams.transResult = transcodeResult;
            // The cost is the elapsed time since the caller's startTime, cut to int milliseconds.
            downloadStatisticsParams.transCost = (int) (System.currentTimeMillis() - startTime);
        }
    }

    /**
     * 提交统计
     */
    public void submit() {
        synchronized (statisticsLock) {
            // A submit before recordStart is ignored, and later calls are dropped. The stream does
            // not need to have ended first.
            if (startDownloadTime <= 0 || isStatisticsSubmitted) {
                return;
            }

            isStatisticsSubmitted = true;

            EZDcLogManager.getInstance().submit(downloadStatisticsParams);
        }
    }
}
