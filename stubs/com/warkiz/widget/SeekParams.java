/* Stand-in for the IndicatorSeekBar library's progress event (not served by the registry). */
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;

    SeekParams(IndicatorSeekBar seekBar, int progress, float progressFloat) {
        this.seekBar = seekBar;
        this.progress = progress;
        this.progressFloat = progressFloat;
    }
}
