/*
 * Menu icons under the names the screens use.
 */
package res;

public final class MenuIcons {
    public static final int menuIcon = R.drawable.menu_icon;
}
