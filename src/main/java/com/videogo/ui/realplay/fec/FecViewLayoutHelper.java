/*
 * Lays out a fisheye camera's corrected views. The player's own view shows the uncorrected
 * (fish) picture; any other correction mode hides it and shows as many of the six correction
 * surfaces, in a grid over the play window, as the mode has views, and has the player render into
 * them. The static checks read which modes the device supports in each placement.
 */
package com.videogo.ui.realplay.fec;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;

public class FecViewLayoutHelper {
    /** Views of each correction mode, by EZFecCorrectType ordinal. */
    private static final int[] VIEW_COUNTS = {1, 4, 3, 2, 5, 4, 2, 1, 4, 2, 2};

    public View playerView;
    public ViewGroup playWindowVg;
    public EZPlayer player;
    public RelativeLayout playPtzRL;
    public PopupWindow fecPopupWindow;
    private final Context mContext;
    private SurfaceView[] mSurfaceViews;

    public FecViewLayoutHelper(Context context) {
        mContext = context;
    }

    public static boolean isFecDevice(EZDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }
        for (EZConstants.EZFecPlaceType place : EZConstants.EZFecPlaceType.values()) {
            if (deviceInfo.getFecSupport(place.ordinal()) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The mask of correction modes (bit = EZFecCorrectType ordinal) the device has in the placement. */
    public static int getSupportInt(EZConstants.EZFecPlaceType placeType, EZDeviceInfo deviceInfo) {
        return deviceInfo == null ? 0 : deviceInfo.getFecSupport(placeType.ordinal());
    }

    /** The buttons of the modes after fish, in ordinal order: each is enabled when its mode is supported. */
    public static void setFecCorrectButtonsState(Button[] buttons, int support) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].setEnabled((support & (1 << (i + 1))) != 0);
            }
        }
    }

    public static EZConstants.EZFecCorrectType getFecCorrectTypeFromTag(int tag) {
        return EZConstants.EZFecCorrectType.values()[tag];
    }

    public void setSurfaceViews(SurfaceView[] surfaceViews) {
        mSurfaceViews = surfaceViews;
        for (int i = 0; i < surfaceViews.length; i++) {
            int index = i;
            surfaceViews[i].getHolder().addCallback(new android.view.SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(android.view.SurfaceHolder holder) {
                    player.setFecSurfaceHold(index, holder);
                }

                @Override
                public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(android.view.SurfaceHolder holder) {
                    player.setFecSurfaceHold(index, null);
                }
            });
        }
    }

    public void openFecCorrect(EZConstants.EZFecCorrectType correctType, EZConstants.EZFecPlaceType placeType) {
        if (correctType == EZConstants.EZFecCorrectType.EZ_FEC_CORRECT_FISH) {
            resetFecType();
            return;
        }
        int views = VIEW_COUNTS[correctType.ordinal()];
        int columns = views > 2 ? 2 : views;
        int rows = (views + columns - 1) / columns;
        int width = playWindowVg.getWidth() / columns, height = playWindowVg.getHeight() / rows;
        playerView.setVisibility(View.INVISIBLE);
        for (int i = 0; i < mSurfaceViews.length; i++) {
            SurfaceView view = mSurfaceViews[i];
            if (i < views) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.leftMargin = (i % columns) * width;
                params.topMargin = (i / columns) * height;
                view.setLayoutParams(params);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        player.openFecCorrect(correctType, placeType);
    }

    /** Back to the player's own uncorrected view. */
    public void resetFecType() {
        player.closeFecCorrect();
        for (SurfaceView view : mSurfaceViews) {
            view.setVisibility(View.GONE);
        }
        playerView.setVisibility(View.VISIBLE);
    }

    /** A fisheye picture is round: the play window becomes square. */
    public void setPlayViewAspectRadioWith1V1() {
        ViewGroup.LayoutParams params = playWindowVg.getLayoutParams();
        params.height = playWindowVg.getWidth();
        playWindowVg.setLayoutParams(params);
        if (playPtzRL != null) {
            playPtzRL.requestLayout();
        }
    }
}
