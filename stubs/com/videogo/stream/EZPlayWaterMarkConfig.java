/*
 * Stand-in for the camera SDK's watermark settings: the text lines and how the player lays them
 * over the picture. The player stand-in keeps the config it is given.
 */
package com.videogo.stream;

public class EZPlayWaterMarkConfig {
    public enum EZWaterMarkTextAlignment {
        EZWaterMarkTextAlignmentCenter(0), EZWaterMarkTextAlignmentLeft(1);

        public final int fontAlignment;

        EZWaterMarkTextAlignment(int fontAlignment) { this.fontAlignment = fontAlignment; }
    }

    public enum EZWaterMarkWindowAdaptMode {
        EZWaterMarkWindowAdaptModeNone(0), EZWaterMarkWindowAdaptModeFontRowColumn(1), EZWaterMarkWindowAdaptModeFontSize(2);

        public final int windowAdaptMode;

        EZWaterMarkWindowAdaptMode(int windowAdaptMode) { this.windowAdaptMode = windowAdaptMode; }
    }

    public String[] fontArray;
    public EZWaterMarkTextAlignment fontAlignment = EZWaterMarkTextAlignment.EZWaterMarkTextAlignmentCenter;
    public EZWaterMarkWindowAdaptMode windowAdaptMode = EZWaterMarkWindowAdaptMode.EZWaterMarkWindowAdaptModeNone;
    public int fontWidth = 20, fontHeight = 20, fontRotateAngle;
    public float fontSpace, startPosX, startPosY;
    public int red, green, blue, alpha = 128;
    public boolean fontColorAdapt, fillFullScreen;
    public int rowNumber = 3, columnNumber = 3;
    public int windowAdaptRowSpace, windowAdaptColumnSpace;
    public int windowAdaptBaseWindowWidth, windowAdaptBaseWindowHeight;
}
