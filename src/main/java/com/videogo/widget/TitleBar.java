/*
 * Title row of a screen: an optional back button at the start and the title text.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        addView(mTitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public Button addBackButton(View.OnClickListener listener) {
        Button back = new Button(getContext());
        back.setText("<");
        back.setOnClickListener(listener);
        addView(back, 0);
        return back;
    }
}
