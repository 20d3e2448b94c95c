/*
 * Login screen that gets the SDK ready and sends the user to the device list once a key and token
 * pair is accepted. onCreate picks the first server area and copies its URLs into
 * WiseCameraConfig. Once the privacy policy is agreed (PrivacyConsentDialog on first start), it
 * starts an async request that fills WiseCameraConfig.APPKEY_DEV and TOKEN_DEV, and
 * re-initializes the SDK from the last saved or default SdkInitParams. The token
 * button builds params from WiseCameraConfig, initializes the SDK and checks the pair on a worker
 * thread by fetching one device. The account button initializes the SDK, registers a broadcast
 * receiver and opens the SDK login page. Either success stores the params with SpTool under
 * ValueKeys.SDK_INIT_PARAMS and opens EZDeviceListActivity.
 */
package com.videogo.ui.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.global.ValueKeys;
import com.videogo.global.WiseCameraConfig;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.ui.devicelist.EZDeviceListActivity;
import com.videogo.ui.login.helper.MainActivityHelper;
import com.videogo.ui.login.helper.SdkInitHelper;
import com.videogo.ui.login.helper.TKTokenTestHelper;
import com.videogo.ui.others.EZTestActivity;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SpTool;

import oblatix.ezopensdkcommon.common.RootActivity;

import org.json.JSONObject;

import app.core.HttpUtils;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;

/** 
 * @Description demo应用的首页
 */
public class WiseCameraMainActivity extends RootActivity
{
    private static final String TAG                            = "WiseCameraMainActivity";
    
    /**
     * 当前Activity上下文
     */
    private static Context mContext = null;

    /**
     * AppKey 和 Token，供SDK初始化使用。
     */
    private SdkInitParams mSdkInitParams;

    /**
     * Created in initData; onBackPressed and startCheckLoginValidity use it, so initData must run
     * in onCreate before either can be reached.
     */
    private MainActivityHelper mHelper;

    /**
     * Created in initData and used by the token button path to apply pending device tokens after
     * the SDK is initialized.
     */
    private TKTokenTestHelper mTestHelper;

    /**
     * Non-null only between registerLoginResultReceiver and unregisterLoginResultReceiver, so it
     * doubles as the flag that stops double registration or double unregistration.
     */
    private BroadcastReceiver mLoginResultReceiver;

    /**
     * Set in onCreate to the first entry of ServerAreasEnum.getAllServers(); both login paths
     * build their SdkInitParams from it.
     */
    private ServerAreasEnum mCurrentServerArea;

    private TextView TV_LoginByAccessToken; //用 快速启动体验按钮，Token登陆
    private TextView TV_LoginByOblatixAccount;//用 萤石账号登陆按钮


    /**
     * Holds the last saved params, or the defaults when none were saved or the saved appKey is
     * null; set in initData and read by autoLogin.
     */
    public static SdkInitParams mInitParams;


    /**
     * 自动登录
     */
    private void autoLogin() {
        Log.i(TAG, "自动登录autoLogin()");
        final View rootView = findViewById(IdIds.auto_login_view);
        if(rootView == null) {
            return;
        }

        // Posting defers the check until the view's message queue runs it; if the view id is
        // missing from the layout, nothing happens at all.
        rootView.post(() -> {
            String appKey = mInitParams.appKey;
            if(TextUtils.isEmpty(appKey)) {
                showToast("AppKey is empty!");
                return;
            }
            LocalInfo localInfo = LocalInfo.getInstance();
            boolean isAccessTokenEmpty = (localInfo == null || localInfo.getEZAccesstoken() == null||localInfo.getEZAccesstoken().getAccessToken()==null);
            boolean isHttpTokenEmpty = (localInfo == null || localInfo.getEZAccesstoken() == null||localInfo.getEZAccesstoken().getHttpToken()==null);
            // Returns only when both the access token and the HTTP token are missing; either one
            // present is enough to go on to the server check.
            if(isAccessTokenEmpty && isHttpTokenEmpty) {
                LogUtil.i(TAG, "自动登录autoLogin() AccessToken/TKToken is empty!");
                return;
            }
            // Passes null, so a successful check jumps to the device list without storing any
            // params.
            startCheckLoginValidity(null);
        });
    }


    /**
     * 检查APPKey与TOKEN是否合法
     *
     */
    private boolean checkAppKeyAndAccessToken() {
        boolean result = false;
        try {
            // Requests page 0 with a page size of 1 as a light probe: a normal return means the
            // SDK's key and token were accepted, and any BaseException means they were not.
            EzvizApplication.getOpenSDK().getDeviceList(0, 1);
            result = true;
            Log.e(TAG,"通过调用服务接口判断AppKey和AccessToken且有效： 没有抛出错误，有效！ ");
        } catch (BaseException e) {
            e.printStackTrace();
            Log.e(TAG, "checkAppKeyAndAccessToken() Error code is " + e.getErrorCode());
            // Error code 400031 gets its own message; every other code shows the generic invalid
            // message followed by the server's error description on a new line.
            if(e.getErrorCode()==400031){
                showToast(getApplicationContext().getString(StringRes.meeting_apist_400031_remark));
            }else {
                final StringBuilder builder = new StringBuilder();
                builder.append(getApplicationContext().getString(StringRes.meeting_apptk_invaild_remark));
                builder.append("\n").append(e.getErrorInfo().description);
                showToast(builder.toString());
            }
        }
        return result;
    }


    /**
     * 检查Appkey和Token是否填写
     *
     */
    private boolean checkLoginInfo() {
        // Only the empty string is rejected; these values are filled in by the async response in
        // getMainAccountAccessTokenAndLogin, so a click that arrives before that response sees
        // whatever the fields held before.
        if(WiseCameraConfig.APPKEY_DEV.equals("")) {
            showToast("AppKey不能为空");
            return false;
        } else if(WiseCameraConfig.TOKEN_DEV.equals("")){
            showToast("AccessToken不能为空");
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // 取消正在登录的动画
        if (mHelper.isShowLoginAnim()) {
            showToast(getApplicationContext().getString(StringRes.cancel_login));
            mHelper.showLoginAnim(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 【通过AccessToken/TKToken进行登录】
     */
    public void onClickStartExperience(View view) {

        if(checkLoginInfo()){

            // Starts from the current area's defaults, then overrides key, token and both server
            // URLs with the WiseCameraConfig values passed through getValidText.
            final  SdkInitParams params = SdkInitParams.createBy(mCurrentServerArea);
            params.appKey =mHelper.getValidText(WiseCameraConfig.APPKEY_DEV);
            params.token = mHelper.getValidText(WiseCameraConfig.TOKEN_DEV);
            params.openApiServer = mHelper.getValidText(WiseCameraConfig.openApiServer);
            params.openAuthApiServer = mHelper.getValidText(WiseCameraConfig.openAuthApiServer);
            params.specifiedDevice =mHelper.getValidText(WiseCameraConfig.DEVICE_DEV);

            Log.i(TAG,"通过AccessToken/tkToken进行体验 ："+"mSdkInitParams appKey = "
                    +params.appKey+", openAuthApiServer = "+params.openAuthApiServer );

            // The SDK must be initialized before the pending device tokens are applied and before
            // the check thread calls getOpenSDK().
            SdkInitHelper.initSdk(getApplication(), params);
            // Live view reads the mode: PTZ and talk are off in this demo mode.
            SpTool.storeValue("OblatixSDKLoginType", "AccessToken");

            //将内存中待用的分享设备Token用上，在登陆前调用
            mTestHelper.applyPendingDeviceTokens();

            // Passing params means they are saved only if the server accepts them.
            startCheckLoginValidity(params);
        }

    }

    /**
     * 【萤石账号登录按钮】响应函数.
     * 接获登录页面（WebView）回调的令牌信息，进行快捷的自动登录
     */
    public void onClickLoginByOblatixAccount(View view) {
        Log.i(TAG, "通过萤石账号进行体验,mCurrentServerArea = "+mCurrentServerArea);
        // Stops when there is no server area, or when the area has no defaultOpenAuthAppKey.
        if (mCurrentServerArea == null || mCurrentServerArea.defaultOpenAuthAppKey==null) {
            showToast("Error occurred! Please try to use demo with appKey & accessToken.");
            return;
        }
        //获取demo中当前应用服务区域的配置项信息（URL）
        mSdkInitParams= SdkInitParams.createBy(mCurrentServerArea);//对象数据内容为开放平台服务器信息
        mSdkInitParams.appKey = WiseCameraConfig.APPKEY_DEV;
        mSdkInitParams.openApiServer = WiseCameraConfig.openApiServer;
        mSdkInitParams.openAuthApiServer = WiseCameraConfig.openAuthApiServer;
        Log.i(TAG, "通过萤石账号进行体验,mSdkInitParams appKey = "
                +mSdkInitParams.appKey+", openApiServer = "+mSdkInitParams.openApiServer
                +", openAuthApiServer = "+mSdkInitParams.openAuthApiServer);
        // TK-token mode is switched off unless the params use the global SDK.
        if (!mSdkInitParams.usingGlobalSDK) {
            EZOpenSDK.enableSDKWithTKToken(false);
        }

        SdkInitHelper.initSdk(getApplication(), mSdkInitParams);
        SpTool.storeValue("OblatixSDKLoginType", "OblatixAccount");

        //注意，注册的登录回调接口用于接收回调的登录成功标记
        registerLoginResultReceiver();
        EzvizApplication.getOpenSDK().openLoginPage();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(LayoutIds.test_main);

        mContext = this;
        Log.w(TAG,"======= 慧眼卫士启动 ======= 系统 Android "+ Build.VERSION.RELEASE + ", API = " +Build.VERSION.SDK_INT);

        mContext = this;

        // Takes index 0, so an empty server list would throw here.
        mCurrentServerArea =  ServerAreasEnum.getAllServers().get(0);//获取默认的服务区域配置坐标信息

        Log.i(TAG, "设置开放平台服务区：mCurrentServerArea = "+mCurrentServerArea);

        // These URLs are later copied into SdkInitParams by both login paths.
        WiseCameraConfig.openApiServer = mCurrentServerArea.openApiServer;                //开放平台区域URL
        WiseCameraConfig.openAuthApiServer = mCurrentServerArea.openAuthApiServer;

        //首次启动须先同意隐私政策，同意后再续接启动
        if (PrivacyConsentDialog.hasAgreed(this)) {
            startAfterConsent();
        } else {
            PrivacyConsentDialog.showIfNeeded(this, this::startAfterConsent);
        }

        //2->添加登录按钮
        TV_LoginByAccessToken = (TextView)findViewById(IdIds.tv_login_by_access_token); //用Token进行登录
        // The click handlers use mHelper and mTestHelper, which initData creates once the privacy
        // policy is agreed; until then the consent dialog covers the buttons.
        TV_LoginByAccessToken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickStartExperience(view);
            }
        });

        TV_LoginByOblatixAccount = (TextView)findViewById(IdIds.tv_login_by_oblatix_account); //萤石账号登录
        TV_LoginByOblatixAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickLoginByOblatixAccount(view);
            }
        });

        findViewById(IdIds.tv_settings).setOnClickListener(v -> SettingsActivity.start(this));
    }

    private void startAfterConsent() {
        //获取主账号accessToken
        getMainAccountAccessTokenAndLogin(mContext);

        //1->准备数据
        initData();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the receiver if the login page never broadcast success; does nothing when it was
        // never registered or was already removed.
        unregisterLoginResultReceiver();
    }

    /**
     * 打开测试页面
     */
    public void onClickTest(View view)
    {
        startActivity(new Intent(this, EZTestActivity.class));
    }


    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    private void initData() {
        Log.i(TAG, "初始化数据 initData()");

        mHelper = new MainActivityHelper(this);
        mTestHelper = new TKTokenTestHelper(this);


        // SpTool is initialized before the saved params are read below and before either login
        // path stores params.
        SpTool.init(getApplicationContext());

        // 检查上次的 SDK 初始化
        mInitParams = SdkInitParams.loadLast();
        // Falls back to the defaults when nothing was saved or the saved appKey is null.
        if(null == mInitParams || null == mInitParams.appKey) {
            //获取默认登陆参数(AppKey与AccessToken)
            mInitParams = SdkInitParams.createDefault();
        }

        // The SDK is initialized at startup only when both appKey and token are non-empty;
        // otherwise it waits for a login button.
        boolean isNoInfoLogin = TextUtils.isEmpty(mInitParams.appKey) || TextUtils.isEmpty(mInitParams.token);
        if(!isNoInfoLogin) {
            //用【AppKey】与【TKToken】初始化萤石的视频播放SDK
            SdkInitHelper.initSdk(getApplication(), mInitParams);
        }
    }

    private void jumpToCameraListActivity() {
        Log.i(TAG, "跳转设备列表页面 jumpToCameraListActivity() ");

        Intent intent = new Intent(getApplicationContext(), EZDeviceListActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so pressing Back on the device list does not return
        // here.
        finish();
    }

    /**
     * 注册登录结果接收器
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerLoginResultReceiver() {
        // Repeated clicks on the account button reuse the existing receiver instead of registering
        // a second one.
        if(mLoginResultReceiver == null) {
                mLoginResultReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.i(TAG, "通过H5页面登录成功 login success by h5 page");

                        // Unregistering first means a repeated broadcast cannot trigger a second
                        // save and jump.
                        unregisterLoginResultReceiver();
                        // Stores the same params that were used to initialize the SDK in
                        // onClickLoginByOblatixAccount.
                        SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, mSdkInitParams.toString());

                        jumpToCameraListActivity();
                        finish();
                    }
                };


            IntentFilter filter = new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION");
            registerReceiver(mLoginResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            Log.i(TAG, "注册【登录结果接收器】 registered login result receiver");
        }
    }

    /**
     * 检查真实有效性
     */
    private void startCheckLoginValidity(final SdkInitParams params) {
        // The device-list call is a network request, so it runs off the main thread.
        new Thread(() -> {
            mHelper.showLoginAnim(true);
            Log.e(TAG,  " 检查AccessToken是否有效，在子线程中执行 ");
            boolean isAppKeyAndAccessTokenValid = checkAppKeyAndAccessToken();
            if(isAppKeyAndAccessTokenValid){
                // A null params argument, as from autoLogin, skips the save and only jumps.
                if(null != params) {
                    SpTool.storeValue(ValueKeys.SDK_INIT_PARAMS, params.toString());
                }
                jumpToCameraListActivity();
            }
            // Clears the animation whether the check passed or failed.
            mHelper.showLoginAnim(false);
        }).start();
    }

    /**
     * 注销登录结果接收器
     */
    private void unregisterLoginResultReceiver() {
        if(mLoginResultReceiver != null) {
            unregisterReceiver(mLoginResultReceiver);
            // Clearing the field lets the next registration create a fresh receiver and turns
            // later unregister calls into no-ops.
            mLoginResultReceiver = null;
            Log.i(TAG, "注销【登录结果接收器】 unregistered login result receiver");
        }
    }

    /** 获取主账号accessToken
     *  获取之后，初始化 WiseCameraConfig.appkey_dev,WiseCameraConfig.token_dev
     */
    public void getMainAccountAccessTokenAndLogin( Context context)
    {
        HttpUtils.requestAccessTokenAsync(context, new HttpUtils.HttpCallback() {
            @Override
            public void OnCallBack(String result)
            {
                Log.i(TAG,"取主账号令牌，木棉服务器返回");
                try
                {
                    // Expects a JSON object with "appKey" and "AccessToken" keys; a missing key or
                    // bad JSON throws, is caught below and leaves WiseCameraConfig unchanged.
                    JSONObject jsonObject = new JSONObject(result);
                    String appKey = jsonObject.getString("appKey");
                    String AccessToken = jsonObject.getString("AccessToken");
                    Log.w(TAG,"拆分主账号令牌： appKey = "+appKey);

                    // These static values are read by checkLoginInfo and copied into params by
                    // both login paths.
                    WiseCameraConfig.APPKEY_DEV = appKey;
                    WiseCameraConfig.TOKEN_DEV  = AccessToken;


                }catch(Exception e)
                {
                     Log.e(TAG,"出错啦！取主账号令牌，木棉服务器返回");
                     Log.e(TAG,"出错啦！拆分取主账号令牌Json异常："+e.getMessage());
                     e.printStackTrace();

                }
            }
        });

    }
}
