/*
 * Abstract holder of 24 int fields; the 21 literal ones are declared in ascending value order.
 * They are static but not final, so each read sees the current value, and they cannot serve as
 * switch case labels or annotation values.
 */
package app.res.ids;

public abstract class StringRes {
    public static int    stringIdA = 0x7f06002e;
    public static int    stringIdB = 0x7f06002f;
    public static int    stringIdC = 0x7f060030;
    public static int    stringIdD = 0x7f060050;
    public static int    stringIdE = 0x7f060053;
    public static int    stringIdF = 0x7f060057;
    public static int    stringIdG = 0x7f06005b;
    public static int    stringIdH = 0x7f060093;
    public static int    stringIdI = 0x7f0600af;
    public static int    stringIdJ = 0x7f060328;
    public static int    stringIdK = 0x7f06032b;
    public static int    stringIdL = 0x7f06032e;
    public static int    stringIdM = 0x7f060346;
    public static int    stringIdN = 0x7f06034b;
    public static int    stringIdO = 0x7f06034c;
    public static int    stringIdP = 0x7f060352;
    public static int    stringIdQ = 0x7f06036a;
    public static int    stringIdR = 0x7f06036e;
    public static int    stringIdS = 0x7f060376;
    public static int    stringIdT = 0x7f060383;
    public static int    stringIdU = 0x7f060385;
    public static int    avatar_placeholder_tint = com.videogo.R.color.avatar_placeholder_tint;
    public static int    menu_item_text_color = com.videogo.R.color.menu_item_text_color;
    public static int    titleBarBg = com.videogo.R.color.title_bar_bg;
}
