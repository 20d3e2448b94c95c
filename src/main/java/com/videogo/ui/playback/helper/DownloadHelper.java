/*
 * Downloads the record selected in the playback activity and saves it to the system album. A click
 * records the start time and the record's length in seconds, then starts a cloud or device stream
 * download inside a task given to the activity's submitTask. Each download writes a timestamped
 * .mp4 into the records folder. Its callback reports the elapsed time, stores the path and saves
 * the file to the album, asking for storage permission below Android Q. Started downloads are kept
 * so stopAllDownloadTasks can stop them.
 */
package com.videogo.ui.playback.helper;

import android.Manifest;
import android.os.Build;
import android.widget.ImageButton;

import com.videogo.global.WiseCameraConfig;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.stream.EZCloudStreamDownload;
import com.videogo.stream.EZDeviceStreamDownload;
import com.videogo.ui.common.EZStreamConfigLoader;
import com.videogo.ui.playback.EZPlayBackListActivity;
import com.videogo.ui.playback.RemoteListUtil;
import com.videogo.ui.playback.download.DownLoadTaskRecordAbstract;
import com.videogo.ui.playback.download.DownloadTaskRecordOfCloud;
import com.videogo.ui.playback.download.DownloadTaskRecordOfDevice;
import com.videogo.util.DataManager;
import com.videogo.util.EZUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import oblatix.ezopensdkcommon.common.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

import app.res.ids.IdIds;
import app.res.ids.StringRes;

/**
 * 下载相关助手类
 *
 * <p>封装下载按钮初始化、下载流程、保存到相册、权限申请等功能
 */
public class DownloadHelper {

    private static final String TAG = "DownloadHelper";

    // 下载任务列表
    private final ArrayList<DownLoadTaskRecordAbstract> mDownloadTaskRecordList = new ArrayList<>();

    // 下载相关变量
    private long mDownloadStartTime = 0;
    /**
     * Set on each click from the chosen record's start and stop times; the download started by
     * that click keeps it for its album save.
     */
    private long recordInfoDuration;    // 录像时长(单位s)

    private ImageButton downloadBtn;    // 下载按钮

    private final EZPlayBackListActivity mActivity;

    public DownloadHelper(EZPlayBackListActivity activity) {
        mActivity = activity;
        initView();
    }

    /**
     * 初始化下载按钮
     */
    private void initView() {
        downloadBtn = mActivity.findViewById(IdIds.download_btn);
        downloadBtn.setOnClickListener(v -> onDownloadClick());
    }

    /**
     * 下载按钮点击，开始下载
     */
    private void onDownloadClick() {
        // onSuccess resets this to 0 after its first toast, so only the first download to finish
        // after a click shows an elapsed time.
        mDownloadStartTime = System.currentTimeMillis();
        // A cloud record wins when both are set. With neither set, the click only records the
        // start time.
        if (mActivity.mCloudRecordInfo != null) {
            recordInfoDuration = RemoteListUtil.converToSecondDuration(mActivity.mCloudRecordInfo.getStartTime(),
                    mActivity.mCloudRecordInfo.getStopTime());
            startDownloadCloudVideo(mActivity.mCloudRecordInfo);
        } else if (mActivity.mDeviceRecordInfo != null) {
            recordInfoDuration = RemoteListUtil.converToSecondDuration(mActivity.mDeviceRecordInfo.getStartTime(),
                    mActivity.mDeviceRecordInfo.getStopTime());
            startDownloadDeviceVideo(mActivity.mDeviceRecordInfo);
        }
    }

    // region 保存到相册
    /**
     * 将视频信息添加到系统相册
     */
    private void saveVideo2Album(String downloadFilePath, long recordInfoDuration) {
        File file = new File(downloadFilePath);
        EZUtils.saveVideo2Album(mActivity, file, recordInfoDuration);
        if (mActivity.isMultiChannelDevice) {
            // A multi-channel device yields a second file with "_1" before the extension, e.g.
            // /rec/cloud_123.mp4 gives /rec/cloud_123_1.mp4; the path is expected to contain a
            // dot.
            int position = downloadFilePath.lastIndexOf(".");
            String secondFileName = downloadFilePath.substring(0, position)
                    + "_1" + downloadFilePath.substring(position);

            File secondFile = new File(secondFileName);
            EZUtils.saveVideo2Album(mActivity, secondFile, recordInfoDuration);
        }
        Utils.showToast(mActivity, mActivity.getResources().getString(StringRes.saved_to_album));
    }

    public ImageButton getDownloadBtn() {
        return downloadBtn;
    }

    /**
     * 请求存储权限并保存视频到相册
     */
    public void requestStoragePermissionAndSave(String downloadFilePath, long recordInfoDuration) {
        //Android Q及以上不需要申请存储权限保存视频到相册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the album save runs at once. Below it, the save runs only after
            // WRITE_EXTERNAL_STORAGE is granted, with request code 1000.
            saveVideo2Album(downloadFilePath, recordInfoDuration);
            return;
        }
        //存储权限请求
        PermissionHelper.request(mActivity,  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000,
                () -> saveVideo2Album(downloadFilePath, recordInfoDuration));
    }
    // endregion

    /**
     * 设置下载按钮可用状态
     */
    public void setDownloadBtnEnabled(boolean enabled) {
        downloadBtn.setEnabled(enabled);
    }

    /**
     * 设置下载按钮可见性
     */
    public void setDownloadBtnVisibility(int visibility) {
        downloadBtn.setVisibility(visibility);
    }

    /**
     * 开始下载云存储视频
     *
     * @param cloudFile 云录像文件
     */
    public void startDownloadCloudVideo(EZCloudRecordFile cloudFile) {
        // A null record returns quietly: no task, no toast.
        if (cloudFile == null) {
            return;
        }
        long duration = recordInfoDuration;
        mActivity.submitTask(() -> {
            //文件夹不存在，创建文件夹
            String fileName = WiseCameraConfig.getRecordsFolder() + "/cloud_" + System.currentTimeMillis() + ".mp4";
            // A millisecond timestamp in the name keeps successive downloads from overwriting each
            // other. Missing parent folders are created before the downloader opens the file.
            File myCaptureFile = new File(fileName);
            if (!myCaptureFile.getParentFile().exists()) {
                myCaptureFile.getParentFile().mkdirs();
            }
            EZCloudStreamDownload download = new EZCloudStreamDownload(fileName, cloudFile);
            // The cloud callback keeps the file so onDownloadingSize can compute a percentage from
            // its size.
            EZStreamDownloadCallback downloadCallback = new EZStreamDownloadCallback(cloudFile, duration);
            download.setStreamDownloadCallback(downloadCallback);
            // The key is the verify code cached for this device serial, the same one the player
            // and cover reload use.
            download.setSecretKey(DataManager.getInstance().getDeviceSerialVerifyCode(
                    mActivity.mCameraInfo.getDeviceSerial()));

            if (mActivity.isMultiChannelDevice) {
                download.setMultiChannelDevice(true);
            }
            download.start();

            DownLoadTaskRecordAbstract task = new DownloadTaskRecordOfCloud(download);
            // Each started task is stored so stopAllDownloadTasks can stop it later.
            mDownloadTaskRecordList.add(task);

            //提示用户
            Utils.showToast(mActivity, StringRes.download_started);
        });
    }

    /**
     * 开始下载设备存储的视频
     *
     * @param deviceFile 设备录像文件
     */
    public void startDownloadDeviceVideo(EZDeviceRecordFile deviceFile) {
        if (deviceFile == null) {
            return;
        }
        long duration = recordInfoDuration;
        mActivity.submitTask(() -> {
            //文件夹不存在，创建文件夹
            String fileName = WiseCameraConfig.getRecordsFolder() + "/device_" + System.currentTimeMillis() + ".mp4";
            File myCaptureFile = new File(fileName);
            if (!myCaptureFile.getParentFile().exists()) {
                myCaptureFile.getParentFile().mkdirs();
            }
            EZDeviceStreamDownload download = new EZDeviceStreamDownload(fileName,
                    mActivity.mCameraInfo.getDeviceSerial(), mActivity.mCameraInfo.getCameraNo(), deviceFile);
            // The device callback keeps the downloader itself so onSuccess can stop it.
            EZStreamDownloadCallback downloadCallback = new EZStreamDownloadCallback(download, duration);
            download.setStreamDownloadCallback(downloadCallback);
            download.setSecretKey(DataManager.getInstance().getDeviceSerialVerifyCode(
                    mActivity.mCameraInfo.getDeviceSerial()));

            if (mActivity.isMultiChannelDevice) {
                download.setMultiChannelDevice(true);
            }

            // Device-specific stream settings are applied after the key and channel flag and
            // before start, so they take effect for this download.
            EZStreamConfigLoader.loadDownloadDeviceVideoSpecialConfigToStreamDownload(download);

            download.start();

            DownLoadTaskRecordAbstract task = new DownloadTaskRecordOfDevice(download);
            mDownloadTaskRecordList.add(task);

            //提示用户
            Utils.showToast(mActivity, StringRes.download_started);

        });
    }

    /**
     * 停止所有下载任务
     */
    public void stopAllDownloadTasks() {
        for (DownLoadTaskRecordAbstract task : mDownloadTaskRecordList) {
            task.stopDownloader();
        }
    }

    /**
     * 下载回调实现类
     */
    private class EZStreamDownloadCallback extends EZOpenSDKListener.EZStreamDownloadCallbackEx {

        private EZCloudRecordFile cloudFile;
        /**
         * Each record constructor sets one of these two fields; the no-argument constructor
         * leaves both null.
         */
        private EZDeviceStreamDownload deviceDownloader;
        /** The record's length in seconds, for the album save. */
        private long duration;

        public EZStreamDownloadCallback() {
        }

        public EZStreamDownloadCallback(
                EZCloudRecordFile cloudFile, long duration) {
            this.cloudFile = cloudFile;
            this.duration = duration;
        }

        public EZStreamDownloadCallback(EZDeviceStreamDownload deviceDownloader, long duration) {
            this.deviceDownloader = deviceDownloader;
            this.duration = duration;
        }

        @Override
        public void onSuccess(String filePath) {
            // Only device downloads are stopped here; cloud downloads are left as they are.
            if (deviceDownloader != null) {
                deviceDownloader.stop();
            }
            //下载成功
            if (mDownloadStartTime > 0) {
                long endTime = System.currentTimeMillis();
                // Elapsed seconds use integer division, e.g. 4500 ms shows as 4 s.
                Utils.showToast(mActivity, "下载成功，下载时长：" + ((endTime - mDownloadStartTime) / 1000) + " s");
                mDownloadStartTime = 0;
            }

            String msg = "saved video to " + filePath;
            LogUtil.d(TAG, msg);
            Utils.showToast(mActivity, msg);

            //请求存储权限并保存视频到相册
            requestStoragePermissionAndSave(filePath, duration);
        }

        @Override
        public void onError(EZOpenSDKListener.EZStreamDownloadError error) {
            String msg = null;
            // Three known errors get fixed English messages; any other error shows its enum name.
            switch (error) {
                case ERROR_EZSTREAM_DOWNLOAD_START:
                    msg = "failed: " + "download parameter error or download startup failure, please check the log";
                    break;
                case ERROR_EZSTREAM_DOWNLOAD_VERIFYCODE:
                    msg = "failed: " + "The video has been encrypted, please enter the password!";
                    break;
                case ERROR_EZSTREAM_DOWNLOAD_MAX_CONNECTIONS:
                    msg = "failed: " + "device reached max connections!";
                    break;
                default:
                    msg = "failed: " + error;
                    break;
            }
            Utils.showToast(mActivity, msg);
        }

        @Override
        public void onDownloadingSize(long length) {
            if (cloudFile != null) {
                // Logs the percentage done using whole numbers, e.g. 512 of 2048 bytes logs 25.
                // Device downloads log nothing because cloudFile is null for them.
                LogUtil.d(TAG, "percent--->" + length * 100 / cloudFile.getFileSize());
            }
        }

        @Override
        public void onErrorCode(int errorCode) {
            // The numeric code is formatted into the string resource shown in the toast.
            Utils.showToast(mActivity, StringRes.download_error_code, errorCode);
        }
    }
}
