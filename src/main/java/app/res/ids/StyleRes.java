/*
 * Style ids under the names the screens use, equal to the R that aapt makes from src/main/res.
 */
package app.res.ids;

import com.videogo.R;

public final class StyleRes {
    public static final int privacyDialog = R.style.privacyDialog;
}
