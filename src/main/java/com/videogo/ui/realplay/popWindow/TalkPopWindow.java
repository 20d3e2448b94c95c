/*
 * Talk pop-up under the play window while a talk runs: the local loudness, a remote mute switch
 * (full duplex) or a hold-to-speak button (half duplex), voice change choices and a stop button.
 * Opening it with a permission check stops the talk when recording audio is not allowed.
 */
package com.videogo.ui.realplay.popWindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.videogo.openapi.EZConstants;

public class TalkPopWindow {

    /**
     * onStopVoiceTalk comes from a denied permission or the stop button; onVoiceTalkStatusChanged
     * gets false on press and true on release of the speak button.
     */
    public interface OnTalkPopupWindowListener {
        void onStopVoiceTalk();

        void onVoiceTalkRemoteMuted(boolean isMuted);

        void onVoiceTalkStatusChanged(boolean isStop);

        void onVoiceTalkVoiceChangeClick(EZConstants.EZVoiceChangeType voiceChangeType);
    }

    /**
     * Each voice change type is labelled by the entry at its ordinal, so this array follows the
     * order of EZVoiceChangeType.
     */
    private static final String[] VOICE_NAMES = {"原声", "男声", "女声"};

    private final Activity mActivity;
    private final ViewGroup mParent;
    private final int mHeight;
    /**
     * True shows a remote mute switch; false shows a hold-to-speak button instead.
     */
    private final boolean mFullDuplex;
    private OnTalkPopupWindowListener mListener;
    private PopupWindow mPopupWindow;
    /**
     * Made again on each open; until the first open it is null and loudness updates are ignored.
     */
    private ProgressBar mLoudnessBar;

    public TalkPopWindow(Activity activity, ViewGroup parent, int height, boolean fullDuplex) {
        mActivity = activity;
        mParent = parent;
        mHeight = height;
        mFullDuplex = fullDuplex;
    }

    public void setTalkPopupWindowListener(OnTalkPopupWindowListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void openTalkPopupWindow(boolean needCheckPermission) {
        // The check runs only when the caller asks for it; a missing RECORD_AUDIO grant stops the
        // talk and no window opens.
        if (needCheckPermission && mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            mListener.onStopVoiceTalk();
            return;
        }
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        mLoudnessBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
        content.addView(mLoudnessBar);
        if (mFullDuplex) {
            CheckBox mute = new CheckBox(mActivity);
            mute.setText("对方静音");
            mute.setOnCheckedChangeListener((v, isChecked) -> mListener.onVoiceTalkRemoteMuted(isChecked));
            content.addView(mute);
        } else {
            Button speak = new Button(mActivity);
            speak.setText("按住说话");
            // Pressing reports false (talk not stopped) and releasing reports true; returning
            // false keeps the button's own touch handling.
            speak.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mListener.onVoiceTalkStatusChanged(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mListener.onVoiceTalkStatusChanged(true);
                }
                return false;
            });
            content.addView(speak);
        }
        LinearLayout voices = new LinearLayout(mActivity);
        // One button per enum value, in declaration order; each click passes that value to the
        // listener.
        for (EZConstants.EZVoiceChangeType type : EZConstants.EZVoiceChangeType.values()) {
            Button voice = new Button(mActivity);
            voice.setText(VOICE_NAMES[type.ordinal()]);
            voice.setOnClickListener(v -> mListener.onVoiceTalkVoiceChangeClick(type));
            voices.addView(voice);
        }
        content.addView(voices);
        Button stop = new Button(mActivity);
        stop.setText("结束对讲");
        // The window closes with its animation before the listener is told to stop the talk.
        stop.setOnClickListener(v -> {
            closeTalkPopupWindow(true);
            mListener.onStopVoiceTalk();
        });
        content.addView(stop);

        // A window left from an earlier open is dismissed without animation, so the new one
        // replaces it rather than stacking on it.
        closeTalkPopupWindow(false);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, mHeight, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(false);
        mPopupWindow.showAsDropDown(mParent);
    }

    public void closeTalkPopupWindow(boolean animate) {
        if (mPopupWindow != null) {
            if (!animate) {
                // Animation style 0 turns the exit animation off, so the window disappears at
                // once.
                mPopupWindow.setAnimationStyle(0);
            }
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /** Loudness from 0 to 1. */
    public void setTalkLocalLoudness(float loudness) {
        if (mLoudnessBar != null) {
            // Scales the 0–1 loudness to the bar's 0–100 range; for example 0.42 gives 42, and the
            // cast drops the fraction, so 0.429 also gives 42.
            mLoudnessBar.setProgress((int) (loudness * 100));
        }
    }
}
