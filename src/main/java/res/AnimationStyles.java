/*
 * Window animation styles under the names the screens use.
 */
package res;

public final class AnimationStyles {
    public static final int dropDownAnimation = R.style.dropDownAnimation;
}
