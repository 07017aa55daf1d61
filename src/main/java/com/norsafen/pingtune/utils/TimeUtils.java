/*
 * Formats millisecond times as text: a UTC timestamp and a minutes-and-seconds clock.
 */
package com.norsafen.pingtune.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * @return the time as ISO 8601 in UTC, e.g. 2014-05-01T12:00:00.000Z
     */
    public static String convertLongToISO(long millis) {
        // A new formatter on every call means no SimpleDateFormat is shared between threads, since
        // it is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * @return milliseconds as m:ss
     */
    public static String convertToMinutes(int millis) {
        // Integer division drops the remainder: 125999 ms gives 125 s, shown as 2:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
