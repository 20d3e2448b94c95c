/*
 * Tests for the watermark settings popup. It is opened over a plain activity whose 320x180 surface
 * is laid out before the popup is built. The popup writes control changes straight into the config
 * object it was given. It also reports each change or a clear through its listener, which the test
 * counts. The tests move seek bars and the on/off switch, then check the config fields, the
 * callback counts and which controls are enabled.
 */
package com.videogo.ui.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Switch;

import com.videogo.stream.EZPlayWaterMarkConfig;
import com.videogo.ui.realplay.popWindow.WatermarkPopWindow;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import res.R;

/** The watermark settings pop-up edits the config it is given and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkPopWindowTest {
    /**
     * The same config instance is handed to the popup, so assertions read the popup's writes
     * directly.
     */
    private final EZPlayWaterMarkConfig config = new EZPlayWaterMarkConfig();
    /**
     * Count the listener's change and clear callbacks across one test.
     */
    private int changed, cleared;
    private View content;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        SurfaceView surface = new SurfaceView(activity);
        parent.addView(surface, 320, 180);
        activity.setContentView(parent);
        // Laying out the parent and surface at 320x180 gives the surface real dimensions. The
        // adapt-mode test expects these as its base window size.
        parent.layout(0, 0, 320, 180);
        surface.layout(0, 0, 320, 180);
        WatermarkPopWindow window = new WatermarkPopWindow(activity, parent, 400, surface, config);
        window.setWatermarkPopupWindowListener(new WatermarkPopWindow.OnWatermarkPopupWindowListener() {
            @Override
            public void onClearWaterMarkInfo() { cleared++; }

            @Override
            public void onWaterMarkInfoChanged() { changed++; }
        });
        // The popup must be opened before the latest popup window is read from the application
        // shadow.
        window.openWatermarkPopupWindow();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        content = popup.getContentView();
    }

    private IndicatorSeekBar bar(int id) {
        return content.findViewById(id);
    }

    @Test
    public void controlsWriteConfigAndNotify() {
        // The change count is read first, so only the two seek-bar moves below are counted.
        int before = changed;
        // One font size value sets both width and height, 40 each.
        bar(R.id.fontSizeSeekbar).setProgress(40);
        assertEquals(40, config.fontWidth);
        assertEquals(40, config.fontHeight);
        bar(R.id.fontPositionXSeekbar).setProgress(0.25f);
        assertEquals(0.25f, config.startPosX, 0.001f);
        assertEquals(before + 2, changed);

        ((Switch) content.findViewById(R.id.fontSwitch)).setChecked(false);
        assertEquals(1, cleared);
        assertEquals(View.INVISIBLE, content.findViewById(R.id.watermarkLayout).getVisibility());
    }

    @Test
    public void adaptModeAndAlignmentBranches() {
        // Progress 2 selects the font-size adapt mode. It copies the surface's 320x180 as the base
        // window and disables row spacing.
        bar(R.id.windowAdaptModeSeekbar).setProgress(2);
        assertEquals(EZPlayWaterMarkConfig.EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeFontSize, config.windowAdaptMode);
        assertEquals(320, config.windowAdaptBaseWindowWidth);
        assertEquals(180, config.windowAdaptBaseWindowHeight);
        assertFalse(bar(R.id.windowAdaptRowSpaceSeekbar).isEnabled());

        // Progress 1 enables row spacing but disables the X position control.
        bar(R.id.windowAdaptModeSeekbar).setProgress(1);
        assertTrue(bar(R.id.windowAdaptRowSpaceSeekbar).isEnabled());
        assertFalse(bar(R.id.fontPositionXSeekbar).isEnabled());

        bar(R.id.fontAlignmentSeekbar).setProgress(1);
        assertEquals(EZPlayWaterMarkConfig.EZWaterMarkTextAlignment.EZWaterMarkTextAlignmentLeft, config.fontAlignment);
        // Right alignment (progress 2) is refused: the config keeps Left and a toast says right
        // alignment is not supported.
        bar(R.id.fontAlignmentSeekbar).setProgress(2);
        assertEquals(EZPlayWaterMarkConfig.EZWaterMarkTextAlignment.EZWaterMarkTextAlignmentLeft, config.fontAlignment);
        assertEquals("暂不支持右对齐", ShadowToast.getTextOfLatestToast());
    }
}
