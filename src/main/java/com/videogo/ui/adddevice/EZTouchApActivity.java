/*
 * Drives a three-step hotspot Wi-Fi setup of a device through the Open SDK's touch-AP calls. First
 * it gets a config token, then the user leaves for the system Wi-Fi settings, then it sends the
 * target network credentials to the device and polls the platform until the device is reported
 * bound. Each step unlocks the next by enabling buttons and repainting the step header through
 * updateStepState. The token in tokenInfo, the serial in activeDeviceSerial and the
 * waitingForWifiSettings flag carry state from one step to the next. SDK callbacks switch to the
 * main thread with runOnUiThread before touching views, and results and errors go to a timestamped
 * on-screen log.
 */
package com.videogo.ui.adddevice;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.http.exception.EzConfigWifiException;
import com.oblatix.http.model.AccessDeviceInfo;
import com.oblatix.http.model.DeviceTokenInfo;
import com.oblatix.http.model.EzWifiInfo;
import com.oblatix.sdk.configwifi.touchAp.GetAccessDeviceInfoCallback;
import com.oblatix.sdk.configwifi.touchAp.GetDeviceWifiListCallback;
import com.oblatix.sdk.configwifi.touchAp.GetTokenCallback;
import com.oblatix.sdk.configwifi.touchAp.QueryPlatformBindStatusCallback;
import com.oblatix.sdk.configwifi.touchAp.StartNewApConfigCallback;
import com.oblatix.sdk.configwifi.touchAp.TouchApApi;
import com.videogo.EzvizApplication;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import oblatix.ezopensdkcommon.common.RootActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;

/**
 * Registered under this ARouter path, so navigation by that path string reaches this activity. The
 * activity is its own click listener: onClick dispatches on the view id for all seven buttons,
 * while the title bar's back button uses a lambda instead.
 */
@Route(path = "/app/add/EZTouchApActivity")
public class EZTouchApActivity extends RootActivity implements View.OnClickListener {
	/**
	 * Upper bound on polling ticks. With the 5000 ms period set in startSearchDeviceTimer, ticks
	 * fire at 0, 5, … 95 s for 20 bind queries, and the 21st tick, at 100 s, ends polling with a
	 * timeout.
	 */
	private static final int SEARCH_MAX_COUNT = 20;

	private static final String SSID_Name = "";
	private static final String SSID_Pwd  = "";
	/**
	 * Display states passed to updateStepState; any other state value picks the step's views but
	 * changes none of them.
	 */
	private static final int    STEP_STATE_PENDING = 0;
	private static final int    STEP_STATE_ACTIVE  = 1;
	private static final int    STEP_STATE_DONE    = 2;

	private EditText   wifiSsidEt;
	private EditText   wifiPwdEt;
	private EditText   devSerialEt;
	private TextView   tokenStateTv;
	private TextView   step1Num;
	private TextView   step1Title;
	private TextView   step1Badge;
	private TextView   step1Desc;
	private View       step1Line;
	private EditText   configTokenEt;
	private TextView   tokenMessageTv;
	private Button     getTokenBtn;

	private TextView   step2Num;
	private TextView   step2Title;
	private TextView   step2Badge;
	private TextView   step2Desc;
	private View       step2Line;
	private TextView   hotspotStateTv;
	private TextView   hotspotMessageTv;
	private Button     openWifiSettingsBtn;

	private TextView   step3Num;
	private TextView   step3Title;
	private TextView   step3Badge;
	private TextView   step3Desc;
	private TextView   runningMessageTv;
	private Button     apConfigWifiBtn;
	private Button     getDeviceInfoBtn;
	private Button     getDeviceWifiListBtn;
	private Button     continueQueryBtn;
	private Button     stopWifiConfigBtn;
	private TextView   logPrintTv;
	private ScrollView logScrollView;
	private TextView   logCountTv;
	private TitleBar   mTitleBar;
	private Dialog waitDialog = null;
	/**
	 * Stored result of the token request. Its registerUrl is required by startApConfig, and its
	 * presence gates openWifiSettings and the step advance in onResume.
	 */
	private DeviceTokenInfo tokenInfo;
	/**
	 * The task and the timer are null together whenever no polling runs; startSearchDeviceTimer
	 * creates a new pair only after stopTimer has cancelled the old one.
	 */
	private TimerTask       mTimerTask;
	private Timer           mTimer;
	/**
	 * Serial queried by polling. It is written from the device info response or from the field by
	 * a manual query, and read once per tick.
	 */
	private String          activeDeviceSerial;
	/**
	 * Set just before the system Wi-Fi settings open, so the next onResume marks step 2 done. It
	 * is cleared there, or at once if the settings screen cannot be opened.
	 */
	private boolean         waitingForWifiSettings;
	/**
	 * Running total of log entries shown in logCountTv; it only grows.
	 */
	private int             logCount;
	/**
	 * Ticks since polling started. It is incremented on the timer thread and reset to zero by
	 * stopTimer.
	 */
	private int             searchCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LayoutIds.eztouchApActivity);
		initTitleBar();
		// Views must be looked up before the text fields are filled and before appendLog writes to
		// logPrintTv.
		initViews();
		wifiSsidEt.setText(SSID_Name);
		wifiPwdEt.setText(SSID_Pwd);
		appendLog(getString(StringRes.pageReady));
	}

	private void initTitleBar() {
		mTitleBar = findViewById(IdIds.titleBar);
		mTitleBar.setTitle(getString(StringRes.touchApTitle));
		mTitleBar.addBackButton(view -> onBackPressed());
	}

	private void initViews() {
		wifiSsidEt = findViewById(IdIds.wifiSsidEt);
		wifiPwdEt = findViewById(IdIds.wifiPwdEt);
		devSerialEt = findViewById(IdIds.devSerialEt);
		configTokenEt = findViewById(IdIds.configTokenEt);
		tokenStateTv = findViewById(IdIds.tokenStateTv);

		step1Num = findViewById(IdIds.step1Num);
		step1Title = findViewById(IdIds.step1Title);
		step1Badge = findViewById(IdIds.step1Badge);
		step1Desc = findViewById(IdIds.step1Desc);
		step1Line = findViewById(IdIds.step1Line);
		tokenMessageTv = findViewById(IdIds.tokenMessageTv);
		getTokenBtn = findViewById(IdIds.getTokenBtn);

		step2Num = findViewById(IdIds.step2Num);
		step2Title = findViewById(IdIds.step2Title);
		step2Badge = findViewById(IdIds.step2Badge);
		step2Desc = findViewById(IdIds.step2Desc);
		step2Line = findViewById(IdIds.step2Line);
		hotspotStateTv = findViewById(IdIds.hotspotStateTv);
		hotspotMessageTv = findViewById(IdIds.hotspotMessageTv);
		openWifiSettingsBtn = findViewById(IdIds.openWifiSettingsBtn);

		step3Num = findViewById(IdIds.step3Num);
		step3Title = findViewById(IdIds.step3Title);
		step3Badge = findViewById(IdIds.step3Badge);
		step3Desc = findViewById(IdIds.step3Desc);
		runningMessageTv = findViewById(IdIds.runningMessageTv);
		apConfigWifiBtn = findViewById(IdIds.apConfigWifiBtn);
		getDeviceInfoBtn = findViewById(IdIds.getDeviceInfoBtn);
		getDeviceWifiListBtn = findViewById(IdIds.getDeviceWifiListBtn);
		continueQueryBtn = findViewById(IdIds.continueQueryBtn);
		stopWifiConfigBtn = findViewById(IdIds.stopWifiConfigBtn);
		logPrintTv = findViewById(IdIds.logPrintTv);
		logCountTv = findViewById(IdIds.logCountTv);
		logScrollView = findViewById(IdIds.logScrollView);

		// The three message views start hidden when empty and then show or hide themselves
		// whenever their text changes, so callers only ever set text.
		bindAutoHide(tokenMessageTv);
		bindAutoHide(hotspotMessageTv);
		bindAutoHide(runningMessageTv);
		// One wait dialog is created here and reused by every request.
		waitDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);

		getDeviceInfoBtn.setOnClickListener(this);
		getDeviceWifiListBtn.setOnClickListener(this);
		getTokenBtn.setOnClickListener(this);
		openWifiSettingsBtn.setOnClickListener(this);
		apConfigWifiBtn.setOnClickListener(this);
		continueQueryBtn.setOnClickListener(this);
		stopWifiConfigBtn.setOnClickListener(this);
		// Only the token button starts enabled. Wi-Fi settings unlocks once a token arrives,
		// config and device queries unlock on return from settings, and query and stop unlock once
		// polling starts.
		openWifiSettingsBtn.setEnabled(false);
		apConfigWifiBtn.setEnabled(false);
		getDeviceInfoBtn.setEnabled(false);
		getDeviceWifiListBtn.setEnabled(false);
		continueQueryBtn.setEnabled(false);
		stopWifiConfigBtn.setEnabled(false);
	}

	private void bindAutoHide(TextView textView) {
		// Applies the rule once for the current text, because the watcher only reacts to later
		// changes.
		textView.setVisibility(TextUtils.isEmpty(textView.getText()) ? View.GONE : View.VISIBLE);
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				textView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void showWaitDialog() {
		// Skips showing while the activity is finishing or when the dialog is already up, so
		// overlapping requests show it only once.
		if (!isFinishing() && waitDialog != null && !waitDialog.isShowing()) {
			waitDialog.show();
		}
	}

	@Override
	public void dismissWaitDialog() {
		// Does nothing when no dialog is showing, so every callback can call it unconditionally.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == IdIds.getTokenBtn) {
			requestConfigToken();
		} else if(id == IdIds.openWifiSettingsBtn) {
			openWifiSettings();
		} else if(id == IdIds.apConfigWifiBtn) {
			startApConfig();
		} else if(id == IdIds.getDeviceInfoBtn) {
			getDeviceInfo();
		} else if(id == IdIds.getDeviceWifiListBtn) {
			getDeviceWifiList();
		} else if(id == IdIds.continueQueryBtn) {
			queryDeviceBindStatus();
		} else if(id == IdIds.stopWifiConfigBtn) {
			// Manual stop: cancels polling, locks the query and stop buttons, and lets the user
			// send the configuration again.
			stopTimer();
			continueQueryBtn.setEnabled(false);
			stopWifiConfigBtn.setEnabled(false);
			apConfigWifiBtn.setEnabled(true);
			runningMessageTv.setText(StringRes.configStopped);
			appendLog(getString(StringRes.configStopped));
		} 
	}

	private void requestConfigToken() {
		// The token request sends none of these fields, yet SSID, password and serial must all be
		// filled before it starts.
		if (!validateRequiredFields()) {
			return;
		}
		// After success the button stays disabled, so a token is fetched at most once per screen;
		// only the error path re-enables it.
		getTokenBtn.setEnabled(false);
		getTokenBtn.setText(StringRes.getTokenBtnLoading);
		tokenMessageTv.setText(StringRes.tokenRequestMessage);
		showWaitDialog();
		EzvizApplication.getOpenSDK().getNewApConfigToken(new GetTokenCallback() {
			@Override
			public void onSuccess(DeviceTokenInfo info) {
				// View updates are posted with runOnUiThread so they run on the main thread
				// whichever thread the SDK calls back on.
				runOnUiThread(() -> {
					dismissWaitDialog();
					tokenInfo = info;
					configTokenEt.setText(info.token);
					tokenStateTv.setText(StringRes.tokenStateObtained);
					getTokenBtn.setText(StringRes.getTokenBtnDone);
					tokenMessageTv.setText(StringRes.tokenObtainedMessage);
					appendResponseLog(getString(StringRes.tokenObtainedMessage));
					// Step 1 done and step 2 active; making step 2 active also rewrites the title
					// bar with its step number.
					updateStepState(1, STEP_STATE_DONE);
					updateStepState(2, STEP_STATE_ACTIVE);
					hotspotStateTv.setText(StringRes.hotspotStateReady);
					openWifiSettingsBtn.setEnabled(true);
				});
			}

			@Override
			public void onError(EzConfigWifiException ex) {
				runOnUiThread(() -> {
					dismissWaitDialog();
					getTokenBtn.setEnabled(true);
					getTokenBtn.setText(StringRes.getTokenBtnText);
					showRequestError(ex);
				});
			}
		});
	}
	
	private void openWifiSettings() {
		// Needs both a stored token response and non-empty token text, because the token field is
		// editable and either one may be missing.
		if (tokenInfo == null || TextUtils.isEmpty(configTokenEt.getText().toString())) {
			Utils.showToast(this, StringRes.configTokenMissing);
			hotspotMessageTv.setText(StringRes.configTokenRequired);
			return;
		}
		try {
			// The flag is raised before startActivity so onResume sees it when the user comes
			// back. If no activity handles the intent, the catch clears it so step 2 does not
			// advance.
			waitingForWifiSettings = true;
			hotspotStateTv.setText(StringRes.hotspotConnecting);
			hotspotMessageTv.setText(StringRes.inProgressMessage);
			startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
		} catch (ActivityNotFoundException ex) {
			waitingForWifiSettings = false;
			Utils.showToast(this, StringRes.wifiSettingsUnavailable);
			appendLog(getString(StringRes.wifiSettingsUnavailable));
		}
	}

	private void getDeviceInfo() {
		showWaitDialog();
		EzvizApplication.getOpenSDK().getAccessDeviceInfo(new GetAccessDeviceInfoCallback() {
			@Override
			public void onSuccess(AccessDeviceInfo data) {
				runOnUiThread(() -> {
					dismissWaitDialog();
					// Records the device's subserial as the serial later polling will query, and
					// mirrors it into the serial field.
					activeDeviceSerial = data.devSubserial;
					devSerialEt.setText(data.devSubserial);
					appendResponseLog(getString(StringRes.deviceInfoFetched));
				});
			}

			@Override
			public void onError(EzConfigWifiException ex) {
				runOnUiThread(() -> {
					dismissWaitDialog();
					showRequestError(ex);
				});
			}
		});
	}

	private void getDeviceWifiList() {
		showWaitDialog();
		EzvizApplication.getOpenSDK().getAccessDeviceWifiList(new GetDeviceWifiListCallback() {
			@Override
			public void onSuccess(List<EzWifiInfo> list) {
				runOnUiThread(() -> {
					dismissWaitDialog();
					appendResponseLog(getString(StringRes.deviceWifiListFetched));
				});
			}

			@Override
			public void onError(EzConfigWifiException ex) {
				runOnUiThread(() -> {
					dismissWaitDialog();
					showRequestError(ex);
				});
			}
		});
	}

	/**
	 * 设备已进入配网模式后，开始配网。
	 */
	private void startApConfig() {
		// Cancels earlier polling before validating, so a second attempt never runs two timers; if
		// validation then fails, polling stays stopped.
		stopTimer();
		// Inputs are captured into locals here, so edits made after the click do not change what
		// is sent.
		String ssid = wifiSsidEt.getText().toString().trim();
		String pwd = wifiPwdEt.getText().toString().trim();
		String token = configTokenEt.getText().toString().trim();
		String serial = devSerialEt.getText().toString().trim();

		if (TextUtils.isEmpty(ssid)) {
			Utils.showToast(this, StringRes.wifiSsidEmpty);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Utils.showToast(this, StringRes.wifiPwdEmpty);
			return;
		}
		if (TextUtils.isEmpty(serial)) {
			Utils.showToast(this, StringRes.deviceSerialEmpty);
			return;
		}
		// The config call needs the register URL from the stored token response, so a token merely
		// typed into the field is refused.
		if (TextUtils.isEmpty(token) || tokenInfo == null || TextUtils.isEmpty(tokenInfo.registerUrl)) {
			Utils.showToast(this, StringRes.configTokenMissing);
			runningMessageTv.setText(StringRes.configTokenRequired);
			return;
		}

		// The wait dialog shown here spans both SDK calls. It is dismissed only in the inner
		// config callbacks or in the device-info error path.
		apConfigWifiBtn.setEnabled(false);
		apConfigWifiBtn.setText(StringRes.configuringBtnText);
		runningMessageTv.setText(StringRes.inProgressMessage);
		showWaitDialog();
		// Device info is fetched first so activeDeviceSerial holds the device's own subserial
		// before polling begins; the config call is nested inside that success.
		EzvizApplication.getOpenSDK().getAccessDeviceInfo(new GetAccessDeviceInfoCallback() {
			@Override
			public void onSuccess(AccessDeviceInfo data) {
				runOnUiThread(() -> {
					activeDeviceSerial = data.devSubserial;
					devSerialEt.setText(data.devSubserial);
					appendResponseLog(getString(StringRes.deviceInfoFetched));

					// tokenInfo.registerUrl is read when this callback runs, not at click time.
					EzvizApplication.getOpenSDK().startNewApConfigWithToken(token, ssid, pwd, tokenInfo.registerUrl,
							new StartNewApConfigCallback() {
								@Override
								public void onResponse(int errorCode, String errorMsg) {
									runOnUiThread(() -> {
										dismissWaitDialog();
										apConfigWifiBtn.setText(StringRes.configSentBtnText);
										runningMessageTv.setText(StringRes.queryingBindStatus);
										appendResponseLog(getString(StringRes.configSent));
										startSearchDeviceTimer();
									});
								}

								@Override
								public void onError(EzConfigWifiException ex) {
									runOnUiThread(() -> {
										dismissWaitDialog();
										apConfigWifiBtn.setText(StringRes.configSentBtnText);
										runningMessageTv.setText(StringRes.queryingBindStatus);
										appendLog(getString(StringRes.configSent));
										startSearchDeviceTimer();
										Log.e(TAG, buildErrorMessage(ex));
									});
								}
							});
				});
			}

			@Override
			public void onError(EzConfigWifiException ex) {
				// If the device info cannot be read, the start button is restored so the user can
				// retry.
				runOnUiThread(() -> {
					dismissWaitDialog();
					apConfigWifiBtn.setEnabled(true);
					apConfigWifiBtn.setText(StringRes.startConfigBtnText);
					showRequestError(ex);
				});
			}
		});
	}

	private void startSearchDeviceTimer() {
		// Replaces any running timer, so at most one polling loop exists at a time.
		stopTimer();
		searchCount = 0;
		continueQueryBtn.setEnabled(true);
		stopWifiConfigBtn.setEnabled(true);
		apConfigWifiBtn.setEnabled(false);
		runningMessageTv.setText(StringRes.queryingBindStatus);
		mTimer = new Timer();
		// java.util.Timer runs this task on its own background thread, which is why
		// searchDeviceFromService posts every view change to the main thread.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				searchDeviceFromService();
			}
		};
		// 立即开始，每5秒查询一次设备绑定状态
		mTimer.schedule(mTimerTask, 0, 5000);
	}

	private void searchDeviceFromService() {
		// The tick is counted before the limit check, so ticks 1 to 20 query and tick 21 stops
		// polling and restores the start button.
		searchCount++;
		if (searchCount > SEARCH_MAX_COUNT) {
			runOnUiThread(() -> {
				stopTimer();
				continueQueryBtn.setEnabled(false);
				stopWifiConfigBtn.setEnabled(false);
				apConfigWifiBtn.setEnabled(true);
				runningMessageTv.setText(StringRes.searchTimeout);
				appendLog(getString(StringRes.searchTimeout));
			});
			return;
		}
		// Reads the serial once into a final local, so the emptiness check and the request use the
		// same value even if a manual query changes the field meanwhile.
		final String serial = activeDeviceSerial;
		// Without a serial there is nothing to poll, so the loop stops instead of repeating the
		// toast on every tick.
		if (TextUtils.isEmpty(serial)) {
			runOnUiThread(() -> {
				stopTimer();
				Utils.showToast(this, StringRes.deviceSerialEmpty);
			});
			return;
		}
		// Each tick sends a new request without waiting for the previous answer.
		EzvizApplication.getOpenSDK().queryPlatformBindStatus(serial, new QueryPlatformBindStatusCallback() {
			@Override
			public void onSuccess(boolean bind) {
				runOnUiThread(() -> {
					// A bound answer finishes step 3, shows the success dialog and ends polling.
					// An unbound answer logs nothing on screen and waits for the next tick.
					if (bind) {
						Log.e(TAG, "queryPlatformBindStatus success");
						appendLog(getString(StringRes.deviceBound));
						runningMessageTv.setText(StringRes.deviceBound);
						updateStepState(3, STEP_STATE_DONE);
						mTitleBar.setTitle(getString(StringRes.touchApTitle) + "  " + getString(StringRes.configCompleted));
						dialog(getString(StringRes.bindSuccessDialogTitle), getString(StringRes.bindSuccessDialogMessage));
						stopTimer();
						continueQueryBtn.setEnabled(false);
						stopWifiConfigBtn.setEnabled(false);
					} else {
						Log.e(TAG, "");
					}
				});
			}

			// Errors are logged and polling continues; only the tick limit, a bound answer or a
			// manual stop ends it.
			@Override
			public void onError(EzConfigWifiException ex) {
				runOnUiThread(() -> {
					String msg = buildErrorMessage(ex);
					Log.e(TAG, msg);
					appendLog(msg);
				});
			}
		});
	}

	/**
	 * One-off query by hand that uses the serial typed in the field rather than the one from
	 * device info.
	 */
	private void queryDeviceBindStatus() {
		final String serial = devSerialEt.getText().toString().trim();
		if (TextUtils.isEmpty(serial)) {
			Utils.showToast(this, StringRes.deviceSerialEmpty);
			return;
		}
		// Overwrites activeDeviceSerial, so any later timer ticks query this serial as well.
		activeDeviceSerial = serial;
		EzvizApplication.getOpenSDK().queryPlatformBindStatus(serial, new QueryPlatformBindStatusCallback() {
			@Override
			public void onSuccess(boolean bind) {
				runOnUiThread(() -> {
					if (bind) {
						Log.e(TAG, "queryPlatformBindStatus success");
						appendLog(getString(StringRes.deviceBound));
						runningMessageTv.setText(StringRes.deviceBound);
						updateStepState(3, STEP_STATE_DONE);
						mTitleBar.setTitle(getString(StringRes.touchApTitle) + "  " + getString(StringRes.configCompleted));
						dialog(getString(StringRes.bindSuccessDialogTitle), getString(StringRes.bindSuccessDialogMessage));
						// A bound answer here also ends any running poll, since the flow is
						// complete.
						stopTimer();
						continueQueryBtn.setEnabled(false);
						stopWifiConfigBtn.setEnabled(false);
					} else {
						Log.e(TAG, "");
						// Unlike the timer path, an unbound answer here is written to the
						// on-screen log.
						appendLog(getString(StringRes.deviceNotBound));
					}
				});
			}

			@Override
			public void onError(EzConfigWifiException ex) {
				runOnUiThread(() -> {
					String msg = buildErrorMessage(ex);
					Log.e(TAG, msg);
					appendLog(msg);
				});
			}
		});
	}

	/**
	 * Cancels the task and the timer and drops both references; the null checks let it run
	 * repeatedly or before any timer exists. Timer.cancel does not interrupt a tick that is
	 * already running.
	 */
	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Resetting the count means the next polling run starts again from tick zero.
		searchCount = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen while the flag is set is what advances step 2; the code reads
		// no network state to confirm the hotspot was joined.
		if (waitingForWifiSettings && tokenInfo != null) {
			waitingForWifiSettings = false;
			hotspotStateTv.setText(StringRes.hotspotConnected);
			hotspotMessageTv.setText(StringRes.hotspotConnectedMessage);
			openWifiSettingsBtn.setText(StringRes.hotspotConnected);
			updateStepState(2, STEP_STATE_DONE);
			updateStepState(3, STEP_STATE_ACTIVE);
			apConfigWifiBtn.setEnabled(true);
			getDeviceInfoBtn.setEnabled(true);
			getDeviceWifiListBtn.setEnabled(true);
		}
	}

	/**
	 * Maps step numbers 1 to 3 onto their views; any other number returns with nothing changed.
	 */
	private void updateStepState(int step, int state) {
		TextView numView, titleView, badgeView, descView;
		// Step 3 has no connecting line, so line stays null for it and every color step checks it
		// first.
		View line = null;
		if (step == 1) {
			numView = step1Num;
			titleView = step1Title;
			badgeView = step1Badge;
			descView = step1Desc;
			line = step1Line;
		} else if (step == 2) {
			numView = step2Num;
			titleView = step2Title;
			badgeView = step2Badge;
			descView = step2Desc;
			line = step2Line;
		} else if (step == 3) {
			numView = step3Num;
			titleView = step3Title;
			badgeView = step3Badge;
			descView = step3Desc;
		} else {
			return;
		}

		// Pending and active both keep the neutral line color; only done gives the badge and the
		// line one shared accent color.
		if (state == STEP_STATE_PENDING) {
			numView.setBackgroundResource(DrawableRes.stepNumPendingBg);
			numView.setTextColor(0x4D000000);
			titleView.setTextColor(0x4D000000);
			descView.setTextColor(0x4D000000);
			badgeView.setText(StringRes.stepBadgePending);
			badgeView.setTextColor(0x4D000000);
			if (line != null) {
				line.setBackgroundColor(0x14000000);
			}
		} else if (state == STEP_STATE_ACTIVE) {
			numView.setBackgroundResource(DrawableRes.stepNumActiveBg);
			numView.setTextColor(0xFFFFFFFF);
			titleView.setTextColor(0xE6000000);
			descView.setTextColor(0x80000000);
			badgeView.setText(StringRes.stepBadgeActive);
			badgeView.setTextColor(0x80000000);
			if (line != null) {
				line.setBackgroundColor(0x14000000);
			}
			// Only the active state rewrites the title bar: the base title is followed by the step
			// format filled with the number, so step 2 shows the step-2 text.
			mTitleBar.setTitle(getString(StringRes.touchApTitle) + "  " + getString(StringRes.stepTitleFormat, step));
		} else if (state == STEP_STATE_DONE) {
			numView.setBackgroundResource(DrawableRes.stepNumDoneBg);
			numView.setTextColor(0xFFFFFFFF);
			titleView.setTextColor(0xE6000000);
			descView.setTextColor(0x80000000);
			badgeView.setText(StringRes.stepBadgeDone);
			badgeView.setTextColor(0xFF2DB553);
			if (line != null) {
				line.setBackgroundColor(0xFF2DB553);
			}
		}
	}

	/**
	 * Values are trimmed before the check, so text of only spaces counts as missing; one message
	 * covers all three fields.
	 */
	private boolean validateRequiredFields() {
		String ssid = wifiSsidEt.getText().toString().trim();
		String pwd = wifiPwdEt.getText().toString().trim();
		String serial = devSerialEt.getText().toString().trim();
		if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(serial)) {
			Utils.showToast(this, StringRes.requiredFieldsMissing);
			tokenMessageTv.setText(StringRes.requiredFieldsMissing);
			return false;
		}
		return true;
	}

	private void appendLog(String msg) {
		// Empty messages are dropped and do not raise the count.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// A formatter is built on each call, stamping the entry with 24-hour local time.
		String ts = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
		// A newline goes before every entry except the first, so the log never begins with a blank
		// line.
		if (logPrintTv.length() > 0) {
			logPrintTv.append("\n");
		}
		logPrintTv.append(ts + "  " + msg);
		logCountTv.setText(getString(StringRes.logCountFormat, ++logCount));
		// The scroll is posted so it runs after the view has laid out the appended text.
		logScrollView.post(() -> logScrollView.fullScroll(View.FOCUS_DOWN));
	}

	/**
	 * Logs the message, then adds the text held in TouchApApi.responseData as a second entry when
	 * that text is non-empty.
	 */
	private void appendResponseLog(String msg) {
		appendLog(msg);
		if (!TextUtils.isEmpty(TouchApApi.responseData)) {
			appendLog(TouchApApi.responseData);
		}
	}

	/**
	 * Each error is reported twice, once as a toast and once as a log entry.
	 */
	private void showRequestError(EzConfigWifiException ex) {
		String msg = buildErrorMessage(ex);
		Utils.showToast(this, msg);
		appendLog(msg);
	}

	/**
	 * Fills the error format string with the exception's code and message.
	 */
	private String buildErrorMessage(EzConfigWifiException ex) {
		return getString(StringRes.errorMessageFormat, ex.errorCode, ex.message);
	}

	@Override
	protected void onDestroy() {
		// Polling stops first so no further ticks post work to this activity, and the dialog is
		// dismissed before the window goes away.
		stopTimer();
		dismissWaitDialog();
		super.onDestroy();
	}
}
