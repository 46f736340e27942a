/*
 * Date strings for today moved by a number of days, in the device's default time zone and locale.
 */
package com.drabelix.officials.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {

    /**
     * Today plus dayOffset days, in the given pattern.
     */
    public static String formatDate(String pattern, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries over months and years, so one day after Dec 31 is Jan 1;
        // negative offsets go back in time.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * Today plus dayOffset days, as yyyy-MM-dd.
     */
    public static String getDateOffset(int dayOffset) {
        return formatDate("yyyy-MM-dd", dayOffset);
    }
}
