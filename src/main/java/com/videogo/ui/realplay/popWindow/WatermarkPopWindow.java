/*
 * Shows a settings panel for a video watermark and writes every change straight into the
 * EZPlayWaterMarkConfig object supplied by the caller, so the caller reads the edited values from
 * its own reference. openWatermarkPopupWindow closes any earlier panel, inflates the layout,
 * attaches listeners to the switches and seek bars, seeds them from the config, then shows the
 * popup below the parent view. Each control edit mutates the config and then calls
 * onWaterMarkInfoChanged, or onClearWaterMarkInfo when the main font switch goes off.
 * Notifications reach the caller only after setWatermarkPopupWindowListener has been called; until
 * then they are silently skipped.
 */
package com.videogo.ui.realplay.popWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.Toast;

import res.R;

import com.videogo.stream.EZPlayWaterMarkConfig;
import com.videogo.util.LogUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public class WatermarkPopWindow {
    private static final String TAG = "WatermarkPopWindow";
    private Context context;
    private View parent;
    private PopupWindow mWatermarkPopupWindow;
    /**
     * Popup height in pixels, passed unchanged to the PopupWindow constructor; the width always
     * matches the parent.
     */
    private int windowHeight;
    /**
     * Read only when the adapt mode bar is set to 2, to capture the current render size as the
     * adaptation base.
     */
    private SurfaceView surfaceView;
    /**
     * Shared mutable state: every control handler writes into this same instance, and nothing is
     * copied back on close.
     */
    private EZPlayWaterMarkConfig waterMarkConfig;
    /**
     * May stay null; the two private notify helpers check for null before calling it.
     */
    private OnWatermarkPopupWindowListener watermarkPopupWindowListener;

    //方法的实现及回调接口
    public interface OnWatermarkPopupWindowListener {
        /**
         * Called when the main font switch is turned off, signalling that the watermark should be
         * removed.
         */
        void onClearWaterMarkInfo();

        /**
         * Called after any control has written a new value into the shared config; the receiver is
         * expected to re-read the config itself.
         */
        void onWaterMarkInfoChanged();
    }

    /**
     * Only stores references; nothing is inflated or shown until openWatermarkPopupWindow is
     * called.
     */
    public WatermarkPopWindow(Context context, View parent, int windowHeight, SurfaceView surfaceView, EZPlayWaterMarkConfig waterMarkConfig) {
        this.context = context;
        this.parent = parent;
        this.windowHeight = windowHeight;
        this.surfaceView = surfaceView;
        this.waterMarkConfig = waterMarkConfig;
    }

    /**
     * Setting the field to null after dismissing lets the next open build a fresh popup, and makes
     * a second call a no-op.
     */
    private void closeWatermarkPopupWindow() {
        if (mWatermarkPopupWindow != null) {
            dismissPopWindow(mWatermarkPopupWindow);
            mWatermarkPopupWindow = null;
        }
    }

    /**
     * Any exception thrown by dismiss is ignored, so closeWatermarkPopupWindow still clears its
     * field afterwards.
     */
    private void dismissPopWindow(PopupWindow popWindow) {
        if (popWindow != null) {
            try {
                popWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void onClearWaterMarkInfo() {
        if(null != watermarkPopupWindowListener) {
            watermarkPopupWindowListener.onClearWaterMarkInfo();
        }
    }

    private void onWaterMarkInfoChanged() {
        if(null != watermarkPopupWindowListener) {
            watermarkPopupWindowListener.onWaterMarkInfoChanged();
        }
    }

    /**
     * Calling this while a panel is already open replaces it rather than stacking a second popup.
     */
    public void openWatermarkPopupWindow() {
        closeWatermarkPopupWindow();
        //获取LayoutInflater实例
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //把watermark_pop_window里的组件定义成一个View
        ViewGroup popupWindowView = (ViewGroup) layoutInflater.inflate(R.layout.watermark_pop_window, null, true);
        //在这个View找到关闭Popup的Button
        popupWindowView.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWatermarkPopupWindow();
            }
        });
        LinearLayout waterMarkLayout = popupWindowView.findViewById(R.id.watermarkLayout);
        Switch fontSwitch = popupWindowView.findViewById(R.id.fontSwitch);
        // Switching on reveals the settings block and pushes the current config; switching off
        // hides it and asks the listener to clear the watermark.
        fontSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            waterMarkLayout.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            if (isChecked) {
                waterMarkLayout.setVisibility(View.VISIBLE);
                onWaterMarkInfoChanged();
                return;
            }
            waterMarkLayout.setVisibility(View.INVISIBLE);
            onClearWaterMarkInfo();
        });
        // The listener is attached first, so if the layout starts unchecked this call runs the
        // handler and sends an initial change notification.
        fontSwitch.setChecked(true);

        IndicatorSeekBar fontSizeSeekbar = popupWindowView.findViewById(R.id.fontSizeSeekbar);
        IndicatorSeekBar fontSpaceSeekbar = popupWindowView.findViewById(R.id.fontSpaceSeekbar);
        IndicatorSeekBar fontRotateSeekbar = popupWindowView.findViewById(R.id.fontRotateSeekbar);
        IndicatorSeekBar fontAlignmentSeekbar = popupWindowView.findViewById(R.id.fontAlignmentSeekbar);
        IndicatorSeekBar fontPositionXSeekbar = popupWindowView.findViewById(R.id.fontPositionXSeekbar);
        IndicatorSeekBar fontPositionYSeekbar = popupWindowView.findViewById(R.id.fontPositionYSeekbar);
        IndicatorSeekBar redSeekbar = popupWindowView.findViewById(R.id.redSeekbar);
        IndicatorSeekBar greenSeekbar = popupWindowView.findViewById(R.id.greenSeekbar);
        IndicatorSeekBar blueSeekbar = popupWindowView.findViewById(R.id.blueSeekbar);
        IndicatorSeekBar alphaSeekbar = popupWindowView.findViewById(R.id.alphaSeekbar);
        IndicatorSeekBar fontRowNumSeekbar = popupWindowView.findViewById(R.id.fontRowNumSeekbar);
        IndicatorSeekBar fontColumnNumSeekbar = popupWindowView.findViewById(R.id.fontColumnNumSeekbar);
        IndicatorSeekBar windowAdaptModeSeekbar = popupWindowView.findViewById(R.id.windowAdaptModeSeekbar);
        IndicatorSeekBar windowAdaptRowSpaceSeekbar = popupWindowView.findViewById(R.id.windowAdaptRowSpaceSeekbar);
        IndicatorSeekBar windowAdaptColumnSpaceSeekbar = popupWindowView.findViewById(R.id.windowAdaptColumnSpaceSeekbar);
        // These two bars are seeded before the shared listener is attached, so seeding them cannot
        // write back into the config.
        windowAdaptRowSpaceSeekbar.setProgress(waterMarkConfig.windowAdaptRowSpace);
        windowAdaptColumnSpaceSeekbar.setProgress(waterMarkConfig.windowAdaptColumnSpace);

        // All these bars share one listener that tells them apart by view id, so any new bar must
        // also get a branch in mWatermarkSeekBarChangeListener.
        fontSizeSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontSpaceSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontRotateSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontAlignmentSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontPositionXSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontPositionYSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        redSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        greenSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        blueSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        alphaSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontRowNumSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        fontColumnNumSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);

        Switch fontfillFullScreenSwitch = popupWindowView.findViewById(R.id.fillFullScreenSwitch);
        // Full-screen fill turns on the row and column count bars and, unless the mode is
        // FontRowColumn, turns off the start X and Y bars, because a fixed start point has no
        // meaning when the text is tiled. In FontRowColumn mode the position bars are left as the
        // mode handler set them.
        fontfillFullScreenSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            waterMarkConfig.fillFullScreen = isChecked;
            fontRowNumSeekbar.setEnabled(isChecked);
            fontColumnNumSeekbar.setEnabled(isChecked);

            if (waterMarkConfig.windowAdaptMode != EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeFontRowColumn) {
                fontPositionXSeekbar.setEnabled(!isChecked);
                fontPositionYSeekbar.setEnabled(!isChecked);
            }
            onWaterMarkInfoChanged();
        });
        // The listener is already attached, so a config value that differs from the switch's
        // current state runs the handler and updates the enabled states.
        fontfillFullScreenSwitch.setChecked(waterMarkConfig.fillFullScreen);
        // Row and column counts start enabled only in mode None with fill on; other modes get
        // their states from the mode handler below.
        fontRowNumSeekbar.setEnabled(waterMarkConfig.windowAdaptMode == EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeNone && waterMarkConfig.fillFullScreen);
        fontColumnNumSeekbar.setEnabled(waterMarkConfig.windowAdaptMode == EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeNone && waterMarkConfig.fillFullScreen);
        // The mode bar's progress maps directly to an adapt mode: 0 None, 1 FontRowColumn, 2
        // FontSize.
        windowAdaptModeSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Every dependent control is disabled first and then only the ones valid for the
                // chosen mode are re-enabled, so no control keeps a state left over from the
                // previous mode.
                windowAdaptRowSpaceSeekbar.setEnabled(false);
                windowAdaptColumnSpaceSeekbar.setEnabled(false);
                fontfillFullScreenSwitch.setEnabled(false);
                fontRowNumSeekbar.setEnabled(false);
                fontColumnNumSeekbar.setEnabled(false);
                fontPositionXSeekbar.setEnabled(false);
                fontPositionYSeekbar.setEnabled(false);
                // Mode None: fill switch usable, plus either the row and column counts (fill on)
                // or the start position (fill off).
                if (seekParams.progress == 0) {
                    waterMarkConfig.windowAdaptMode = EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeNone;
                    fontfillFullScreenSwitch.setEnabled(true);

                    if (waterMarkConfig.fillFullScreen) {
                        fontRowNumSeekbar.setEnabled(true);
                        fontColumnNumSeekbar.setEnabled(true);
                    } else {
                        fontPositionXSeekbar.setEnabled(true);
                        fontPositionYSeekbar.setEnabled(true);
                    }
                } else if (seekParams.progress == 1) {
                    waterMarkConfig.windowAdaptMode = EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeFontRowColumn;
                    windowAdaptRowSpaceSeekbar.setEnabled(true);
                    windowAdaptColumnSpaceSeekbar.setEnabled(true);
                } else if (seekParams.progress == 2) {
                    waterMarkConfig.windowAdaptMode = EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeFontSize;
                    fontfillFullScreenSwitch.setEnabled(true);
                    if (waterMarkConfig.fillFullScreen) {
                        fontRowNumSeekbar.setEnabled(true);
                        fontColumnNumSeekbar.setEnabled(true);
                    } else {
                        fontPositionXSeekbar.setEnabled(true);
                        fontPositionYSeekbar.setEnabled(true);
                    }

                    // The size is read at the moment of the change; for example a 1080 by 607
                    // surface stores 1080 and 607, and later resizes do not update these fields
                    // until the mode is picked again.
                    waterMarkConfig.windowAdaptBaseWindowWidth = surfaceView.getWidth();
                    waterMarkConfig.windowAdaptBaseWindowHeight = surfaceView.getHeight();
                }
                // Runs for any progress value; a value outside 0 to 2 leaves the mode unchanged
                // but keeps all dependent controls disabled.
                onWaterMarkInfoChanged();
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        // Their listeners are attached only after seeding, so the initial setProgress above cannot
        // echo values back.
        windowAdaptRowSpaceSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);
        windowAdaptColumnSpaceSeekbar.setOnSeekChangeListener(mWatermarkSeekBarChangeListener);

        Switch fontColorAdaptSwitch = popupWindowView.findViewById(R.id.fontColorAdaptSwitch);
        // Turning on adaptive colour disables the red, green and blue bars, because their fixed
        // values are then not used; the alpha bar stays enabled.
        fontColorAdaptSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            waterMarkConfig.fontColorAdapt = isChecked;
            redSeekbar.setEnabled(!isChecked);
            greenSeekbar.setEnabled(!isChecked);
            blueSeekbar.setEnabled(!isChecked);
            onWaterMarkInfoChanged();
        });
        fontColorAdaptSwitch.setChecked(waterMarkConfig.fontColorAdapt);

        // Font size seeds from fontWidth alone; the handler keeps width and height equal, so
        // either field gives the same value.
        fontSizeSeekbar.setProgress(waterMarkConfig.fontWidth);
        fontSpaceSeekbar.setProgress(waterMarkConfig.fontSpace);
        fontRotateSeekbar.setProgress(waterMarkConfig.fontRotateAngle);
        fontAlignmentSeekbar.setProgress(waterMarkConfig.fontAlignment.fontAlignment);
        // Two decimal places let the start position bars report fractional values, which the
        // handler reads through progressFloat.
        fontPositionXSeekbar.setDecimalScale(2);
        fontPositionXSeekbar.setProgress(waterMarkConfig.startPosX);
        fontPositionYSeekbar.setDecimalScale(2);
        fontPositionYSeekbar.setProgress(waterMarkConfig.startPosY);
        redSeekbar.setProgress(waterMarkConfig.red);
        greenSeekbar.setProgress(waterMarkConfig.green);
        blueSeekbar.setProgress(waterMarkConfig.blue);
        alphaSeekbar.setProgress(waterMarkConfig.alpha);
        fontRowNumSeekbar.setProgress(waterMarkConfig.rowNumber);
        fontColumnNumSeekbar.setProgress(waterMarkConfig.columnNumber);
        // The spacing bars start disabled; only mode 1 in the mode handler enables them.
        windowAdaptRowSpaceSeekbar.setEnabled(false);
        windowAdaptColumnSpaceSeekbar.setEnabled(false);
        // Set last, after every other control, so that if it triggers the mode handler the enabled
        // states it picks override the earlier defaults.
        windowAdaptModeSeekbar.setProgress(waterMarkConfig.windowAdaptMode.windowAdaptMode);

        //参数意义分别是PopupWindow的View、宽、高。
        mWatermarkPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, windowHeight, true);
        //设置PopupWindow的背景色
        mWatermarkPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设定好动画
        mWatermarkPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
        //设定PopupWindow没有焦点
        mWatermarkPopupWindow.setFocusable(false);
        // With outside touches not dismissing the popup, it stays open while the user works the
        // video view, and closes only through the close button or a dismiss.
        mWatermarkPopupWindow.setOutsideTouchable(false);
        //激活PopupWindow的OnTouch事件，不设置这个PopupWindow上面就不能有点击事件
        mWatermarkPopupWindow.setTouchable(true);
        //显示PopupWindow，其中：
        //第一个参数是PopupWindow的锚点，即相对location参照哪个View来显示
        mWatermarkPopupWindow.showAsDropDown(parent);
        //dismiss消失事件
        mWatermarkPopupWindow.setOnDismissListener(() -> {
            // Clears the stored reference when the system dismisses the popup, for example on the
            // back key, so a later open starts fresh.
            LogUtil.i(TAG, "KEYCODE_BACK DOWN");
            closeWatermarkPopupWindow();
        });
        // Applies the focus and touch flags changed above to the popup that is already showing.
        mWatermarkPopupWindow.update();
    }

    /**
     * Field initialiser, so it is created with the instance and is already non-null when
     * openWatermarkPopupWindow attaches it, although it is declared below that method.
     */
    private final OnSeekChangeListener mWatermarkSeekBarChangeListener = new OnSeekChangeListener() {
        @Override
        public void onSeeking(SeekParams seekParams) {
            if (seekParams.seekBar.getId() == R.id.fontSizeSeekbar) {
                // One progress value drives both dimensions, keeping the glyphs square; for
                // example progress 24 sets fontWidth and fontHeight to 24.
                waterMarkConfig.fontWidth = seekParams.progress;
                waterMarkConfig.fontHeight = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.fontSpaceSeekbar) {
                // Spacing and the two start positions use the float progress, while the other
                // fields take the integer progress.
                waterMarkConfig.fontSpace = seekParams.progressFloat;
            } else if (seekParams.seekBar.getId() == R.id.fontRotateSeekbar) {
                waterMarkConfig.fontRotateAngle = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.fontAlignmentSeekbar) {
                // Progress 0 selects centre and 1 selects left; 2 only shows a toast saying right
                // alignment is not supported and leaves fontAlignment unchanged.
                if (seekParams.progress == 0) {
                    waterMarkConfig.fontAlignment = EZPlayWaterMarkConfig.EZWaterMarkTextAlignment.EZWaterMarkTextAlignmentCenter;
                } else if (seekParams.progress == 1) {
                    waterMarkConfig.fontAlignment = EZPlayWaterMarkConfig.EZWaterMarkTextAlignment.EZWaterMarkTextAlignmentLeft;
                } else if (seekParams.progress == 2) {
                    Toast.makeText(context, "暂不支持右对齐", Toast.LENGTH_SHORT).show();
                }
            } else if (seekParams.seekBar.getId() == R.id.fontPositionXSeekbar) {
                waterMarkConfig.startPosX = seekParams.progressFloat;
            } else if (seekParams.seekBar.getId() == R.id.fontPositionYSeekbar) {
                waterMarkConfig.startPosY = seekParams.progressFloat;
            } else if (seekParams.seekBar.getId() == R.id.redSeekbar) {
                waterMarkConfig.red = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.greenSeekbar) {
                waterMarkConfig.green = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.blueSeekbar) {
                waterMarkConfig.blue = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.alphaSeekbar) {
                waterMarkConfig.alpha = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.fontRowNumSeekbar) {
                waterMarkConfig.rowNumber = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.fontColumnNumSeekbar) {
                waterMarkConfig.columnNumber = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.windowAdaptRowSpaceSeekbar) {
                waterMarkConfig.windowAdaptRowSpace = seekParams.progress;
            } else if (seekParams.seekBar.getId() == R.id.windowAdaptColumnSpaceSeekbar) {
                waterMarkConfig.windowAdaptColumnSpace = seekParams.progress;
            }
            // Called after every branch, including ids not listed above, so the listener gets a
            // notification for any bar using this handler.
            onWaterMarkInfoChanged();
        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        }
    };

    /**
     * Can be called before or after the popup is opened, because the notify helpers read this
     * field each time they run.
     */
    public void setWatermarkPopupWindowListener(OnWatermarkPopupWindowListener listener) {
        watermarkPopupWindowListener = listener;
    }
}
