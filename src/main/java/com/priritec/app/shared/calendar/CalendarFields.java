package com.priritec.app.shared.calendar;

import java.util.Date;

/**
 * Holds a Date as separate year, month, day and time fields. The field numbers follow
 * java.util.Calendar: 1 year, 2 month, 3 week of year, 5 day of month, 6 day of year, 7 weekday, 9
 * AM/PM, 10 and 11 hour, 12 minute, 13 second. Fields may go out of range until rebuildDate
 * normalizes them.
 */
public class CalendarFields extends AbstractCalendar
{

    public CalendarFields()
    {
        date = null;
        year = 0;
        month = 0;
        day = 0;
        hour = 0;
        minute = 0;
        second = 0;
        setDate(new Date());
    }

    /**
     * Counts whole days from the start of dBegin's day to ten o'clock on dEnd's day, truncated
     * toward zero. The ten-hour margin keeps a day shortened by a clock change from losing a
     * count. The same day gives 0 and the next day gives 1.
     */
    public static int daysBetween(Date dBegin, Date dEnd)
    {
        dBegin = new Date(dBegin.getTime());
        dEnd = new Date(dEnd.getTime());
        long lBegin = startOfDay(dBegin).getTime();
        long lEnd = atTenOClock(dEnd).getTime();
        return (int)((lEnd - lBegin) / 1000L / 60L / 60L / 24L);
    }

    public static Date startOfDay(Date date)
    {
        date = new Date(date.getTime());
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        // Drops the milliseconds, which the Date setters leave untouched.
        return new Date(date.getTime() / 1000L * 1000L);
    }

    public static Date atTenOClock(Date date)
    {
        date = new Date(date.getTime());
        date.setHours(10);
        date.setMinutes(0);
        date.setSeconds(0);
        return new Date(date.getTime() / 1000L * 1000L);
    }

    public int getField(int field)
    {
        // Normalizes first, so an out-of-range value such as day 32 reads back as a day of the
        // next month.
        rebuildDate();
        switch(field)
        {
        case 1: // '\001'
            return year;

        case 2: // '\002'
            return month;

        case 11: // '\013'
            return hour;

        case 10: // '\n'
            return hour <= 11 ? hour : hour - 12;

        case 9: // '\t'
            return hour >= 12 ? 1 : 0;

        case 12: // '\f'
            return minute;

        case 13: // '\r'
            return second;

        case 5: // '\005'
        case 6: // '\006'
            rebuildDate();
            // Counts from day 0 of January, which is the last day of the previous year, so January
            // 1 gives 1.
            return field == 5 ? day : daysBetween(new Date(date.getYear(), 0, 0), date);

        case 4: // '\004'
        case 8: // '\b'
        case 14: // '\016'
        case 15: // '\017'
        default:
            return 0;

        case 7: // '\007'
            rebuildDate();
            // Date.getDay is 0 for Sunday, so this gives 1 to 7 with Sunday as 1.
            return date.getDay() + 1;

        case 3: // '\003'
            rebuildDate();
            CalendarFields firstWeek = new CalendarFields();
            firstWeek.setDate(new Date(date.getYear(), 0, 1));
            // 7 - weekday + 1 is at least 1, so while rangeEnd is 1 this shift never happens.
            if(7 - firstWeek.getField(7) + 1 < getRangeEnd())
                firstWeek.addToField(5, -7);
            firstWeek.setField(7, getRangeStart());
            int rv = daysBetween(firstWeek.getDate(), date) / 7 + 1;
            if(rv < 1)
            {
                rv = 1;
            } else
            if(rv >= 53)
            {
                firstWeek = new CalendarFields();
                firstWeek.setDate(new Date(date.getYear() + 1, 0, 1));
                if(7 - firstWeek.getField(7) + 1 < getRangeEnd())
                    firstWeek.addToField(5, -7);
                firstWeek.setField(7, getRangeStart());
                rv = !date.before(firstWeek.getDate()) ? 1 : 53;
            }
            return rv;
        }
    }

    public void setField(int field, int value)
    {
        switch(field)
        {
        case 1: // '\001'
            year = value;
            break;

        case 2: // '\002'
            month = value;
            break;

        case 11: // '\013'
            hour = value;
            break;

        case 10: // '\n'
            // Keeps the current half of the day: in the afternoon, a value of 3 sets hour 15.
            hour = hour < 12 ? value : value + 12;
            break;

        case 9: // '\t'
            // Values other than 0 or 1 change nothing.
            if(value == 0 && hour > 11)
                hour -= 12;
            else
            if(value == 1 && hour < 12)
                hour += 12;
            break;

        case 12: // '\f'
            minute = value;
            break;

        case 13: // '\r'
            second = value;
            break;

        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        default:
            break;

        case 6: // '\006'
            rebuildDate();
            // Shifts by the difference, so changing day of year 40 to 45 adds 5 days. rebuildDate
            // then carries the change into month and year.
            day += value - getField(6);
            rebuildDate();
            break;

        case 5: // '\005'
            day = value;
            break;

        case 7: // '\007'
            rebuildDate();
            day += value - getField(7);
            rebuildDate();
            break;

        // Sets the week while keeping the weekday: it starts at January 1, steps forward (value -
        // 1) weeks, then restores the saved weekday.
        case 3: // '\003'
            rebuildDate();
            int savedDow = getField(7);
            setField(2, 0);
            setField(5, 1);
            if(7 - getField(7) + 1 < getRangeEnd())
                addToField(5, -7);
            addToField(5, (value - 1) * 7);
            setField(7, savedDow);
            rebuildDate();
            break;
        }
    }

    public void setDate(Date date)
    {
        // Copies the argument so later changes to the caller's Date do not reach this object.
        this.date = new Date(date.getTime());
        loadFieldsFromDate();
    }

    /**
     * Adds without normalizing; the overflow is carried on the next rebuildDate. Day, day of year
     * and weekday all move the day, and a week moves it 7 days.
     */
    public void addToField(int field, int amount)
    {
        switch(field)
        {
        case 1: // '\001'
            year += amount;
            break;

        case 2: // '\002'
            month += amount;
            break;

        case 5: // '\005'
            day += amount;
            break;

        case 6: // '\006'
            day += amount;
            break;

        case 7: // '\007'
            day += amount;
            break;

        case 10: // '\n'
        case 11: // '\013'
            hour += amount;
            break;

        case 12: // '\f'
            minute += amount;
            break;

        case 13: // '\r'
            second += amount;
            break;

        case 3: // '\003'
            day += amount * 7;
            break;

        case 8: // '\b'
        case 9: // '\t'
        case 14: // '\016'
        case 15: // '\017'
        default:
            break;
        }
    }

    public void loadFieldsFromDate()
    {
        year = date.getYear() + 1900;
        month = date.getMonth();
        day = date.getDate();
        hour = date.getHours();
        minute = date.getMinutes();
        second = date.getSeconds();
    }

    @Override
    public Object clone()
    {
        CalendarFields cloned = this instanceof PersianDate ? new PersianDate() : new CalendarFields();
        cloned.setDate(getDate());
        return cloned;
    }

    public void rebuildDate()
    {
        // The Date constructor carries out-of-range fields, so month 12 becomes January of the
        // next year. It uses the default time zone.
        date = new Date(year - 1900, month, day, hour, minute, second);
        loadFieldsFromDate();
    }

    public Date getDate()
    {
        rebuildDate();
        return new Date(date.getTime());
    }

    public long getTimeMillis()
    {
        rebuildDate();
        return date.getTime();
    }

    private Date date;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
}
