package app.res;

/**
 * 样式资源 ID
 */
public abstract class StyleRes {

    /** 默认主题样式 */
    public static int themeDefault = 2131886370;
}
