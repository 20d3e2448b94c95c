/*
 * Tests EZTestActivity's list menu and the screens it opens. click taps a row the way a user would
 * and idles the main looper. fields gathers every EditText under a view in layout order, so tests
 * can reach dialog inputs by index. confirm clicks a dialog button and idles. The tests check
 * started activities against the manifest, values stored through SpTool and GlobalKit, a switch
 * that persists, and a LAN login that leads to playback.
 */
package com.videogo.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.videogo.global.GlobalKit;
import com.videogo.global.ValueKeys;
import com.videogo.openapi.EZHCNetDeviceSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.ui.landevice.EZLanDeviceListActivity;
import com.videogo.ui.landevice.EZLanRealPlayActivity;
import com.videogo.util.SpTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.res.ids.IdIds;

/** The test menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class TestMenuJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // SpTool is set up before any screen runs, because the menu items read and write through
        // it.
        SpTool.init(app);
        EZOpenSDK.initLib(app, "demoAppKey");
    }

    private static void click(ListView list, int position) {
        // getView with a null convertView builds a fresh row; passing the position as the id gives
        // the listener what a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pre-order traversal that appends to out and returns the same list, so a parent's fields come
     * before its children's.
     */
    private static List<EditText> fields(View view, List<EditText> out) {
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) fields(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static List<EditText> fields(Dialog dialog) {
        // Walks from the window's decor view, so custom content in AlertDialogs is reached as
        // well.
        return fields(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    private static void confirm(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachScreenItemOpensARegisteredActivityOfThatName() throws Exception {
        EZTestActivity menu = Robolectric.setupActivity(EZTestActivity.class);
        ListView list = menu.findViewById(IdIds.listView);
        // The menu has 9 rows; names covers rows 0 to 7, and the null rows 2 and 5 (and row 8)
        // open dialogs instead, which the next test covers.
        assertEquals(9, list.getAdapter().getCount());
        String[] names = {"landevice.EZLanDeviceListActivity", "others.EZP2pTestActivity", null,
                "others.EZStreamTypeSettingActivity", "others.EZStreamConfigSettingActivity", null,
                "others.EZTKTokenActivity", "others.EZInterfaceTestActivity"};
        for (int position = 0; position < names.length; position++) {
            if (names[position] == null) continue;
            click(list, position);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.videogo.ui." + names[position], started.getComponent().getClassName());
            // getActivityInfo throws NameNotFoundException for an undeclared component, so this
            // line proves the activity is in the manifest.
            app.getPackageManager().getActivityInfo(started.getComponent(), 0);
        }
    }

    @Test
    public void specialItemsStoreWhatTheirDialogsConfirm() {
        EZTestActivity menu = Robolectric.setupActivity(EZTestActivity.class);
        ListView list = menu.findViewById(IdIds.listView);
        // Row 2 switches auto-test on after its confirmation, and its label changes to the "(开启)"
        // form.
        click(list, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SpTool.obtainBooleanValue(ValueKeys.AUTO_TEST));
        assertEquals("自动化测试(开启)", String.valueOf(list.getAdapter().getItem(2)));

        click(list, 5);
        Dialog spaceId = ShadowDialog.getLatestDialog();
        // An empty SpaceId is refused with a toast and the dialog stays open, so the same dialog
        // can be filled and confirmed again.
        confirm(spaceId, IdIds.confirmButton);
        assertEquals("SpaceId不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(spaceId.isShowing());
        fields(spaceId).get(0).setText("space-1");
        confirm(spaceId, IdIds.confirmButton);
        assertEquals("space-1", SpTool.obtainValue(ValueKeys.SDK_CLOUD_SPACEID));

        // Row 8 clears the stored device verify codes after its confirmation.
        click(list, 8);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备验证码已清空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tkTokenDialogRefusesAnEmptyTokenAndStoresAGivenOne() {
        EZTKTokenActivity screen = Robolectric.setupActivity(EZTKTokenActivity.class);
        // The third row of the tkToken screen opens the token dialog.
        click(screen.findViewById(IdIds.list_view), 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog, IdIds.dialog_confirm);
        assertEquals("The tkToken is empty", ShadowToast.getTextOfLatestToast());
        fields(dialog).get(0).setText("tk-preview");
        confirm(dialog, IdIds.dialog_confirm);
        assertFalse(dialog.isShowing());
        assertEquals("tk-preview", GlobalKit.getInstance().previewStreamToken);
    }

    @Test
    public void streamTypeChoiceIsShownAgainOnReopen() {
        EZStreamTypeSettingActivity screen = Robolectric.setupActivity(EZStreamTypeSettingActivity.class);
        Switch p2p = screen.findViewById(IdIds.switch_p2p);
        // The switch is flipped from whatever state it starts in, so the test holds for any stored
        // value; a second instance must show the saved choice.
        boolean chosen = !p2p.isChecked();
        p2p.setChecked(chosen);
        screen = Robolectric.setupActivity(EZStreamTypeSettingActivity.class);
        assertEquals(chosen, ((Switch) screen.findViewById(IdIds.switch_p2p)).isChecked());
    }

    @Test
    public void lanDeviceLogsInWithItsPasswordAndPlays() {
        // Registers a LAN device whose password is "pw1"; only that password may log in.
        EZHCNetDeviceSDK.getInstance().addDevice("C12345678", "127.0.0.1", 8000, "admin", "pw1", 1);
        EZLanDeviceListActivity devices = Robolectric.setupActivity(EZLanDeviceListActivity.class);
        click(devices.findViewById(IdIds.listView), 0);
        Dialog login = ShadowDialog.getLatestDialog();
        confirm(login, IdIds.dialog_confirm);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The second EditText of the login dialog is the password field in every attempt here.
        fields(login).get(1).setText("wrong");
        confirm(login, IdIds.dialog_confirm);
        assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login must not start the play screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        fields(login).get(1).setText("pw1");
        confirm(login, IdIds.dialog_confirm);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // Robolectric creates no real surface, so surfaceCreated is called by hand; once play
        // starts the cover image is hidden.
        EZLanRealPlayActivity play = Robolectric.buildActivity(EZLanRealPlayActivity.class, intent).setup().get();
        play.surfaceCreated(((android.view.SurfaceView) play.findViewById(IdIds.surfaceView)).getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, play.findViewById(IdIds.coverImage).getVisibility());

        // With the iUserId extra replaced by 999, the same intent must end at the play-failure tip
        // with code 400903.
        intent.putExtra("iUserId", 999);
        play = Robolectric.buildActivity(EZLanRealPlayActivity.class, intent).setup().get();
        play.surfaceCreated(((android.view.SurfaceView) play.findViewById(IdIds.surfaceView)).getHolder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("播放失败(400903)", ((TextView) play.findViewById(IdIds.realPlayTipTv)).getText().toString());
    }
}
