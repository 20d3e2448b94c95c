/* Stand-in for the camera SDK's pan-tilt angle report: the range and position of each axis. */
package com.videogo.openapi.bean;

public class EZDevicePtzAngleInfo {
    private final int horStartAng, horEndAng, horCurAng;
    private final int verStartAng, verEndAng, verCurAng;

    public EZDevicePtzAngleInfo(int horStartAng, int horEndAng, int horCurAng,
                                int verStartAng, int verEndAng, int verCurAng) {
        this.horStartAng = horStartAng;
        this.horEndAng = horEndAng;
        this.horCurAng = horCurAng;
        this.verStartAng = verStartAng;
        this.verEndAng = verEndAng;
        this.verCurAng = verCurAng;
    }

    public int getHorStartAng() { return horStartAng; }

    public int getHorEndAng() { return horEndAng; }

    public int getHorCurAng() { return horCurAng; }

    public int getVerStartAng() { return verStartAng; }

    public int getVerEndAng() { return verEndAng; }

    public int getVerCurAng() { return verCurAng; }
}
