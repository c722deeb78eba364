/*
 * Checks that DateUtil formats a Date and epoch millis as yyyy-MM-dd, parses such a string back to
 * millis (an empty string gives 0), and compares two date strings as -1, 0 or 1.
 */
package com.dralatec.nursing.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void formatsParsesAndCompares() {
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so the instant is local midnight, which dateToLong must
        // give back exactly.
        day.clear();
        day.set(2024, Calendar.FEBRUARY, 29);
        assertEquals("2024-02-29", DateUtil.formatDate(day.getTime()));
        // 23 hours after midnight is still the same local day.
        assertEquals("2024-02-29", DateUtil.formatDate(day.getTimeInMillis() + 23 * 3600 * 1000L));
        assertEquals(day.getTimeInMillis(), DateUtil.dateToLong("2024-02-29"));
        assertEquals(0, DateUtil.dateToLong(""));
        assertEquals(-1, DateUtil.compareDate("2024-02-28", "2024-02-29"));
        assertEquals(0, DateUtil.compareDate("2024-02-29", "2024-02-29"));
        assertEquals(1, DateUtil.compareDate("2025-01-01", "2024-12-31"));
    }
}
