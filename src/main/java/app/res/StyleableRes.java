/*
 * Declares mutable static attribute data: intStyled defaults to 0, enabledFlag starts at 1, and
 * the three literal arrays hold 6, 2 and 3 elements whose entries any caller can overwrite.
 * attrsIconView and stateFlag are the step bar's styleable and its currentStep index.
 */
package app.res;

/**
 * 可样式化属性资源
 */
public abstract class StyleableRes {

    // 属性下标
    public static int intStyled;
    public static int enabledFlag = 1;
    public static int stateFlag = com.videogo.R.styleable.StepProgressBar_currentStep;
    public static int[] attrsIconView = com.videogo.R.styleable.StepProgressBar;

    public static int[] styleableCustomView = {16843087, 2130969098, 2130969762, 2130969778, 2130969781, 2130969783};

    public static int[] styleableActionToggleButton = {2130968922, 2130969664};

    public static int[] styleablePromoButton = {2130968644, 2130968645, 2130969762};

}
