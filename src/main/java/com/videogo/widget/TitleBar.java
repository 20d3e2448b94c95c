/*
 * Title row of a screen: an optional back button and views at the start, the title text, and
 * optional icon buttons at the end.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView mTitle;
    private Drawable mBackIcon;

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
        if (mBackIcon != null) {
            back.setBackground(mBackIcon);
        }
        back.setOnClickListener(listener);
        addView(back, 0);
        return back;
    }

    /** Title colour, bar background, and the back button's background. */
    public void setStyle(int textColor, Drawable background, Drawable backIcon) {
        mTitle.setTextColor(textColor);
        setBackground(background);
        mBackIcon = backIcon;
    }

    public void addLeftView(View view) {
        addView(view, 0);
    }

    /** An icon button at the end, with its word beside it. */
    public ImageButton addRightButton(int iconRes, CharSequence label, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(iconRes);
        button.setContentDescription(label);
        button.setOnClickListener(listener);
        mTitle.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(button);
        TextView word = new TextView(getContext());
        word.setText(label);
        addView(word);
        return button;
    }

    public void setButtonDrawable(Button button, Drawable drawable) {
        button.setBackground(drawable);
    }
}
