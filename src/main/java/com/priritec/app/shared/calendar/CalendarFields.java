/*
 * Keeps a Gregorian date as separate year, month, day, hour, minute and second ints beside a
 * cached java.util.Date, read and written through java.util.Calendar field constants. setField and
 * addToField change the ints, which may go out of range. rebuildDate then builds a new Date from
 * them, Date's lenient constructor carries any overflow into larger units, and the ints are
 * reloaded from the result. getField, getDate and getTimeMillis rebuild first, so reads see
 * normalized values.
 */
package com.priritec.app.shared.calendar;

import java.util.Calendar;
import java.util.Date;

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
     * Measures from midnight of dBegin to 10:00 of dEnd and truncates to whole days. The same day
     * gives 10 hours, so 0, and the next day gives 34 hours, so 1. A daylight-saving hour cannot
     * push the quotient across a day boundary.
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
        // Setting the hours, minutes and seconds leaves the milliseconds, so this division
        // truncates them.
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
        rebuildDate();
        switch(field)
        {
        case Calendar.YEAR:
            return year;

        case Calendar.MONTH:
            return month;

        case Calendar.HOUR_OF_DAY:
            return hour;

        case Calendar.HOUR:
            // Uses the 12-hour form, 0 to 11, with noon and midnight both 0.
            return hour <= 11 ? hour : hour - 12;

        case Calendar.AM_PM:
            return hour >= 12 ? 1 : 0;

        case Calendar.MINUTE:
            return minute;

        case Calendar.SECOND:
            return second;

        case Calendar.DAY_OF_MONTH:
        case Calendar.DAY_OF_YEAR:
            rebuildDate();
            // Day 0 of January is the last day of the year before, so January 1 gives a
            // daysBetween of 1.
            return field == Calendar.DAY_OF_MONTH ? day : daysBetween(new Date(date.getYear(), 0, 0), date);

        case Calendar.WEEK_OF_MONTH:
        case Calendar.DAY_OF_WEEK_IN_MONTH:
        case Calendar.MILLISECOND:
        case Calendar.ZONE_OFFSET:
        default:
            return 0;

        case Calendar.DAY_OF_WEEK:
            rebuildDate();
            return date.getDay() + 1;

        // With both rules at 1, weeks start on Sunday and the week containing January 1 is week 1.
        // If January 1's week holds fewer than rangeEnd days, the code steps back a week, then
        // moves to the rangeStart weekday. The result is at least 1, and 53 or more becomes 1 once
        // the date falls in next year's week 1.
        case Calendar.WEEK_OF_YEAR:
            rebuildDate();
            CalendarFields firstWeek = new CalendarFields();
            firstWeek.setDate(new Date(date.getYear(), 0, 1));
            if(7 - firstWeek.getField(Calendar.DAY_OF_WEEK) + 1 < getRangeEnd())
                firstWeek.addToField(Calendar.DAY_OF_MONTH, -7);
            firstWeek.setField(Calendar.DAY_OF_WEEK, getRangeStart());
            int rv = daysBetween(firstWeek.getDate(), date) / 7 + 1;
            if(rv < 1)
            {
                rv = 1;
            } else
            if(rv >= 53)
            {
                firstWeek = new CalendarFields();
                firstWeek.setDate(new Date(date.getYear() + 1, 0, 1));
                if(7 - firstWeek.getField(Calendar.DAY_OF_WEEK) + 1 < getRangeEnd())
                    firstWeek.addToField(Calendar.DAY_OF_MONTH, -7);
                firstWeek.setField(Calendar.DAY_OF_WEEK, getRangeStart());
                rv = !date.before(firstWeek.getDate()) ? 1 : 53;
            }
            return rv;
        }
    }

    public void setField(int field, int value)
    {
        switch(field)
        {
        case Calendar.YEAR:
            year = value;
            break;

        case Calendar.MONTH:
            month = value;
            break;

        case Calendar.HOUR_OF_DAY:
            hour = value;
            break;

        case Calendar.HOUR:
            // Keeps the current half of the day: at 15:00, setting 4 gives 16.
            hour = hour < 12 ? value : value + 12;
            break;

        case Calendar.AM_PM:
            if(value == 0 && hour > 11)
                hour -= 12;
            else
            if(value == 1 && hour < 12)
                hour += 12;
            break;

        case Calendar.MINUTE:
            minute = value;
            break;

        case Calendar.SECOND:
            second = value;
            break;

        case Calendar.MILLISECOND:
        case Calendar.ZONE_OFFSET:
        case Calendar.DST_OFFSET:
        default:
            break;

        // The day-of-year and day-of-week cases shift day by the difference from the current
        // value, and rebuildDate carries the change across month ends.
        case Calendar.DAY_OF_YEAR:
            rebuildDate();
            day += value - getField(Calendar.DAY_OF_YEAR);
            rebuildDate();
            break;

        case Calendar.DAY_OF_MONTH:
            day = value;
            break;

        case Calendar.DAY_OF_WEEK:
            rebuildDate();
            day += value - getField(Calendar.DAY_OF_WEEK);
            rebuildDate();
            break;

        // Saves the weekday and goes to January 1, stepping back a week under the same rule
        // getField uses. It then advances value - 1 weeks and restores the saved weekday.
        case Calendar.WEEK_OF_YEAR:
            rebuildDate();
            int savedDow = getField(Calendar.DAY_OF_WEEK);
            setField(Calendar.MONTH, Calendar.JANUARY);
            setField(Calendar.DAY_OF_MONTH, 1);
            if(7 - getField(Calendar.DAY_OF_WEEK) + 1 < getRangeEnd())
                addToField(Calendar.DAY_OF_MONTH, -7);
            addToField(Calendar.DAY_OF_MONTH, (value - 1) * 7);
            setField(Calendar.DAY_OF_WEEK, savedDow);
            rebuildDate();
            break;
        }
    }

    public void setDate(Date date)
    {
        // Copies the argument, so later changes to the caller's Date do not reach this object.
        this.date = new Date(date.getTime());
        loadFieldsFromDate();
    }

    public void addToField(int field, int amount)
    {
        // Adds without normalizing: January 31 plus 5 days stays day 36 until rebuildDate turns it
        // into February 5. All three day fields add to day, and HOUR adds to hour just as
        // HOUR_OF_DAY does.
        switch(field)
        {
        case Calendar.YEAR:
            year += amount;
            break;

        case Calendar.MONTH:
            month += amount;
            break;

        case Calendar.DAY_OF_MONTH:
            day += amount;
            break;

        case Calendar.DAY_OF_YEAR:
            day += amount;
            break;

        case Calendar.DAY_OF_WEEK:
            day += amount;
            break;

        case Calendar.HOUR:
        case Calendar.HOUR_OF_DAY:
            hour += amount;
            break;

        case Calendar.MINUTE:
            minute += amount;
            break;

        case Calendar.SECOND:
            second += amount;
            break;

        case Calendar.WEEK_OF_YEAR:
            day += amount * 7;
            break;

        case Calendar.DAY_OF_WEEK_IN_MONTH:
        case Calendar.AM_PM:
        case Calendar.MILLISECOND:
        case Calendar.ZONE_OFFSET:
        default:
            break;
        }
    }

    public void loadFieldsFromDate()
    {
        // Date.getYear counts from 1900 and getMonth from 0, so year holds the full year and month
        // stays zero-based.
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
        // Keeps PersianDate as the runtime class, and copying through setDate sends a PersianDate
        // clone through its own setDate.
        CalendarFields cloned = this instanceof PersianDate ? new PersianDate() : new CalendarFields();
        cloned.setDate(getDate());
        return cloned;
    }

    public void rebuildDate()
    {
        date = new Date(year - 1900, month, day, hour, minute, second);
        loadFieldsFromDate();
    }

    public Date getDate()
    {
        rebuildDate();
        // Returns a copy, so callers cannot alter the cached date.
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
