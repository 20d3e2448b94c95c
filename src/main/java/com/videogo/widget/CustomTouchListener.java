/*
 * Touch listener of the play window: a tap (a touch that ends near where it began) calls
 * onSingleClick.
 */
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private float mDownX, mDownY;

    public abstract void onSingleClick();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                onSingleClick();
            }
        }
        return true;
    }
}
