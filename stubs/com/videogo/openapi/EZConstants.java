/* Stand-in for the camera SDK's constants: only the ones the app names. */
package com.videogo.openapi;

public class EZConstants {
    public enum EZVideoQuality {
        VIDEO_PRIORITY_NONE
    }

    public enum EZVideoRecordType { EZ_VIDEO_RECORD_TYPE_ALL, EZ_VIDEO_RECORD_TYPE_CMR, EZ_VIDEO_RECORD_TYPE_Event }

    public enum EZPTZCommand { EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight }

    public enum EZPTZAction { EZPTZActionSTART, EZPTZActionSTOP }

    public enum EZTalkbackCapability { EZTalkbackNoSupport, EZTalkbackFullDuplex, EZTalkbackHalfDuplex }

    public enum EZVoiceChangeType { EZVoiceChangeTypeNormal, EZVoiceChangeTypeMale, EZVoiceChangeTypeFemale }

    /** Bandwidth-check directions, combined as bit flags. */
    public static class EZBWCheckType {
        public static final int EZBWCheckClientUpward = 1;
        public static final int EZBWCheckClientDownward = 2;
    }
}
