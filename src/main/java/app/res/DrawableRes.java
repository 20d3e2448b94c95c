/*
 * Holds icon identifiers as public static int fields with fixed literal values (iconAlert, the
 * step bar's pending segment, takes the generated id). None of the fields
 * is final, so any code can reassign one at run time, and every reader then sees the new value.
 */
package app.res;

/**
 * Drawable 资源 ID
 */
public abstract class DrawableRes {

    public static int iconPrimary = 2131230869;
    public static int iconSecondary = 2131230886;
    public static int iconAlert = com.videogo.R.drawable.step_pending;
    public static int iconSuccess = 2131230887;
    public static int iconWarning = 2131230920;
    public static int iconInfo = 2131230923;
    public static int iconError = 2131230934;
    public static int iconSettings = 2131230995;
    public static int iconMenu = 2131230996;
    public static int iconClose = 2131231055;
    public static int iconAdd = 2131231056;
    public static int iconDelete = 2131231057;
    public static int iconEdit = 2131231058;
    public static int iconSearch = 2131231153;
    public static int iconRefresh = 2131231155;
    public static int iconRemove = 2131231186;
}
