/* Stand-in for the camera SDK's app state: the phone's NAT type, which only the maker's servers can probe (-1, unknown). */
package com.videogo.main;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() { return INSTANCE; }

    public int getNatType() { return -1; }
}
