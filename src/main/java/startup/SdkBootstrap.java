/*
 * Start-up steps that oblatix.ezopensdkcommon.common.BaseApplication runs in the order preInit,
 * configure, init when the process starts: init opens the app's store and, when the last login
 * saved SDK params with a key and token, initializes the SDK with them.
 */
package startup;

import android.app.Application;
import android.text.TextUtils;

import com.videogo.ui.login.SdkInitParams;
import com.videogo.ui.login.helper.SdkInitHelper;
import com.videogo.util.SpTool;

public final class SdkBootstrap {

    private SdkBootstrap() {}

    public static void preInit() {
    }

    public static void configure() {
    }

    public static void init(Application application) {
        SpTool.init(application);
        SdkInitParams last = SdkInitParams.loadLast();
        if (last != null && !TextUtils.isEmpty(last.appKey) && !TextUtils.isEmpty(last.token)) {
            SdkInitHelper.initSdk(application, last);
        }
    }
}
