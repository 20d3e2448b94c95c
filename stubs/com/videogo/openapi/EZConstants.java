/* Stand-in for the camera SDK's constants: only the ones the app names. */
package com.videogo.openapi;

public class EZConstants {
    public enum EZVideoQuality {
        VIDEO_PRIORITY_NONE
    }
}
