/*
 * Extends CalendarFields with Persian year, month and day fields and Persian-language text
 * formats. update turns the current time into a day number, passes it through PersianCalendarMath
 * and unpacks the packed result into the three fields. The format methods set the date and call
 * update before reading those fields. Several formats compare against CurrentDate.get() to leave
 * the year out within the current Persian year, or to use a fixed prefix for the current day or
 * the one before it.
 */
package com.priritec.app.shared.calendar;

import com.priritec.app.shared.CurrentDate;

import java.util.Calendar;
import java.util.Date;

public class PersianDate extends com.priritec.app.shared.calendar.CalendarFields
{
    /**
     * The superclass constructor already calls the overriding setDate, so a new object holds noon
     * of the current day, and initialize then fills the Persian fields.
     */
    public PersianDate()
    {
        separator = "/";
        initialize();
    }

    private String two(int num)
    {
        // Pads a one-digit number with a leading zero, so 7 gives "07".
        return num > 9 ? String.valueOf(num) : "0" + num;
    }

    private String ddmmwww()
    {
        update();
        return getWeekdayName() + "  " + two(persianDay) + "  " + getMonthName();
    }

    @Override
    public void setField(int field, int value)
    {
        super.setField(field, value);
        update();
    }

    @Override
    public void setDate(Date date)
    {
        // Keeps only the calendar day and sets the time to 12:00 with zero seconds.
        super.setDate(new Date(date.getYear(), date.getMonth(), date.getDate(), 12, 0));
    }

    public String formatWithTime(Date date)
    {
        // Reads the time before setDate replaces it with noon. Minutes are padded, so 9:05 prints
        // as "9:05".
        String time = " " + date.getHours() + ":" + two(date.getMinutes());
        setDate(date);
        return yyyymmdd() + time;
    }

    public String formatRelativeDate(Date date)
    {
        setDate(date);
        // The year is left out within the current Persian year; otherwise fullyear adds it.
        return getPersianYear() == CurrentDate.get().getPersianYear()? ddmmwww(): fullyear();
    }

    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj);
    }

    public String formatTimeRelative(Date date)
    {
        String time = " \u0633\u0627\u0639\u062A " + date.getHours() + ":" + two(date.getMinutes());
        setDate(date);
        // getDate and update make the Persian fields follow the new date before the comparisons
        // below.
        getDate();
        update();
        if(getPersianYear() == CurrentDate.get().getPersianYear() && getPersianMonth() == CurrentDate.get().getPersianMonth() && getPersianDay() == CurrentDate.get().getPersianDay())
            return "\u0627\u0645\u0631\u0648\u0632" + time;
        if(getPersianYear() == CurrentDate.get().getPersianYear() && getPersianMonth() == CurrentDate.get().getPersianMonth() && getPersianDay() == CurrentDate.get().getPersianDay() - 1)
            return "\u062F\u06CC\u0631\u0648\u0632" + time;
        return getPersianYear() != CurrentDate.get().getPersianYear() ? fullyear() + time : ddmmwww() + time;
    }

    public String formatCommentDate(Date date)
    {
        String time = " \u0633\u0627\u0639\u062A " + date.getHours() + ":" + two(date.getMinutes());
        setDate(date);
        getDate();
        update();
        if(getPersianYear() == CurrentDate.get().getPersianYear() && getPersianMonth() == CurrentDate.get().getPersianMonth() && getPersianDay() == CurrentDate.get().getPersianDay())
            return "\u0627\u0645\u0631\u0648\u0632" + time;
        if(getPersianYear() == CurrentDate.get().getPersianYear() && getPersianMonth() == CurrentDate.get().getPersianMonth() && getPersianDay() == CurrentDate.get().getPersianDay() - 1)
            return "\u062F\u06CC\u0631\u0648\u0632" + time;
        // Dates other than the two prefixed days get yyyymmdd followed by the time.
        return getPersianYear() != CurrentDate.get().getPersianYear() ? yyyymmdd() + time : yyyymmdd() + time;
    }

    protected void update()
    {
        // epoch millis to Julian day number, then to packed Persian year/month/day
        long jdn = PersianCalendarMath.gregorianToPersian((long) Math.floor(getTimeMillis() - -210866803200000L) / 86400000L);
        long year = jdn >> 16;
        // Month sits in bits 8 to 15 and day in the low 8 bits: 1400 << 16 | 2 << 8 | 15 unpacks
        // to year 1400, month 2 and day 15.
        int month = (int)(jdn & 65280L) >> 8;
        int day = (int)(jdn & 255L);
        // A year of 0 or below is decremented, so no date gets year 0.
        if(year <= 0L)
            year--;
        persianYear = (int)year;
        persianMonth = month;
        persianDay = day;
    }

    public int getPersianYear()
    {
        return persianYear;
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    public int getPersianMonth()
    {
        // persianMonth is zero-based so it can index monthNames; this getter returns it one-based.
        return persianMonth + 1;
    }

    public String getMonthName()
    {
        return PersianNames.monthNames[persianMonth];
    }

    public int getPersianDay()
    {
        return persianDay;
    }

    public String getWeekdayName()
    {
        // Saturday maps to index 0 and Sunday through Thursday to 1 through 5; Friday and any
        // other value fall through to 6.
        switch(getField(Calendar.DAY_OF_WEEK))
        {
        case Calendar.SUNDAY:
            return PersianNames.weekdayNames[1];

        case Calendar.MONDAY:
            return PersianNames.weekdayNames[2];

        case Calendar.TUESDAY:
            return PersianNames.weekdayNames[3];

        case Calendar.WEDNESDAY:
            return PersianNames.weekdayNames[4];

        case Calendar.THURSDAY:
            return PersianNames.weekdayNames[5];

        case Calendar.SATURDAY:
            return PersianNames.weekdayNames[0];

        case Calendar.FRIDAY:
        }
        return PersianNames.weekdayNames[6];
    }

    public String fullyear()
    {
        update();
        return getWeekdayName() + "  " + two(persianDay) + "  " + getMonthName() + "  " + String.valueOf(persianYear);
    }

    public String yyyymmdd()
    {
        update();
        // Example: year 1400, month index 2 and day 5 with the "/" separator give "1400/03/05".
        return two(persianYear) + separator + two(getPersianMonth()) + separator + two(persianDay);
    }

    public void initialize()
    {
        update();
    }

    @Override
    public String toString()
    {
        // Neither superclass overrides toString, so this prefix comes from Object.
        String dump = super.toString();
        return dump + "[PersianDate=" + yyyymmdd() + "]";
    }

    private int persianYear;
    private int persianMonth;
    private int persianDay;
    private String separator;
}
