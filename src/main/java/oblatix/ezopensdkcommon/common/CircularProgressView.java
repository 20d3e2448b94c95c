/*
 * Custom view that draws a ring-shaped progress indicator: a full light circle as the track and,
 * over it, an arc whose sweep is proportional to progress/max. The arc starts at the top and runs
 * clockwise. Paints and the bounds rectangle are created once in the constructor. onSizeChanged
 * fits the bounds to the view, and setProgress clamps the value and triggers a redraw.
 */
package oblatix.ezopensdkcommon.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条
 */
public class CircularProgressView extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF arcBounds;
    private int progress = 0;
    private int max = 100;
    private float strokeWidth;
    
    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // The stroke is 14dp in pixels; at density 2.0 it is 28px. Both paints share this width.
        strokeWidth = getContext().getResources().getDisplayMetrics().density * 14.0F;
        
        // 背景画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#E0E8F8"));
        
        // 进度画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#5B8DEF"));
        
        arcBounds = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // 绘制背景圆环
        canvas.drawArc(arcBounds, 0, 360, false, backgroundPaint);
        
        // 绘制进度
        float progressAngle = 360f * progress / max;
        // The angle is 360 * progress / max in float math; for example, 25 of 100 gives 90
        // degrees. A zero sweep is not drawn, leaving only the track.
        if (progressAngle > 0) {
            // -90 degrees is the 12 o'clock position, and positive sweeps run clockwise.
            canvas.drawArc(arcBounds, -90, progressAngle, false, progressPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float padding = strokeWidth / 2;
        // Insetting by half the stroke keeps the thick line inside the view. For example, a
        // 200x200 view with a 28px stroke gets bounds from 14 to 186.
        arcBounds.set(padding, padding, w - padding, h - padding);
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Keeps progress within 0..max, so the arc never exceeds a full circle.
        this.progress = progress > max ? max : progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // The new max is used at the next draw; nothing is redrawn or re-clamped here.
        this.max = max;
    }

}
