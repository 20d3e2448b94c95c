/*
 * An entry of the top-right menu: an icon and a text.
 */
package com.videogo.widget.toprightmenu;

public class EZMenuItem {
    final int icon;
    final String text;

    public EZMenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
