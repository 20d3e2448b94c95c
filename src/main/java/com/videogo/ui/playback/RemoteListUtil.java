/*
 * Formats for the record lists: the queried day as a title and a record's length in seconds.
 */
package com.videogo.ui.playback;

import java.util.Calendar;
import java.util.Locale;

public class RemoteListUtil {

    /** For example "12月25日". */
    public static String converToMonthAndDay(Calendar date) {
        return String.format(Locale.CHINA, "%d月%d日", date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    public static long converToSecondDuration(Calendar start, Calendar stop) {
        return (stop.getTimeInMillis() - start.getTimeInMillis()) / 1000;
    }
}
