/*
 * Checks PersianDate's Gregorian-to-Persian conversion and its formats. Dates are built with the
 * deprecated local-time constructor Date(year - 1900, zero-based month, day).
 */
package com.priritec.app.shared.calendar;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;

public class PersianDateTest {

    @Test
    public void convertsGregorianDaysAcrossNewYearAndLeapYear() {
        assertEquals("1402/12/29", persian(2024, 3, 19));
        assertEquals("1403/01/01", persian(2024, 3, 20));
        // Year 1399 ends on day 30 of its last month, while 1402 ends on day 29, so the new year
        // falls one Gregorian day later in 2021.
        assertEquals("1399/12/30", persian(2021, 3, 20));
        assertEquals("1400/01/01", persian(2021, 3, 21));
        assertEquals("1405/09/25", persian(2026, 12, 16));
    }

    @Test
    public void formatsWithTimeAndWeekdayNames() {
        PersianDate date = new PersianDate();
        assertEquals("1403/01/01 9:05", date.formatWithTime(new Date(124, 2, 20, 9, 5)));
        // fullyear shows the date that formatWithTime was given, so that call also sets the held
        // date. The day is padded to two digits, but the hour in formatWithTime is not.
        assertEquals("چهارشنبه  01  فروردین  1403", date.fullyear());
        date.setDate(new Date(124, 2, 23));
        assertEquals("شنبه  04  فروردین  1403", date.fullyear());
        date.setDate(new Date(124, 2, 22));
        assertEquals("جمعه  03  فروردین  1403", date.fullyear());
    }

    @Test
    public void cloneIsAPersianDate() {
        PersianDate date = new PersianDate();
        date.setDate(new Date(124, 2, 20));
        assertEquals("1403/01/01", ((PersianDate) date.clone()).yyyymmdd());
    }

    private static String persian(int year, int month, int day) {
        PersianDate date = new PersianDate();
        date.setDate(new Date(year - 1900, month - 1, day));
        return date.yyyymmdd();
    }
}
