/*
 * The word beside an image button whose picture is a placeholder: it shows the content description
 * of the button that android:labelFor names (in the same parent) and follows that button's
 * visibility, so a hidden button leaves no word behind.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class ButtonLabel extends TextView implements ViewTreeObserver.OnPreDrawListener {
    private View mButton;

    public ButtonLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mButton = ((View) getParent()).findViewById(getLabelFor());
        setText(mButton.getContentDescription());
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onPreDraw() {
        if (mButton.getVisibility() == getVisibility()) {
            return true;
        }
        setVisibility(mButton.getVisibility());
        return false;
    }
}
