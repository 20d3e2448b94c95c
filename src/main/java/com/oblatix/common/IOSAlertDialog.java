/*
 * Wraps an Android Dialog as a centred alert that sizes to its content, with an optional title, a
 * scrollable message and up to two buttons. Builder collects texts, listeners, cancelability and
 * message gravity. Its build method creates the dialog, shows or hides views according to which
 * fields were set, and wires the button clicks. Each button click dismisses the dialog before
 * calling the caller's listener. Builder.show builds and shows in one call.
 */
package com.oblatix.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblatix.bandwidthcheck.R;

/**
 * IOS风格Dialog
 *
 */

public class IOSAlertDialog {

    private final Dialog mDialog;

    private final TextView mTitleTv;

    private final TextView mMessageTv;

    private final TextView mNegativeBtn;

    private final TextView mPositiveBtn;

    private final View mBtnDivider;

    /**
     * Private, so dialogs are created only through Builder.build. The cancel-on-outside-touch set
     * here is replaced by build with the builder's cancelable value.
     */
    private IOSAlertDialog(Context context) {
        mDialog = new Dialog(context, R.style.BWCIOSAlertDialogStyle);
        mDialog.setContentView(R.layout.bwc_dialog_ios_alert);
        mDialog.setCanceledOnTouchOutside(true);
        mTitleTv = mDialog.findViewById(R.id.tv_ios_dialog_title);
        mMessageTv = mDialog.findViewById(R.id.tv_ios_dialog_message);
        mNegativeBtn = mDialog.findViewById(R.id.btn_ios_dialog_negative);
        mPositiveBtn = mDialog.findViewById(R.id.btn_ios_dialog_positive);
        mBtnDivider = mDialog.findViewById(R.id.v_ios_dialog_btn_divider);

        // Caps the message at 60% of the screen height; for example, a 2000 px tall screen gives
        // 1200 px. Longer text scrolls inside the view through ScrollingMovementMethod.
        mMessageTv.setMaxHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6));
        mMessageTv.setMovementMethod(new ScrollingMovementMethod());

        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Wrap-content width and height let the layout decide the dialog size, instead of the
            // window's default width.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Checks isShowing first, so a second call does nothing.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        Context ctx = mDialog.getContext();
        // When the context is an Activity that is already finishing, showing is skipped and the
        // call does nothing.
        if (ctx instanceof Activity && ((Activity)ctx).isFinishing()) {
            return;
        }
        mDialog.show();
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mMessage;
        private CharSequence mTitle;
        private CharSequence mNegativeText;
        private View.OnClickListener mNegativeListener;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;
        /**
         * By default the dialog can be cancelled, and the message is centred.
         */
        private boolean mCancelable = true;
        private int mMessageGravity = Gravity.CENTER;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /**
         * The resource-id overloads resolve the string right away through the context, so the id
         * must exist when the setter is called.
         */
        public Builder setMessage(int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public Builder setTitle(int resId) {
            mTitle = mContext.getString(resId);
            return this;
        }

        public Builder setNegativeButton(int resId, View.OnClickListener listener) {
            mNegativeText = mContext.getString(resId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, View.OnClickListener listener) {
            mPositiveText = mContext.getString(resId);
            mPositiveListener = listener;
            return this;
        }

        public IOSAlertDialog build() {
            IOSAlertDialog dialog = new IOSAlertDialog(mContext);
            // With a title, the message gets 20 dp side and bottom padding and 6 dp top padding,
            // at 13 sp in the default typeface. For example, density 2.0 gives 40 px sides and 12
            // px top.
            if (mTitle != null) {
                dialog.mTitleTv.setText(mTitle);
                dialog.mTitleTv.setVisibility(View.VISIBLE);
                float density = mContext.getResources().getDisplayMetrics().density;
                int marginLeftRight = (int) (20 * density);
                dialog.mMessageTv.setPadding(marginLeftRight, (int) (6 * density), marginLeftRight, marginLeftRight);
                dialog.mMessageTv.setTextSize(13);
                dialog.mMessageTv.setTypeface(Typeface.DEFAULT);
            }
            if (mMessage != null) {
                dialog.mMessageTv.setText(mMessage);
            } else if (mTitle != null) {
                dialog.mMessageTv.setVisibility(View.GONE);
                int marginLeftRight = (int) (20 * mContext.getResources().getDisplayMetrics().density);
                dialog.mTitleTv.setPadding(marginLeftRight, marginLeftRight, marginLeftRight, marginLeftRight);
            }
            dialog.mMessageTv.setGravity(mMessageGravity);
            // Without negative text, the negative button and the divider are hidden, and the
            // positive button takes the single-button background so it fills the row alone.
            if (mNegativeText == null) {
                dialog.mNegativeBtn.setVisibility(View.GONE);
                dialog.mBtnDivider.setVisibility(View.GONE);
                dialog.mPositiveBtn.setBackgroundResource(R.drawable.bwc_bg_ios_dialog_btn_single);
            } else {
                dialog.mNegativeBtn.setText(mNegativeText);
                // The listener may be null, and the dialog is dismissed either way before the
                // listener runs.
                dialog.mNegativeBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                });
            }
            if (mPositiveText != null) {
                dialog.mPositiveBtn.setText(mPositiveText);
                dialog.mPositiveBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(v);
                    }
                });
            }
            // Both back-press cancel and outside-touch cancel follow the one builder flag.
            dialog.mDialog.setCancelable(mCancelable);
            dialog.mDialog.setCanceledOnTouchOutside(mCancelable);
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            mMessageGravity = gravity;
            return this;
        }

        /**
         * Returns the dialog so the caller can dismiss it later. If the Activity is finishing, the
         * returned dialog was never shown.
         */
        public IOSAlertDialog show() {
            IOSAlertDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

}
