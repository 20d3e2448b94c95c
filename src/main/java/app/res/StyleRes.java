package app.res;

/**
 * 样式资源 ID
 */
public abstract class StyleRes {

    /** 默认主题样式 */
    public static int themeDefault = 2131886370;

    /** 输入对话框样式 */
    public static int input_dialog = com.videogo.R.style.input_dialog;
}
