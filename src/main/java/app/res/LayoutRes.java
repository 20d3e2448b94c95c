/*
 * Holds layout identifiers as public static, non-final int fields whose values are fixed literals,
 * ready to pass wherever a layout id is expected.
 */
package app.res;

/**
 * 布局资源 ID
 */
public abstract class LayoutRes {

    public static int activityMain = 2131492899;
    public static int activityDetail = 2131492900;
    public static int activitySettings = 2131492901;
    public static int fragmentHome = 2131492905;
    public static int fragmentList = 2131492907;
    public static int itemRow = 2131492921;
    public static int viewHeader = 2131492923;
    public static int viewFooter = 2131492929;
    public static int dialogConfirm = 2131492930;
    public static int layoutEmpty = 2131492954;
    public static int layoutLoading = 2131492990;
    public static int layoutError = 2131493084;
}
