/*
 * Gates app entry on a one-time privacy consent stored as a boolean in private SharedPreferences.
 * Callers check hasAgreed or call showIfNeeded, which builds and shows a full-screen dialog only
 * when no consent is stored and the activity is not finishing. In onCreate the dialog sizes its
 * window, inflates the layout, pads it for system bars and cutouts, and then bind wires the
 * controls. The agree button stays disabled until the checkbox is ticked; agreeing saves the flag,
 * dismisses and runs the callback, while declining dismisses and calls finishAffinity on the host.
 * The back key is swallowed and shows a toast instead of closing.
 */
package com.videogo.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.core.CommonUtils;

import app.res.ids.IdIds;
import app.res.ids.LayoutIds;
import app.res.ids.StringRes;
import app.res.ids.StyleRes;

/**
 * 首次启动隐私政策弹窗（自绘 Dialog），单次同意。
 * 使用全屏的 dialog 布局；须勾选「已阅读并同意」方可点击「同意并继续」。
 * 拒绝按钮关闭应用，按返回键提示“必须同意隐私政策才能使用本应用”。
 * <p>
 * 集成：在入口续接处调用 {@link #showIfNeeded(Activity, Runnable)}，
 * 同意后执行 onAgreed；未同意则不续接并显示本弹窗。
 */
public class PrivacyConsentDialog extends Dialog {

    /**
     * Run after agreement; null when the one-argument showIfNeeded is used, in which case nothing
     * runs on agreement.
     */
    private final Runnable onAgreed;
    /**
     * Kept apart from the dialog context so the decline button can finish the host activity and
     * its affinity.
     */
    private final Activity activity;

    /**
     * Preference file and key shared by hasAgreed, markAgreed and resetAgreed; a missing key reads
     * as not agreed.
     */
    public static final String PREFS_NAME = "privacy_prefs";
    public static final String KEY_AGREED = "privacy_policy_agreed";

    /** 是否已同意隐私政策（用于入口续接前判断） */
    public static boolean hasAgreed(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    private static void markAgreed(Context context) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so a
        // hasAgreed call right afterwards already sees true.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }

    /** 重置「已同意」状态，使下次启动重新弹出隐私政策弹框 */
    public static void resetAgreed(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, false).apply();
    }

    /**
     * 在 Activity 的 onCreate 中调用此方法接入弹窗。
     *
     * @param activity 当前 Activity
     * @return 是否已同意（true 可继续逻辑，false 弹窗已显示）
     */
    public static boolean showIfNeeded(Activity activity) {
        if (hasAgreed(activity)) {
            return true;
        }
        // Passes no callback, so the caller gets false both when the dialog was shown and when the
        // activity was finishing and nothing was shown.
        showIfNeeded(activity, null);
        return false;
    }

    /**
     * 若未同意则显示弹窗，并返回弹窗对象；
     * 用户点击「同意并继续」后执行 onAgreed。
     *
     * @return 已显示的弹窗，若已同意或 Activity 正在结束则返回 null
     */
    public static Dialog showIfNeeded(Activity activity, Runnable onAgreed) {
        // Skipping a finishing activity avoids attaching a dialog window to an activity that is
        // going away.
        if (hasAgreed(activity) || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new PrivacyConsentDialog(activity, onAgreed);
        dialog.show();
        return dialog;
    }

    private PrivacyConsentDialog(Activity activity, Runnable onAgreed) {
        super(activity, StyleRes.privacyDialog);
        this.activity = activity;
        this.onAgreed = onAgreed;
    }

    /** 按系统栏与刘海区域为根布局设置内边距 */
    private void applySystemBarInsets(View root) {
        // Padding per side is the larger of the system-bar and cutout insets, e.g. a 24 px status
        // bar and 48 px navigation bar give top 24 and bottom 48; returning CONSUMED stops child
        // views from applying them again.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets sb = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(sb.left, sb.top, sb.right, sb.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        // Asks for a fresh dispatch so the listener runs even if insets were delivered before it
        // was attached.
        ViewCompat.requestApplyInsets(root);
    }

    private void bind(View root) {
        TextView privacyText = root.findViewById(IdIds.privacyText);
        TextView policyLink = root.findViewById(IdIds.policyLink);
        TextView declineButton = root.findViewById(IdIds.declineButton);
        TextView agreeButton = root.findViewById(IdIds.agreeButton);
        CheckBox agreeCheckBox = root.findViewById(IdIds.agreeCheckBox);

        privacyText.setText(fromHtml(getContext().getString(StringRes.privacyPolicyHtml)));
        // Starting unchecked and disabled means agreement always needs an explicit tick; the
        // listener below keeps the button's state matched to the box.
        agreeCheckBox.setChecked(false);
        agreeButton.setEnabled(false);

        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> agreeButton.setEnabled(isChecked));
        policyLink.setOnClickListener(v -> CommonUtils.openPrivacyPolicy(getContext()));

        agreeButton.setOnClickListener(v -> {
            // Consent is saved before the callback runs, so a callback that re-checks hasAgreed
            // sees true.
            markAgreed(getContext());
            dismiss();
            if (onAgreed != null) {
                onAgreed.run();
            }
        });
        declineButton.setOnClickListener(v -> {
            Toast.makeText(getContext(), StringRes.mustAgreeToast, Toast.LENGTH_SHORT).show();
            dismiss();
            // Guard avoids calling finishAffinity on an activity that is already finishing.
            if (!activity.isFinishing()) {
                activity.finishAffinity();
            }
        });
    }

    private static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither back nor outside touches may close the dialog; only the two buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout draw its own backdrop across the
            // whole screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
        }
        View root = LayoutInflater.from(getContext()).inflate(LayoutIds.privacyConsentDialog, null);
        setContentView(root);
        applySystemBarInsets(root);
        bind(root);
        // 拦截返回键：不关闭弹窗，提示必须同意
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The toast shows only on release, so one press gives one toast while both the
                // down and up events are consumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Toast.makeText(getContext(), StringRes.mustAgreeToast, Toast.LENGTH_SHORT).show();
                }
                return true; // 返回 true 表示已消费，不继续分发给弹窗关闭
            }
            return false;
        });
    }
}
