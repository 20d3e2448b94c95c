/*
 * Entry of a test menu: the title shown and the activity, method or SPECIAL_ action it opens.
 */
package com.videogo.widget.testlist;

public class TestItem {
    private final String mTitle;
    private final String mClassName;

    public TestItem(String title, String className) {
        mTitle = title;
        mClassName = className;
    }

    public String getTitle() { return mTitle; }

    public String getClassName() { return mClassName; }

    public boolean isActivityItem() { return mClassName.endsWith("Activity"); }

    public boolean isSpecialItem() { return mClassName.startsWith("SPECIAL_"); }
}
