/*
 * Drives playback of device D100, camera 1, in EZPlayBackListActivity. setUp stores the login type
 * and calls login, which initialises the SDK (or the global one), sets a token and adds the device
 * with one camera and an optional verify code. open builds the activity for that camera.
 * openYesterday sets the query date and waits for 12 cloud records and mStatus 5, the state these
 * tests treat as playing. The tests then check seeking, the date picker, the device-tab filter,
 * downloads and their logs, the global cloud page, AI cloud search and the verify-code dialog.
 */
package com.videogo.ui.playback;

import static com.videogo.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videogo.main.WebViewBrowserActivity;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.util.SpTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import app.res.ids.IdIds;

/** Playback of a camera's records through the SDK stand-in: query, list, play, seek, download. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SpTool.init(app);
        // The login type is stored before any activity reads it.
        SpTool.storeValue("OblatixSDKLoginType", "OblatixAccount");
        login(false);
    }

    private static void login(boolean global) {
        login(global, null);
    }

    /**
     * verifyCode is null for plain devices; "ABCDEF" sets up the encrypted-record cases.
     */
    private static void login(boolean global, String verifyCode) {
        if (global) {
            EZGlobalSDK.initLib(RuntimeEnvironment.getApplication(), "demoAppKey");
        } else {
            EZOpenSDK.initLib(RuntimeEnvironment.getApplication(), "demoAppKey");
        }
        // The token is set through EZOpenSDK.getInstance() after either init.
        EZOpenSDK.getInstance().setAccessToken("at.demo");
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial("D100");
        device.setDeviceName("门口");
        device.setVerifyCode(verifyCode);
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial("D100");
        camera.setCameraNo(1);
        camera.setCameraName("门口-1");
        // The camera goes into the device's own camera list, so the activity can find camera 1 of
        // D100.
        device.getCameraInfoList().add(camera);
        EZOpenSDK.getInstance().addDevice(device);
    }

    private static Calendar yesterday() {
        Calendar date = Calendar.getInstance();
        // Records are expected for yesterday; the picker test uses tomorrow to get an empty day.
        date.add(Calendar.DAY_OF_MONTH, -1);
        return date;
    }

    private EZPlayBackListActivity open() {
        Intent intent = new Intent(app, EZPlayBackListActivity.class)
                .putExtra(EZRealPlayActivity.EXTRA_DEVICE_SERIAL, "D100")
                .putExtra(EZRealPlayActivity.EXTRA_CAMERA_NO, 1);
        return Robolectric.buildActivity(EZPlayBackListActivity.class, intent).setup().get();
    }

    private static int count(EZPlayBackListActivity activity, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        // The adapter is null until the first query result arrives, and that counts as 0 items.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Opens playback on yesterday's records, which plays the first cloud record. */
    private EZPlayBackListActivity openYesterday() throws Exception {
        EZPlayBackListActivity activity = open();
        activity.setQueryDate(yesterday());
        // Both conditions are needed: the list fills before playback of the first record reaches
        // status 5.
        waitFor(() -> count(activity, IdIds.ptr_recyclerview_cloud) == 12 && activity.mStatus == 5);
        return activity;
    }

    @Test
    public void liveViewOpensPlaybackWhichListsTheDaysCloudRecordsPlaysAndSeeks() throws Exception {
        Intent live = new Intent(app, EZRealPlayActivity.class).putExtra(EZRealPlayActivity.EXTRA_DEVICE_SERIAL, "D100");
        EZRealPlayActivity realPlay = Robolectric.buildActivity(EZRealPlayActivity.class, live).setup().get();
        realPlay.findViewById(IdIds.realplay_playback_btn).performClick();
        // Only the start is checked here; the test then opens its own instance, since Robolectric
        // just records the intent.
        assertEquals(EZPlayBackListActivity.class.getName(), shadowOf(realPlay).getNextStartedActivity().getComponent().getClassName());

        EZPlayBackListActivity activity = openYesterday();
        SeekBar seekBar = activity.findViewById(IdIds.playback_seekbar);
        // The bar runs 0 to 600 for the 600-second first record; from 540, 61 idle seconds pass
        // the remaining 60, so it stops at 600 with the end text.
        assertEquals(600, seekBar.getMax());
        seekBar.setProgress(540);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // idleFor advances the main-looper clock, which runs the timed progress updates without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("回放结束", ((TextView) activity.findViewById(IdIds.error_info_tv)).getText().toString());
        assertEquals(600, seekBar.getProgress());
    }

    @Test
    public void datePickerQueriesTheChosenDayAndAnEmptyDayShowsNoRecords() throws Exception {
        EZPlayBackListActivity activity = open();
        activity.findViewById(IdIds.playback_date_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow has no records, so confirming it must show the empty-cloud image and store the
        // chosen day in queryDate.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.findViewById(IdIds.no_video_img_cloud).getVisibility() == View.VISIBLE);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), activity.queryDate.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void deviceTabListsCardRecordsAndTheMenuFiltersEvents() throws Exception {
        EZPlayBackListActivity activity = openYesterday();
        activity.findViewById(IdIds.check_btn_device).performClick();
        // The device tab lists 48 card records; the third entry of the title-bar menu filters them
        // down to 24.
        waitFor(() -> count(activity, IdIds.ptr_recyclerview) == 48);
        activity.mTitleBarHelper.rightButton.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        waitFor(() -> count(activity, IdIds.ptr_recyclerview) == 24);
    }

    @Test
    public void downloadWritesTheRecordAndSavesItToTheAlbum() throws Exception {
        EZPlayBackListActivity activity = openYesterday();
        activity.findViewById(IdIds.download_btn).performClick();
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file is expected, of 600 × 16 × 1024 = 9,830,400 bytes, matching the
        // record's length.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(600L * 16 * 1024, saved[0].length());
        // The first EZDcLogManager entry is JSON carrying errCd 0, the same file size and the
        // serial.
        String logged = ShadowLog.getLogsForTag("EZDcLogManager").get(0).msg;
        assertTrue(logged, logged.contains("\"errCd\":0") && logged.contains("\"file_size\":" + 600L * 16 * 1024)
                && logged.contains("\"serial\":\"D100\""));
    }

    @Test
    public void twoDownloadsInFlightEachSaveTheirOwnRecordsLength() throws Exception {
        EZPlayBackListActivity activity = openYesterday();
        // The first record is kept so a second, 300-second record of 300 × 16 × 1024 bytes can be
        // swapped into mCloudRecordInfo while the first download is still running.
        EZCloudRecordFile first = activity.mCloudRecordInfo;
        activity.findViewById(IdIds.download_btn).performClick();
        EZCloudRecordFile shorter = new EZCloudRecordFile();
        shorter.setDeviceSerial("D100");
        shorter.setCameraNo(1);
        shorter.setStartTime(first.getStartTime());
        Calendar stop = (Calendar) first.getStartTime().clone();
        stop.add(Calendar.SECOND, 300);
        shorter.setStopTime(stop);
        shorter.setFileSize(300L * 16 * 1024);
        activity.mCloudRecordInfo = shorter;
        activity.findViewById(IdIds.download_btn).performClick();
        // Each finished download logs one EZUtils line, whose second space-separated word is the
        // duration.
        waitFor(() -> ShadowLog.getLogsForTag("EZUtils").size() == 2);
        Set<String> durations = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EZUtils")) {
            durations.add(item.msg.split(" ")[1]);
        }
        // A set of {"600", "300"} shows that each download kept its own record rather than both
        // reading the swapped one.
        assertEquals(Set.of("600", "300"), durations);
    }

    @Test
    public void cardDownloadFailsOnceTheAccountIsLoggedOut() throws Exception {
        EZPlayBackListActivity activity = openYesterday();
        activity.findViewById(IdIds.check_btn_device).performClick();
        waitFor(() -> activity.mStatus == 5 && activity.mDeviceRecordInfo != null);
        // The token is cleared only after a card record is loaded, so the download itself must
        // fail with a parameter-error toast and log errCd 1.
        EZOpenSDK.getInstance().setAccessToken(null);
        activity.findViewById(IdIds.download_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("failed: download parameter error"));
        assertTrue(ShadowLog.getLogsForTag("EZDcLogManager").get(0).msg.contains("\"errCd\":1"));
    }

    @Test
    public void globalAccountsOpenTheCloudServicePage() throws Exception {
        // Re-initialises through EZGlobalSDK; global accounts get a visible right button that
        // opens the cloud service page for D100, channel 1.
        login(true);
        EZPlayBackListActivity activity = open();
        assertEquals(View.VISIBLE, activity.mTitleBarHelper.rightButton.getVisibility());
        activity.mTitleBarHelper.rightButton.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(EZAbroadCloudServiceExAct.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebViewBrowserActivity.EXTRA_URL).endsWith("deviceSerial=D100&channelNo=1"));
    }

    @Test
    public void aiCloudStorageFindsRecordsByWordsAndPlaysTheTappedCard() throws Exception {
        EZPlayBackListActivity activity = open();
        activity.findViewById(IdIds.ai_cloud_storage_btn).performClick();
        ViewGroup chat = activity.findViewById(com.videogo.ezvizsdk.R.id.ez_ai_cloud_chat_list);
        activity.findViewById(com.videogo.ezvizsdk.R.id.ez_ai_cloud_send_btn).performClick();
        // Sending empty input is refused with a toast before any search runs.
        assertEquals("请输入要查找的内容", ShadowToast.getTextOfLatestToast());

        ((TextView) activity.findViewById(com.videogo.ezvizsdk.R.id.ez_ai_cloud_input)).setText("全部录像");
        activity.findViewById(com.videogo.ezvizsdk.R.id.ez_ai_cloud_send_btn).performClick();
        // The chat gains three children; the second is a summary whose count must equal the number
        // of cards in the third, and tapping the first card plays it.
        waitFor(() -> chat.getChildCount() == 3);
        ViewGroup cards = (ViewGroup) chat.getChildAt(2);
        assertTrue(((TextView) chat.getChildAt(1)).getText().toString().startsWith("找到 " + cards.getChildCount() + " 段"));
        cards.getChildAt(0).performClick();
        waitFor(() -> activity.mStatus == 5);
        assertTrue(activity.mAICloudStorageHelper.isAICloudStoragePlayback());
    }

    @Test
    public void aiCloudStorageAsksForTheCodeOfEncryptedCovers() throws Exception {
        login(false, "ABCDEF");
        // The code stays on the device, but the cached codes are cleared, so the covers cannot be
        // decrypted and the helper logs that it needs a verify code.
        com.videogo.util.DataManager.getInstance().clearAllDeviceSerialVerifyCode();
        EZPlayBackListActivity activity = open();
        activity.findViewById(IdIds.ai_cloud_storage_btn).performClick();
        ((TextView) activity.findViewById(com.videogo.ezvizsdk.R.id.ez_ai_cloud_input)).setText("全部录像");
        activity.findViewById(com.videogo.ezvizsdk.R.id.ez_ai_cloud_send_btn).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("AICloudStorageHelper").stream().anyMatch(log -> log.msg.equals("AI云存储封面加密，需要验证码")));
    }

    @Test
    public void anEncryptedRecordAsksForTheVerifyCodeAndPlaysWithIt() throws Exception {
        login(false, "ABCDEF");
        EZPlayBackListActivity activity = open();
        activity.setQueryDate(yesterday());
        // Playback of the encrypted record fails with 380045 and opens the code dialog; the form's
        // second child is the input and its third is the confirm button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("回放失败(380045)", ((TextView) activity.findViewById(IdIds.error_info_tv)).getText().toString());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        form.getChildAt(2).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) form.getChildAt(1)).setText("ABCDEF");
        form.getChildAt(2).performClick();
        // An empty code is refused; with "ABCDEF" playback reaches status 5 and the code is cached
        // for D100.
        waitFor(() -> activity.mStatus == 5);
        assertEquals("ABCDEF", com.videogo.util.DataManager.getInstance().getDeviceSerialVerifyCode("D100"));
    }
}
