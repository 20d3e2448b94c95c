/*
 * Tests PermissionHelper's flow. A permission already granted calls back at once. A missing one is
 * requested from the system, and the result is passed back in with the same request code. A
 * refusal calls back denied and shows a dialog that opens the app's settings screen. Calling
 * resumeAfterSettings later checks again and reports granted. The helper keeps the pending request
 * between calls, because handleResult and resumeAfterSettings are given no callback.
 */
package oblatix.ezopensdkcommon.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runtime permissions: granted at once, asked for, refused with a way to settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    private int granted, denied;
    /**
     * Counts each outcome so a test can check that exactly one callback ran.
     */
    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() { granted++; }

        @Override
        public void onDenied() { denied++; }
    };

    @Test
    public void grantedRunsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).grantPermissions(AUDIO);
        PermissionHelper.request(activity, AUDIO, 7, callback);
        // No system request is made. onGranted runs before request returns.
        assertEquals(1, granted);
    }

    @Test
    public void refusedShowsRationaleAndRechecksAfterSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.denyPermissions(AUDIO);
        PermissionHelper.request(activity, AUDIO, 8, callback);
        assertArrayEquals(AUDIO, shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(0, granted);
        // An empty result for the pending code reaches neither callback, so the request stays
        // pending.
        PermissionHelper.handleResult(8, new String[0], new int[0]);
        assertEquals(0, granted + denied);

        // A denial matched by request code 8 calls onDenied once and leaves the dialog showing.
        PermissionHelper.handleResult(8, AUDIO, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings intent is started only after the main looper runs the click's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

        shadow.grantPermissions(AUDIO);
        // The permission is granted by this point, so the re-check reports granted to the callback
        // kept from request.
        PermissionHelper.resumeAfterSettings(activity);
        assertEquals(1, granted);
    }
}
