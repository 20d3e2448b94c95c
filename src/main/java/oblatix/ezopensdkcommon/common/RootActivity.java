/*
 * Base of the app's screens: an AppCompat activity with a toast helper that may be called from
 * any thread.
 */
package oblatix.ezopensdkcommon.common;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class RootActivity extends AppCompatActivity {

    protected void showToast(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    /** Closes every screen of the app's task. */
    protected void exitApp() {
        finishAffinity();
    }
}
