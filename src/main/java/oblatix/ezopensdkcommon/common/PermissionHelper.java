/*
 * Static helper for runtime permission requests. request stores each request by code, asks the
 * activity only for permissions not yet held, and calls onGranted at once if none are missing. The
 * host must forward its permission results to handleResult, and call release when it is destroyed.
 * On denial, onDenied runs and a dialog offers to open the app's settings page. After that,
 * resumeAfterSettings rechecks the most recent request.
 */
package oblatix.ezopensdkcommon.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.res.StringRes;

public abstract class PermissionHelper {

    /**
     * Set only when the settings page is opened, and cleared on the next resumeAfterSettings.
     */
    private static boolean waitingForSettings = false;
    /**
     * Code of the latest request call; -1 until the first one.
     */
    private static int pendingRequestCode = -1;

    public interface PermissionCallback {
        void onGranted();
        default void onDenied() {}
    }

    private static class PermissionRequest {
        final Activity activity;
        final String[] permissions;
        final int requestCode;
        final PermissionCallback callback;

        PermissionRequest(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
            this.activity = activity;
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }
    /**
     * Keyed by request code, so a new request with the same code replaces the old one. Entries are
     * removed once granted or when their activity is released, so a denied request stays available
     * for the recheck after settings.
     */
    private static final SparseArray<PermissionRequest> requests = new SparseArray<>();

    private static void checkAndRequest(PermissionRequest req) {
        List<String> missing = new ArrayList<>();
        for (String perm : req.permissions) {
            // Collects only the permissions not yet granted, so the system dialog shows just
            // those.
            if (req.activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }

        if (missing.isEmpty()) {
            requests.remove(req.requestCode);
            req.callback.onGranted();
        } else {
            String[] missingArray = new String[missing.size()];
            missing.toArray(missingArray);
            req.activity.requestPermissions(missingArray, req.requestCode);
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest req = requests.get(requestCode);
        // Results for codes that were never requested, or that are already granted, are ignored,
        // and so is an interrupted request, which the system reports with no results.
        if (req == null || grantResults.length == 0) return;

        if (allGranted(grantResults)) {
            requests.remove(requestCode);
            req.callback.onGranted();
        } else {
            req.callback.onDenied();
            try {
                showRationale(req.activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean allGranted(int[] results) {
        for (int r : results) {
            // Only an explicit denial fails.
            if (r == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }

    private static void openAppSettings(Activity activity, View view) {
        waitingForSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's own details page in system settings.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void resumeAfterSettings(Activity activity) {
        // Does nothing unless the settings page was opened and some request was made.
        if (!waitingForSettings || pendingRequestCode < 0) return;

        waitingForSettings = false;
        // The entry may already be gone if that request was granted in the meantime.
        PermissionRequest req = requests.get(pendingRequestCode);
        if (req != null) checkAndRequest(req);
    }

    public static void request(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        PermissionRequest req = new PermissionRequest(activity, permissions, requestCode, callback);
        requests.put(requestCode, req);
        pendingRequestCode = requestCode;
        checkAndRequest(req);
    }

    /** Drops the requests of an activity that is being destroyed, which no result can reach. */
    public static void release(Activity activity) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.valueAt(i).activity == activity) requests.removeAt(i);
        }
    }

    private static void showRationale(Activity activity) {
        // The dialog cannot be dismissed by tapping outside or back, so the user must pick a
        // button. Only the positive button leads to settings.
        new CommonDialog.DialogBuilder(activity)
                .setMessage(StringRes.labelLoading)
                .setNegativeButton(StringRes.labelSuccess, null)
                .setPositiveButton(StringRes.labelWarning, view -> openAppSettings(activity, view))
                .setCancelable(false)
                .show();
    }
}
