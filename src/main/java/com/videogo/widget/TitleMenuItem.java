/*
 * One row of a vertical menu (MenuAdapter): its text and the id of its left icon (0 for none).
 */
package com.videogo.widget;

public class TitleMenuItem {
    public String text;
    public int iconResId;

    public TitleMenuItem(String text, int iconResId) {
        this.text = text;
        this.iconResId = iconResId;
    }
}
