/*
 * The text of a loading overlay, such as the percentage while a stream starts.
 */
package com.videogo.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
