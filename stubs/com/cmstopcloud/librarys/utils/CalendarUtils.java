// Replacement for the vendor utility library (not served here), written from its callers:
// the "HH:mm-HH:mm" span of a programme given its start and end in epoch seconds.
package com.cmstopcloud.librarys.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {

    public static String getStartEndTimeStr(long startSeconds, long endSeconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(new Date(startSeconds * 1000L)) + "-" + format.format(new Date(endSeconds * 1000L));
    }
}
