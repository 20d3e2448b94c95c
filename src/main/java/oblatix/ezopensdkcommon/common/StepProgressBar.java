/*
 * Horizontal row of equal-width thin bars, one per step. Bars before currentStep get the completed
 * background and the rest the uncompleted one. The step count and current step come from XML
 * attributes in the constructor, defaulting to 4 and 0. rebuildSteps then recreates every bar
 * view. setStepCount rebuilds the children, while setCurrentStep only recolors the existing ones.
 */
package oblatix.ezopensdkcommon.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.DrawableRes;
import app.res.StyleableRes;

public class StepProgressBar extends LinearLayout {
    private int stepCount;       // 总步骤数 
    private int currentStep;     // 当前步骤 
    
    public StepProgressBar(Context context) {
        this(context, null);
    }

    public StepProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        int horizontalPadding = dpToPx(74);  
        int verticalPadding = dpToPx(4);    
        // Padding is 74dp on both sides, 4dp on top and 8dp at the bottom.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, dpToPx(8));
        
        // 读取自定义属性
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.attrsIconView);
            // When the attribute is absent, the same defaults as the no-attrs branch apply: 4
            // steps with none done.
            stepCount = ta.getInt(StyleableRes.enabledFlag, 4);
            currentStep = ta.getInt(StyleableRes.stateFlag, 0);
            ta.recycle();
        } else {
            stepCount = 4;
            currentStep = 0;
        }
        
        rebuildSteps();
    }

    
    private void rebuildSteps() {
        // Clearing first keeps repeated rebuilds from stacking extra bars.
        removeAllViews();
        
        int stepHeight = dpToPx(3);    
        int stepMargin = dpToPx(4);     
        
        for (int i = 0; i < stepCount; i++) {
            View stepView = new View(getContext());
            // A zero width with weight 1 splits the row equally among all bars.
            LayoutParams params = new LayoutParams(0, stepHeight, 1f);
            // Only gaps between bars get a margin; 4 bars have 3 gaps of 4dp each.
            if (i < stepCount - 1) {
                params.rightMargin = stepMargin;
            }
            stepView.setLayoutParams(params);
            
            // With currentStep 2, bars 0 and 1 show as completed and the rest as pending.
            if (i < currentStep) {
                stepView.setBackgroundResource(DrawableRes.iconSecondary); // 已完成
            } else {
                stepView.setBackgroundResource(DrawableRes.iconAlert); // 未完成
            }
            
            addView(stepView);
        }
    }
    
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * density + 0.5f);
    }
    
    /**
     * 更新步骤颜色
     */
    private void updateStepColors() {
        // Works over the current children, which match stepCount because only rebuildSteps creates
        // them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i < currentStep) {
                // 已完成的步骤
                child.setBackgroundResource(DrawableRes.iconSecondary);
            } else {
                // 未完成的步骤
                child.setBackgroundResource(DrawableRes.iconAlert);
            }
        }
    }
    
    /**
     * 获取当前步骤
     */
    public int getCurrentStep() {
        return currentStep;
    }
    
    /**
     * 设置当前步骤
     */
    public void setCurrentStep(int step) {
        if (step < 0) {
            step = 0;
        }
        // Clamps to 0..stepCount, where stepCount marks every bar as completed.
        this.currentStep = step > stepCount ? stepCount : step;
        updateStepColors();
    }
    
    /**
     * 设置总步骤数
     */
    public void setStepCount(int count) {
        // At least one bar is always built.
        this.stepCount = count < 1 ? 1 : count;
        rebuildSteps();
    }
}
