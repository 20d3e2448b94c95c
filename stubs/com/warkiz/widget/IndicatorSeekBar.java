/*
 * Stand-in for the IndicatorSeekBar library (not served by the registry): a plain SeekBar whose
 * progress may have decimals. With a decimal scale of n the bar's steps are 10^-n apart, so
 * android:max counts in those steps; every progress change is reported to the listener.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private float mScale = 1f;
    private OnSeekChangeListener mListener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onSeeking(new SeekParams(IndicatorSeekBar.this, Math.round(progress / mScale), progress / mScale));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) mListener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setDecimalScale(int scale) {
        mScale = (float) Math.pow(10, scale);
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress * mScale));
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }
}
