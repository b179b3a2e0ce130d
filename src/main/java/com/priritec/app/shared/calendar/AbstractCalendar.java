/*
 * Cloneable calendar base holding two week rules, both fixed at 1, that CalendarFields reads:
 * rangeStart is the weekday a week begins on, and rangeEnd is the fewest days a year's first week
 * must hold.
 */
package com.priritec.app.shared.calendar;

public abstract class AbstractCalendar implements Cloneable
{
    protected AbstractCalendar()
    {
    }
    
    @Override
    public abstract Object clone();

    public int getRangeStart()
    {
        return rangeStart;
    }

    public int getRangeEnd()
    {
        return rangeEnd;
    }
    
    private int rangeStart = 1;
    private int rangeEnd = 1;
}
