/*
 * Gallery that pages only by dragging, with no fling, and wraps around at both ends. A drag past
 * the last item jumps to the first, and a drag before the first jumps to the last; the flag then
 * swallows the next scroll event of that gesture.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 分页显示视图。
 */
public class PagesGallery extends Gallery {

    private static final String TAG = "PagesGallery";

    // 滑动滚动窗时，判断是否在前一屏调用过了setSelection
    private boolean setSelection = false;

    /*
     * (non-Javadoc)
     *
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view .MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Returning false without calling super means a fling never starts a momentum scroll.
        return false;
    }

    public PagesGallery(Context context) {
        super(context);
    }

    public PagesGallery(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    public PagesGallery(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Right after a wrap jump, one scroll event is dropped and the flag cleared, so the
        // gesture does not move away from the item it just jumped to.
        if (setSelection) {
            setSelection = false;
            return false;
        } else if (distanceX > 50 && getSelectedItemPosition() == getCount() - 1 && getCount() > 1) {
            setSelection(0);
            setSelection = true;
        } else if (distanceX < -50 && getSelectedItemPosition() == 0 && getCount() > 1) {
            setSelection(getCount() - 1);
            setSelection = true;
        } else {
            // Ordinary drags move the gallery twice as far as the finger.
            super.onScroll(e1, e2, distanceX * 2, distanceY);// 放大横向滑动距离
        }
        return false;
    }
}
