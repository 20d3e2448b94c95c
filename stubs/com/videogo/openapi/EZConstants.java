/* Stand-in for the camera SDK's constants: only the ones the app names. */
package com.videogo.openapi;

public class EZConstants {
    public enum EZVideoQuality {
        VIDEO_PRIORITY_NONE
    }

    public enum EZVideoRecordType { EZ_VIDEO_RECORD_TYPE_ALL, EZ_VIDEO_RECORD_TYPE_CMR, EZ_VIDEO_RECORD_TYPE_Event }

    /** Where a fisheye camera hangs; the popup's place buttons carry these ordinals as tags. */
    public enum EZFecPlaceType { EZ_FEC_PLACE_WALL, EZ_FEC_PLACE_FLOOR, EZ_FEC_PLACE_CEILING }

    /** Fisheye correction modes; the popup's buttons carry these ordinals as tags. */
    public enum EZFecCorrectType {
        EZ_FEC_CORRECT_FISH, EZ_FEC_CORRECT_1V4, EZ_FEC_CORRECT_1V3, EZ_FEC_CORRECT_1V2, EZ_FEC_CORRECT_1C_PLUS_4,
        EZ_FEC_CORRECT_1O_PLUS_3, EZ_FEC_CORRECT_1O_PLUS_1, EZ_FEC_CORRECT_PANOR, EZ_FEC_CORRECT_4EPTZ,
        EZ_FEC_CORRECT_2PTZ, EZ_FEC_CORRECT_1O_PLUS_1_PANOR
    }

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
