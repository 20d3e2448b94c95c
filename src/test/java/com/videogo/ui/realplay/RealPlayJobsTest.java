/*
 * Robolectric tests that drive the device list and the camera live view end to end, reading the
 * activity's own fields and helpers as well as its views. Each test starts from the same setup: an
 * account login type, an SDK access token and one device, D100. Tests open EZRealPlayActivity with
 * a serial and camera 1. Playback starts by invoking the surface callback and idling the main
 * looper. Some tests change the shared SDK singleton or stored preferences during the test, such
 * as the access token, the login type or the frame-rate switch. Later activities then read those
 * changed values.
 */
package com.videogo.ui.realplay;

import static com.videogo.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.devicelist.EZDeviceListActivity;
import com.videogo.ui.others.EZStreamConfigSettingActivity;
import com.videogo.util.SpTool;
import com.videogo.widget.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.res.ids.IdIds;

/** The device list and the live view of a camera, through the SDK and player stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RealPlayJobsTest {
    /**
     * Robolectric's application, used to build intents and to reach the shadow that records popup
     * windows and granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SpTool must be bound to the application before any value is stored. The stored login
        // type is what the PTZ test later overwrites to reach demo mode.
        SpTool.init(app);
        SpTool.storeValue("OblatixSDKLoginType", "OblatixAccount");
        // The library is initialised before getInstance is used. The token set here is what the
        // logged-out test clears to make play fail.
        EZOpenSDK.initLib(app, "demoAppKey");
        EZOpenSDK.getInstance().setAccessToken("at.demo");
        // D100 supports talk (flag 1) and PTZ, so most tests can use it without further setup.
        addDevice("D100", "门口", 1);
    }

    /**
     * Builds a device with exactly one camera, number 1, named after the device with "-1"
     * appended. It registers the device with the SDK singleton and returns it, so a test can still
     * change it afterwards, as the fisheye test does with its correction support.
     */
    private static EZDeviceInfo addDevice(String serial, String name, int talk) {
        EZDeviceInfo device = new EZDeviceInfo();
        device.setDeviceSerial(serial);
        device.setDeviceName(name);
        device.setSupportPTZ(true);
        device.setSupportTalk(talk);
        EZCameraInfo camera = new EZCameraInfo();
        camera.setDeviceSerial(serial);
        camera.setCameraNo(1);
        camera.setCameraName(name + "-1");
        // The list row is built from this camera. For D100 the row reads "门口 - 门口-1 (D100)":
        // device name, camera name, then serial in brackets.
        device.getCameraInfoList().add(camera);
        EZOpenSDK.getInstance().addDevice(device);
        return device;
    }

    /**
     * setup() runs the activity through create, start and resume. No surface exists yet, so
     * nothing plays until play() or a button press.
     */
    private ActivityController<EZRealPlayActivity> open(String serial) {
        Intent intent = new Intent(app, EZRealPlayActivity.class)
                .putExtra(EZRealPlayActivity.EXTRA_DEVICE_SERIAL, serial)
                .putExtra(EZRealPlayActivity.EXTRA_CAMERA_NO, 1);
        return Robolectric.buildActivity(EZRealPlayActivity.class, intent).setup();
    }

    /** Opens the camera's live view and lets its surface appear, which starts the play. */
    private EZRealPlayActivity play(String serial) {
        EZRealPlayActivity activity = open(serial).get();
        // The surface callback is called by hand with the view's own holder. This is what starts
        // the play.
        activity.mSurfaceHelper.surfaceCreated(activity.mSurfaceHelper.mRealPlaySv.getHolder());
        // Idling runs the work the play start posted to the main thread, so the assertions see the
        // settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(EZRealPlayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View popupContent() {
        // Takes the most recently created popup and fails at once if it is not showing, so a
        // lookup inside a closed popup is never mistaken for a missing view.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Depth-first, pre-order search that needs an exact text match. It returns the first match
     * found, or null when no view in the tree matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void touch(View view, int action) {
        // Sends a single event at (1, 1) with zero down and event times and no meta state. Only
        // the action differs between press and release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void deviceListShowsCamerasRefreshesAndOpensLiveView() throws Exception {
        EZDeviceListActivity list = Robolectric.setupActivity(EZDeviceListActivity.class);
        ListView listView = list.findViewById(IdIds.listView);
        // The list fills asynchronously, so the test polls for the count instead of asserting
        // right after setup.
        waitFor(() -> listView.getAdapter().getCount() == 1);
        assertEquals("门口 - 门口-1 (D100)", listView.getAdapter().getItem(0));

        // D200 is added after the first load, so it can only appear through the refresh below. Its
        // talk flag is 0.
        addDevice("D200", "客厅", 0);
        ((TitleBar) list.findViewById(IdIds.titleBar)).getChildAt(0).performClick();
        waitFor(() -> listView.getAdapter().getCount() == 2);

        // Position 1 is the second row, D200, so the started intent must carry that serial rather
        // than D100's.
        listView.performItemClick(null, 1, 1);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(EZRealPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("D200", started.getStringExtra(EZRealPlayActivity.EXTRA_DEVICE_SERIAL));
    }

    @Test
    public void surfaceStartsPlayStreamInfoShowsAndPlayButtonStops() {
        EZRealPlayActivity activity = play("D100");
        // The tests expect status 3 while playing and 2 once stopped or failed.
        assertEquals(3, activity.mStatus);
        assertEquals(View.GONE, activity.findViewById(IdIds.cover_image).getVisibility());
        assertEquals("取流方式：direct inner", text(activity, IdIds.stream_type_tv));
        assertTrue(activity.findViewById(IdIds.realplay_ptz_btn).isEnabled());

        // The stream details line is only filled after this click, so the resolution check must
        // follow it.
        activity.findViewById(IdIds.realplay_more_stream_info_tv).performClick();
        assertTrue(text(activity, IdIds.stream_info_more_content_tv).contains("resolution ratio: 1280x720"));

        // Pressing the play button while playing stops the play. The cover comes back, PTZ is
        // disabled and the tip shows the stopped text.
        activity.findViewById(IdIds.realplay_play_btn).performClick();
        assertEquals(2, activity.mStatus);
        assertEquals(View.VISIBLE, activity.findViewById(IdIds.cover_image).getVisibility());
        assertFalse(activity.findViewById(IdIds.realplay_ptz_btn).isEnabled());
        assertEquals("已停止", text(activity, IdIds.realplay_tip_tv));
    }

    @Test
    public void frameRateSwitchShowsTheRealTimeFrameRateInStreamInfo() {
        EZStreamConfigSettingActivity settings = Robolectric.setupActivity(EZStreamConfigSettingActivity.class);
        ((Switch) settings.findViewById(IdIds.switch_realtime_frame_rate)).setChecked(true);
        EZRealPlayActivity activity = play("D100");
        // Advances the main looper clock by 1100 ms and runs the delayed work due in that span.
        // The frame-rate line needs this to show a value of 1 or more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(IdIds.realplay_more_stream_info_tv).performClick();
        assertTrue(text(activity, IdIds.stream_info_more_content_tv).matches("(?s).*帧率: [1-9]\\d* fps.*"));

        // A fresh settings screen shows the switch still checked, which proves the setting was
        // stored. It is then turned off for the second live view.
        settings = Robolectric.setupActivity(EZStreamConfigSettingActivity.class);
        Switch frameRateSwitch = settings.findViewById(IdIds.switch_realtime_frame_rate);
        assertTrue(frameRateSwitch.isChecked());
        frameRateSwitch.setChecked(false);
        activity = play("D100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(IdIds.realplay_more_stream_info_tv).performClick();
        // With the switch off, the stream details carry no frame-rate line at all.
        assertFalse(text(activity, IdIds.stream_info_more_content_tv).contains("帧率"));
    }

    @Test
    public void playFailsWhenTheAccountIsLoggedOut() {
        // Only opened, not played. The token is cleared before the first play attempt, so the play
        // button starts a play that fails.
        EZRealPlayActivity activity = open("D100").get();
        EZOpenSDK.getInstance().setAccessToken(null);
        activity.findViewById(IdIds.realplay_play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.mStatus);
        // The tip shows the failure with its error code, and the status falls back to 2, the same
        // as a stopped play.
        assertEquals("播放失败(10002)", text(activity, IdIds.realplay_tip_tv));
        assertFalse(activity.findViewById(IdIds.realplayTalkBtn).isEnabled());
    }

    @Test
    public void ptzDirectionTurnsTheCameraAndShowsItsAngleButNotInDemoMode() throws Exception {
        EZRealPlayActivity activity = play("D100");
        activity.findViewById(IdIds.realplay_ptz_btn).performClick();
        // The PTZ popup is searched by the label of its right-hand control.
        View right = withText(popupContent(), "右");
        touch(right, MotionEvent.ACTION_DOWN);
        View hor = activity.findViewById(IdIds.ptz_control_angle_view_hor);
        // The angle arrives asynchronously and is exposed as the view's content description, 15°
        // after pressing right.
        waitFor(() -> "15°".contentEquals(String.valueOf(hor.getContentDescription())));
        assertEquals(View.VISIBLE, hor.getVisibility());
        touch(right, MotionEvent.ACTION_UP);
        // Releasing the control hides the angle view, again asynchronously.
        waitFor(() -> hor.getVisibility() == View.GONE);

        // Changing the stored login type takes effect at the next touch: the same press now only
        // raises a toast and does not turn the camera.
        SpTool.storeValue("OblatixSDKLoginType", "AccessToken");
        touch(right, MotionEvent.ACTION_DOWN);
        assertEquals("演示模式，不支持云台操作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void talkStartsFromTheModeMenuStopsAndIsRefusedWhileAnotherTalks() {
        // Permissions are granted first, so starting talk does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        EZRealPlayActivity activity = play("D100");
        activity.findViewById(IdIds.realplayTalkBtn).performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 of the talk mode menu is the entry that starts talk in this test.
        menu.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mVoiceTalkHelper.isOnTalk());
        View content = popupContent();
        assertTrue(withText(content, "对方静音") != null);

        // A second live view of the same device, opened while the first still talks.
        EZRealPlayActivity other = play("D100");
        other.mVoiceTalkHelper.startVoiceTalk(false);
        shadowOf(Looper.getMainLooper()).idle();
        // A second talk on the same device is refused with error 510000 in a toast, and the second
        // helper stays off talk.
        assertEquals("对讲资源不足(510000)", ShadowToast.getTextOfLatestToast());
        assertFalse(other.mVoiceTalkHelper.isOnTalk());

        // The end button lives in the popup the first talk opened, so stopping it ends only the
        // first activity's talk.
        withText(content, "结束对讲").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mVoiceTalkHelper.isOnTalk());
    }

    @Test
    public void watermarkPopupTurnsThePlayersWatermarkOnAndOff() {
        EZRealPlayActivity activity = play("D100");
        // Opening the popup also turns the watermark on, so the helper reports it shown before any
        // switch is touched.
        activity.findViewById(IdIds.realplayWatermarkBtn).performClick();
        assertTrue(activity.mWatermarkHelper.isWaterMarkShow());
        ((android.widget.Switch) popupContent().findViewById(res.R.id.fontSwitch)).setChecked(false);
        assertFalse(activity.mWatermarkHelper.isWaterMarkShow());
    }

    @Test
    public void captureSavesAFrameAndRecordCountsItsTime() throws Exception {
        EZRealPlayActivity activity = play("D100");
        activity.findViewById(IdIds.realplay_capture_btn).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        // The toast is "已保存到 " followed by the path. Those are four characters plus a space, so
        // substring(5) leaves the path, and the saved file must not be empty.
        assertTrue(saved, saved.startsWith("已保存到 ") && new File(saved.substring(5)).length() > 0);

        activity.findViewById(IdIds.realplay_record_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(IdIds.realplay_record_tv).getVisibility());
        // The record time label starts at 00:00 and only changes once recording runs, so waiting
        // for a different text proves the timer ticks.
        waitFor(() -> !text(activity, IdIds.realplay_record_tv).equals("00:00"));
        activity.findViewById(IdIds.realplay_record_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(IdIds.realplay_record_tv).getVisibility());
        // Stopping the recording hides the time label and toasts the saved path with the same
        // 5-character prefix. That file must exist.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(5)).exists());
    }

    @Test
    public void fisheyeCorrectionSplitsTheViewInModesThePlacementSupports() {
        EZDeviceInfo fisheye = addDevice("F300", "大厅", 0);
        // A one-bit mask with the bit at the 1V4 mode's ordinal. If that ordinal were 2, the mask
        // would be 1 << 2 = 4, so ceiling placement supports only that mode.
        int ceilingModes = 1 << EZConstants.EZFecCorrectType.EZ_FEC_CORRECT_1V4.ordinal();
        fisheye.setFecSupport(EZConstants.EZFecPlaceType.EZ_FEC_PLACE_CEILING.ordinal(), ceilingModes);
        EZRealPlayActivity activity = play("F300");
        // The fisheye device's live view hides the fullscreen button.
        assertEquals(View.GONE, activity.findViewById(IdIds.fullscreen_btn).getVisibility());
        activity.findViewById(res.R.id.realplay_fec_btn).performClick();
        View popup = popupContent();
        assertTrue(popup.findViewById(res.R.id.fec_correct_1v4).isEnabled());
        assertFalse(popup.findViewById(res.R.id.fec_correct_1v3).isEnabled());
        // Only a ceiling placement was declared, so the wall placement option is hidden and modes
        // outside the mask are disabled.
        assertEquals(View.GONE, popup.findViewById(res.R.id.fec_place_wall).getVisibility());

        popup.findViewById(res.R.id.fec_correct_1v4).performClick();
        // The main surface turns INVISIBLE, not GONE, and exactly the four-pane surface set shows.
        // The fifth pane stays hidden.
        assertEquals(View.INVISIBLE, activity.mSurfaceHelper.mRealPlaySv.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(res.R.id.fec_surface_4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(res.R.id.fec_surface_5).getVisibility());

        // Pressing the play button while correction is shown brings the main surface back.
        activity.findViewById(IdIds.realplay_play_btn).performClick();
        assertEquals(View.VISIBLE, activity.mSurfaceHelper.mRealPlaySv.getVisibility());
    }

    @Test
    public void fullscreenTurnsToLandscapeTitleBarsSwapAndTimerHidesIt() throws Exception {
        ActivityController<EZRealPlayActivity> controller = open("D100");
        EZRealPlayActivity activity = controller.get();
        activity.mSurfaceHelper.surfaceCreated(activity.mSurfaceHelper.mRealPlaySv.getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(IdIds.fullscreen_btn).performClick();
        // The click only requests landscape. Robolectric does not rotate the screen itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // The landscape qualifier is applied and the change is delivered by hand, as a real
        // rotation would deliver it. This swaps which title bar is visible.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(View.GONE, activity.mPortraitTitleBar.getVisibility());
        assertEquals(View.VISIBLE, activity.mLandscapeTitleBar.getVisibility());

        // With mControlDisplaySec set to 5, the test expects the control timer to hide the
        // landscape title bar shortly afterwards.
        activity.mControlDisplaySec = 5;
        waitFor(() -> activity.mLandscapeTitleBar.getVisibility() == View.GONE);

        // The fullscreen title bar's back button asks for portrait again.
        activity.mTitleBarHelper.mFullScreenTitleBarBackBtn.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
