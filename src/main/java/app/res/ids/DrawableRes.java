/*
 * Drawable ids under the names the screens use, equal to the R that aapt makes from src/main/res.
 */
package app.res.ids;

import com.videogo.R;

public final class DrawableRes {
    public static final int clearIcon = R.drawable.clear_icon;
    public static final int ic_avatar_default = R.drawable.ic_avatar_default;
    public static final int input_bg_bottom = R.drawable.input_bg_bottom;
    public static final int input_bg_middle = R.drawable.input_bg_middle;
    public static final int input_bg_single = R.drawable.input_bg_single;
    public static final int input_bg_top = R.drawable.input_bg_top;
    public static final int inputBackground = R.drawable.input_background;
    public static final int inputFieldBackground = R.drawable.input_field_background;
    public static final int realPlayPlay = R.drawable.real_play_play;
    public static final int realPlayStop = R.drawable.real_play_stop;
    public static final int soundOn = R.drawable.sound_on;
    public static final int soundOff = R.drawable.sound_off;
    public static final int stepNumPendingBg = R.drawable.step_num_pending_bg;
    public static final int stepNumActiveBg = R.drawable.step_num_active_bg;
    public static final int stepNumDoneBg = R.drawable.step_num_done_bg;
    public static final int ic_cloud_service = R.drawable.ic_cloud_service;
    public static final int ic_record_filter = R.drawable.ic_record_filter;
}
