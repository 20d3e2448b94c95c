/*
 * Start-up steps that oblatix.ezopensdkcommon.common.BaseApplication runs in the order preInit,
 * configure, init when the process starts: init opens the app's store, sets up the router with
 * the app's route group (the add-device pages), points the BLE layer at the platform address of
 * the settings (ble_api_domain) and, when the last login saved SDK params with a
 * key and token, initializes the SDK with them.
 */
package startup;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.dorrelix.ble.DorreLixBleConfig;
import com.dorrelix.ble.params.PlaceHolderDorreLixBlePubParams;
import com.videogo.ui.login.SdkInitParams;
import com.videogo.ui.login.helper.SdkInitHelper;
import com.videogo.util.SpTool;

import app.res.ids.StringRes;

public final class SdkBootstrap {

    private SdkBootstrap() {}

    public static void preInit() {
    }

    public static void configure() {
    }

    public static void init(Application application) {
        SpTool.init(application);
        ARouter.init(application);
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$app());
        final String bleApiDomain = application.getString(StringRes.ble_api_domain);
        DorreLixBleConfig.getInstance().setDorreLixBlePubParams(new PlaceHolderDorreLixBlePubParams() {
            @Override
            public String getApiDomain() {
                return bleApiDomain;
            }
        });
        SdkInitParams last = SdkInitParams.loadLast();
        if (last != null && !TextUtils.isEmpty(last.appKey) && !TextUtils.isEmpty(last.token)) {
            SdkInitHelper.initSdk(application, last);
        }
    }
}
