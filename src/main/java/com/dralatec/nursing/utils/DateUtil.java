package com.dralatec.nursing.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as "yyyy-MM-dd" text (local time zone) and as epoch milliseconds.
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd";

    public static String formatDate(long time) {
        return formatDate(new Date(time));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(PATTERN).format(date);
    }

    /**
     * Milliseconds of the start of that day, or 0 when the text is not a yyyy-MM-dd date (0 is
     * what the callers treat as "unset").
     */
    public static long dateToLong(String date) {
        try {
            return new SimpleDateFormat(PATTERN).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * -1 when date1 is before date2, 1 when after, 0 when the same day or either is unparsable.
     */
    public static int compareDate(String date1, String date2) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN);
        try {
            long t1 = format.parse(date1).getTime();
            long t2 = format.parse(date2).getTime();
            if (t1 < t2) {
                return -1;
            } else if (t1 > t2) {
                return 1;
            }
        } catch (ParseException e) {
            Logger.w("DateUtil", "Compare date fail: " + date1 + ", " + date2, e);
        }
        return 0;
    }
}
