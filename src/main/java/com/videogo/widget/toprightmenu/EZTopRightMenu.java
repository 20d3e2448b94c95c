/*
 * A drop-down menu under a title-bar button: a list of entries, with or without icons, an
 * optional dimmed background and animation; a tap closes it and reports the entry's position.
 */
package com.videogo.widget.toprightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows a pop-up list of entries below an anchor view. The setters only record options
 * and return the same object for chaining. showAsDropDown reads all of them when it runs, so they
 * must be called before it. Each entry is a TextView: clicking it closes the pop-up, then hands
 * the entry's index in the item list to the listener, if one is set. When dimming is on, the
 * activity window's alpha drops to 0.7 while the pop-up is open and returns to 1 when it is
 * dismissed.
 */
public class EZTopRightMenu {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    private final Activity mActivity;
    /**
     * Items accumulate across addMenuList calls and duplicates are kept; an entry's position is
     * its index in this list.
     */
    private final List<EZMenuItem> mItems = new ArrayList<>();
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mShowIcon = true, mDim, mAnimate;
    /**
     * Applied only when needAnimationStyle(true) was set; it stays 0 otherwise.
     */
    private int mAnimationStyle;
    private OnMenuItemClickListener mListener;
    private PopupWindow mPopup;

    public EZTopRightMenu(Activity activity) {
        mActivity = activity;
    }

    public EZTopRightMenu setWidth(int width) {
        mWidth = width;
        return this;
    }

    public EZTopRightMenu showIcon(boolean show) {
        mShowIcon = show;
        return this;
    }

    public EZTopRightMenu dimBackground(boolean dim) {
        mDim = dim;
        return this;
    }

    public EZTopRightMenu needAnimationStyle(boolean animate) {
        mAnimate = animate;
        return this;
    }

    public EZTopRightMenu setAnimationStyle(int style) {
        mAnimationStyle = style;
        return this;
    }

    public EZTopRightMenu addMenuList(List<EZMenuItem> items) {
        mItems.addAll(items);
        return this;
    }

    public EZTopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public void showAsDropDown(android.view.View anchor, int xOff, int yOff) {
        LinearLayout list = new LinearLayout(mActivity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mItems.size(); i++) {
            EZMenuItem item = mItems.get(i);
            TextView entry = new TextView(mActivity);
            entry.setText(item.text);
            entry.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            entry.setGravity(Gravity.CENTER_VERTICAL);
            entry.setPadding(32, 24, 32, 24);
            if (mShowIcon) {
                // The icon goes to the left of the text; 0 for the other three sides means no
                // drawable there.
                entry.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
            }
            // Copied into a local for each pass so the click lambda captures this entry's own
            // index; for example, the third entry reports 2.
            int position = i;
            entry.setOnClickListener(v -> {
                mPopup.dismiss();
                if (mListener != null) {
                    mListener.onMenuItemClick(position);
                }
            });
            list.addView(entry);
        }
        // The last argument makes the pop-up focusable; the height always wraps the entries, while
        // the width follows setWidth.
        mPopup = new PopupWindow(list, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (mAnimate) {
            mPopup.setAnimationStyle(mAnimationStyle);
        }
        if (mDim) {
            setDim(0.7f);
            mPopup.setOnDismissListener(() -> setDim(1f));
        }
        mPopup.showAsDropDown(anchor, xOff, yOff);
    }

    private void setDim(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }
}
