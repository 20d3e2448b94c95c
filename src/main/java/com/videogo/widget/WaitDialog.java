/*
 * A dialog that shows a spinner while a call runs; it cannot be cancelled by the user.
 */
package com.videogo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
