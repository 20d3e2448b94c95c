/*
 * Base of the app's screens: an AppCompat activity with a log tag, a toast helper that may be
 * called from any thread, a message dialog, a pop-up closer, and wait-dialog hooks that screens
 * waiting on a call fill in.
 */
package oblatix.ezopensdkcommon.common;

import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class RootActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();

    protected void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /** Closes every screen of the app's task. */
    protected void exitApp() {
        finishAffinity();
    }

    public void showWaitDialog() {
    }

    public void dismissWaitDialog() {
    }

    protected void dialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void dismissPopWindowPublic(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
