package com.videogo.ui.login.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import app.res.ids.DrawableRes;
import app.res.ids.IdIds;

/**
 * MainActivity 辅助类
 * 负责输入框清除按钮、登录动画等功能
 */
public class MainActivityHelper {

    private final Activity mActivity;
    private ViewGroup mLoginAnimVg = null;
    private boolean isShowLoginAnim = false;

    public MainActivityHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 更新清除图标显示状态
     */
    private void updateClearIcon(EditText editText, Drawable clearIcon) {
        boolean hasFocus = editText.hasFocus();
        boolean hasText = editText.getText().length() > 0;
        boolean show = hasFocus && hasText;
        editText.setCompoundDrawables(null, null, show ? clearIcon : null, null);
    }

    /**
     * 获取有效文本（在首个 '\0'、换行或不间断空格处截断）
     */
    public String getValidText(String str) {
        if (str == null) return null;
        StringBuilder res = new StringBuilder();
        char[] charArray = str.toCharArray();
        for (char ch : charArray) {
            if (ch == '\u0000' || ch == 10 || ch == 160) {
                break;
            }
            res.append(ch);
        }
        return res.toString();
    }

    /**
     * 获取登录动画显示状态
     */
    public boolean isShowLoginAnim() {
        return isShowLoginAnim;
    }

    /**
     * 为EditText设置清除按钮
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupClearButton(final EditText editText) {
        if (editText == null) return;

        final Drawable clearIcon = ContextCompat.getDrawable(mActivity, DrawableRes.clearIcon);
        if (clearIcon == null) return;

        // 设置清除图标的边界
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        // 初始化显示状态：没有焦点或没有内容时隐藏
        updateClearIcon(editText, clearIcon);

        // 添加文本变化监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon(editText, clearIcon);
            }
        });

        // 设置焦点变化监听
        editText.setOnFocusChangeListener((v, hasFocus) -> updateClearIcon(editText, clearIcon));

        // 设置触摸事件监听，处理点击清除图标
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
                Drawable drawable = editText.getCompoundDrawables()[2]; // 获取右侧图标
                if (drawable != null) {
                    // 计算图标点击区域
                    int iconStart = editText.getWidth() - editText.getPaddingRight() - drawable.getIntrinsicWidth();
                    if (event.getX() >= iconStart) {
                        editText.setText(""); // 清空文本
                        return true; // 消费事件
                    }
                }
            }
            return false;
        });
    }

    /**
     * 显示/隐藏登录动画
     */
    public void showLoginAnim(boolean show) {
        if (mLoginAnimVg == null) {
            mLoginAnimVg = mActivity.findViewById(IdIds.loginAnimView);
        }
        if (mLoginAnimVg == null) return;

        mActivity.runOnUiThread(() -> {
            isShowLoginAnim = show;
            mLoginAnimVg.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        });
    }
}
