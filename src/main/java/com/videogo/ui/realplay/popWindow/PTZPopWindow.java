/*
 * Pan-tilt pop-up under the play window: holding a direction button turns the camera (start on
 * press, stop on release) and shows the angle views; the close button closes it.
 */
package com.videogo.ui.realplay.popWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.videogo.openapi.EZConstants;
import com.videogo.widget.PtzControlAngleView;

public class PTZPopWindow {

    public interface OnPTZPopupWindowListener {
        void onPtzOption(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action);

        void onPtzPopWindowOpen(boolean isOpen);
    }

    private final Activity mActivity;
    private final View mParent;
    private final int mHeight;
    /**
     * The caller owns both angle views; a press on Left or Right shows mAngleViewHor, and a press
     * on Up or Down shows mAngleViewVer.
     */
    private final PtzControlAngleView mAngleViewHor, mAngleViewVer;
    private OnPTZPopupWindowListener mListener;
    /**
     * Null while the window is closed, so closePtzPopupWindow can tell whether there is anything
     * to dismiss and report.
     */
    private PopupWindow mPopupWindow;

    public PTZPopWindow(Activity activity, View parent, int height,
                        PtzControlAngleView angleViewHor, PtzControlAngleView angleViewVer) {
        mActivity = activity;
        mParent = parent;
        mHeight = height;
        mAngleViewHor = angleViewHor;
        mAngleViewVer = angleViewVer;
    }

    public void setPTZPopupWindowListener(OnPTZPopupWindowListener listener) {
        mListener = listener;
    }

    /**
     * Builds new content on each call: Up on top, a row holding Left and Right, Down below it,
     * then the close button.
     */
    public void openPtzPopupWindow() {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        addButton(content, "上", EZConstants.EZPTZCommand.EZPTZCommandUp);
        LinearLayout row = new LinearLayout(mActivity);
        addButton(row, "左", EZConstants.EZPTZCommand.EZPTZCommandLeft);
        addButton(row, "右", EZConstants.EZPTZCommand.EZPTZCommandRight);
        content.addView(row);
        addButton(content, "下", EZConstants.EZPTZCommand.EZPTZCommandDown);
        Button close = new Button(mActivity);
        close.setText("关闭");
        close.setOnClickListener(v -> closePtzPopupWindow());
        content.addView(close);

        // The window is as wide as its parent and mHeight tall; the constructor makes it
        // focusable, and the next calls set focus off.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, mHeight, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(false);
        // Shows the window just below mParent, and only then tells the listener that it is open.
        mPopupWindow.showAsDropDown(mParent);
        if (mListener != null) {
            mListener.onPtzPopWindowOpen(true);
        }
    }

    /**
     * Does nothing when no window is shown, so the listener hears false only once for each window
     * that was opened.
     */
    public void closePtzPopupWindow() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            if (mListener != null) {
                mListener.onPtzPopWindowOpen(false);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addButton(ViewGroup parent, String text, EZConstants.EZPTZCommand command) {
        Button button = new Button(mActivity);
        button.setText(text);
        // A press (ACTION_DOWN) shows the matching angle view and sends START, and a release
        // (ACTION_UP) sends the same command with STOP; without a listener a touch does nothing
        // here.
        button.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (mListener != null && action == MotionEvent.ACTION_DOWN) {
                // For example, holding Left shows mAngleViewHor and sends EZPTZCommandLeft with
                // START, then EZPTZCommandLeft with STOP on release.
                boolean horizontal = command == EZConstants.EZPTZCommand.EZPTZCommandLeft
                        || command == EZConstants.EZPTZCommand.EZPTZCommandRight;
                (horizontal ? mAngleViewHor : mAngleViewVer).setVisibility(View.VISIBLE);
                mListener.onPtzOption(command, EZConstants.EZPTZAction.EZPTZActionSTART);
            } else if (mListener != null && action == MotionEvent.ACTION_UP) {
                mListener.onPtzOption(command, EZConstants.EZPTZAction.EZPTZActionSTOP);
            }
            // Returning false leaves the event to the button's own handling, such as its pressed
            // look.
            return false;
        });
        parent.addView(button);
    }
}
