/*
 * Shows a pan-tilt axis: a bar for the angle range with a mark at the current angle, and the
 * angle as text.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PtzControlAngleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStart, mEnd, mCurrent;

    public PtzControlAngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(28);
    }

    public void setAngle(int start, int end, int current) {
        mStart = start;
        mEnd = end;
        mCurrent = current;
        // The angle text also becomes the content description, so it can be read aloud.
        setContentDescription(current + "°");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A view wider than it is tall draws a horizontal bar; otherwise the bar is vertical and
        // the position counts from the bottom.
        boolean across = w >= h;
        // The fraction of the range; for example start -90, end 90, current 0 gives 0.5, and equal
        // ends give 0, which avoids dividing by zero.
        float pos = mEnd == mStart ? 0 : (float) (mCurrent - mStart) / (mEnd - mStart);
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, across ? w : 8, across ? 8 : h, mPaint);
        mPaint.setColor(Color.rgb(0x21, 0x96, 0xf3));
        canvas.drawCircle(across ? pos * w : 4, across ? 4 : h - pos * h, 10, mPaint);
        canvas.drawText(mCurrent + "°", 16, 40, mPaint);
    }
}
