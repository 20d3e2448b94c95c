/*
 * Process-wide holder of stream tokens and player switches, reached through getInstance and read
 * or written directly through its public fields. The constructor sets the defaults: empty tokens,
 * P2P off, direct-inner and VTDU on.
 */
package com.videogo.global;

import com.videogo.openapi.EZConstants;

public class GlobalKit {
  private static GlobalKit globalKit;
  public String previewStreamToken;
  public String talkStreamToken;
  public String playbackStreamToken;
  public boolean isPlayerP2PDisable;
  public boolean enableRealTimeFrameRateCallback;
  public EZConstants.EZVideoQuality videoQuality;
  public boolean enablePureAudio;
  public boolean enableDirectInner;
  public boolean enableP2P;
  public boolean enableVTDU;
  // 测试开关
  public static boolean isJCTest = false;

  public GlobalKit() {
    previewStreamToken = "";
    talkStreamToken = "";
    playbackStreamToken = "";
    isPlayerP2PDisable = false;
    enableRealTimeFrameRateCallback = false;
    videoQuality = EZConstants.EZVideoQuality.VIDEO_PRIORITY_NONE;
    enablePureAudio = false;
    enableDirectInner = true;
    enableP2P = false;
    enableVTDU = true;
  }

  /**
   * Creates the instance on the first call and returns that same object on later calls.
   */
  public static GlobalKit getInstance() {
    if (globalKit == null) {
      globalKit = new GlobalKit();
    }
    return globalKit;
  }
}
