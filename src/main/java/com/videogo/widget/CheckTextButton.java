/*
 * A text button with a checked state that each click turns over, unless toggling is turned off
 * and its owner sets the state.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * Through Checkable, owners read or set the state, and the drawable shows state_checked whenever
 * mChecked is true.
 */
public class CheckTextButton extends TextView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean mChecked;
    /**
     * When false, a click still reaches the click listener, but only setChecked changes the state.
     */
    private boolean mToggleEnable = true;

    public CheckTextButton(Context context) {
        this(context, null);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        if (mToggleEnable) {
            // The state is turned over before super.performClick, so the click listener already
            // sees the new state.
            toggle();
        }
        return super.performClick();
    }

    public void setToggleEnable(boolean enable) {
        mToggleEnable = enable;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The drawable state is refreshed only when the value really changes.
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for so that state_checked fits when it is merged in.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return mChecked ? mergeDrawableStates(state, CHECKED_STATE) : state;
    }
}
