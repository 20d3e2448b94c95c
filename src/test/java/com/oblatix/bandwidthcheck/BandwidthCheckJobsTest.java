/*
 * Walks the bandwidth-check screens under Robolectric, following each started intent into the next
 * screen. The selection screen starts the input screen with a check type. The input screen
 * validates the token and device fields before starting the test screen. The test screen measures
 * off the main thread and then starts the result screen. The record screen lists kept results. The
 * SDK is initialised with an app key before every test.
 */
package com.oblatix.bandwidthcheck;

import static com.videogo.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.bandwidthcheck.EZBWCheckResult;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The bandwidth-check tool: choose, enter, run against the local measuring server, see and keep the result. */
@RunWith(RobolectricTestRunner.class)
public class BandwidthCheckJobsTest {
    /**
     * OR-ing the two flags makes the network check measure both directions, while the device check
     * uses the upward flag alone.
     */
    private static final int NET = EZConstants.EZBWCheckType.EZBWCheckClientUpward | EZConstants.EZBWCheckType.EZBWCheckClientDownward;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EZOpenSDK.initLib(app, "demoAppKey");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toolSelectOpensTheInputOfEachTool() {
        BWCToolSelectActivity select = Robolectric.setupActivity(BWCToolSelectActivity.class);
        select.findViewById(R.id.rl_bwc_net).performClick();
        // getNextStartedActivity removes what it returns, so the later call sees only the device
        // intent.
        Intent input = shadowOf(select).getNextStartedActivity();
        assertEquals(BWCSpeedTestInputActivity.class.getName(), input.getComponent().getClassName());
        assertEquals(NET, input.getIntExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, 0));
        select.findViewById(R.id.rl_bwc_device).performClick();
        assertEquals(EZConstants.EZBWCheckType.EZBWCheckClientUpward,
                shadowOf(select).getNextStartedActivity().getIntExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, 0));
    }

    @Test
    public void deviceCheckNeedsTokenAndDeviceAndRefusesABadDevice() {
        Intent intent = new Intent(app, BWCSpeedTestInputActivity.class)
                .putExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, EZConstants.EZBWCheckType.EZBWCheckClientUpward);
        BWCSpeedTestInputActivity input = Robolectric.buildActivity(BWCSpeedTestInputActivity.class, intent).setup().get();
        ((EditText) input.findViewById(R.id.et_token)).setText("tk");
        // With only the token filled in, the start button stays disabled.
        assertFalse(input.findViewById(R.id.btn_start).isEnabled());
        ((EditText) input.findViewById(R.id.et_device)).setText("CAM1@x");
        assertTrue(input.findViewById(R.id.btn_start).isEnabled());
        // "CAM1@x" has a non-numeric part after the @, so the click is refused with a toast.
        input.findViewById(R.id.btn_start).performClick();
        // Runs the posted main-thread work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的IPC设备信息", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.et_device)).setText("CAM1@2");
        // "CAM1@2" is accepted, and the 2 after the @ becomes the camera number.
        input.findViewById(R.id.btn_start).performClick();
        Intent test = shadowOf(input).getNextStartedActivity();
        assertEquals("tk", test.getStringExtra("EXTRA_TOKEN"));
        assertEquals(2, test.getIntExtra("com.videogo.EXTRA_CAMERA_NO", 0));
    }

    @Test
    public void speedTestMeasuresOpensTheResultAndTheRecordKeepsIt() throws Exception {
        Intent intent = new Intent(app, BWCSpeedTestActivity.class)
                .putExtra(BWCSpeedTestInputActivity.EXTRA_BWCHECK_TYPE, NET)
                .putExtra("EXTRA_TOKEN", "tk");
        BWCSpeedTestActivity test = Robolectric.buildActivity(BWCSpeedTestActivity.class, intent).setup().get();
        // peek leaves the intent queued for the next line, while waitFor keeps the looper running
        // for up to 10 seconds.
        waitFor(() -> shadowOf(test).peekNextStartedActivity() != null, 10000);
        Intent resultIntent = shadowOf(test).getNextStartedActivity();
        EZBWCheckResult result = resultIntent.getParcelableExtra(BWCSpeedTestResultActivity.EXTRA_BWC_RESULT);
        assertEquals(0, result.result);
        assertTrue(result.uploadSpeed > 0 && result.downloadSpeed > 0);

        // Built from the same intent the test screen started.
        BWCSpeedTestResultActivity shown = Robolectric.buildActivity(BWCSpeedTestResultActivity.class, resultIntent).setup().get();
        // Formatted with one decimal in the default locale.
        assertEquals(String.format("%.1f", result.downloadSpeed), text(shown, R.id.tv_client_downward));
        assertEquals("127.0.0.1", text(shown, R.id.tv_ip));
        shown.findViewById(R.id.btn_pic_save).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        // Given the same check type, the record screen lists exactly the run just made, matched by
        // its check time.
        Intent recordIntent = new Intent(app, BWCSpeedTestNetRecordActivity.class).putExtra("EXTRA_BWCHECK_TYPE", NET);
        BWCSpeedTestNetRecordActivity records = Robolectric.buildActivity(BWCSpeedTestNetRecordActivity.class, recordIntent).setup().get();
        ListView list = records.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(result.checkTime, ((EZBWCheckResult) list.getAdapter().getItem(0)).checkTime);
    }

    @Test
    public void aBlankCredentialEndsTheTestAsInvalid() throws Exception {
        // A single-space token with no check type makes the screen finish.
        Intent intent = new Intent(app, BWCSpeedTestActivity.class).putExtra("EXTRA_TOKEN", " ");
        BWCSpeedTestActivity test = Robolectric.buildActivity(BWCSpeedTestActivity.class, intent).setup().get();
        waitFor(test::isFinishing, 10000);
        assertEquals("账号凭证失效，请联系服务商重新提供", ShadowToast.getTextOfLatestToast());
    }
}
