/*
 * Converts between day numbers and Persian calendar dates using floor-based arithmetic.
 */
package com.priritec.app.shared.calendar;

public class PersianCalendarMath
{

    public PersianCalendarMath()
    {
    }

    /**
     * Floored modulo whose result takes the sign of b, so mod(-1, 3) is 2 where Java's % gives -1.
     */
    public static long mod(double a, double b)
    {
        return (long)(a - b * Math.floor(a / b));
    }

    // returns year << 16 | zero-based month << 8 | day for a Julian day number
    public static long gregorianToPersian(long jdn)
    {
        long numDays=jdn - persianToJulianDay(475l,0,1);
        double y=1029983d;
        long cycle=mod(numDays, y);
        long cycleYear=cycle!=1029982? (long) Math.floor(((2816d * cycle) + 1031337d) / 1028522d):2820;
        long year=474+(long) Math.floor(numDays/y)*2820+cycleYear;
        long dayOfYear=1+jdn-persianToJulianDay(year,0,1);
        // Months 0 to 5 have 31 days and later months have 30: day 186 gives month 5, and day 187
        // gives ceil(181 / 30) - 1 = 6.
        int month= (int) (dayOfYear > 186 ? Math.ceil((((double) dayOfYear) -6d) / 30d)-1 : Math.ceil(((double) dayOfYear) / 31d)-1);
        int day=(int) (jdn-(persianToJulianDay(year,month,1)-1));
        return (year<<16) | (month<<8) | (day);

    }

    public static long persianToJulianDay(long year, int month, int day)
    {
        long days=365l*(mod(year-474l,2820d)+474l-1l)+(long) Math.floor((682l*(mod(year-474l,2820d)+474l)-110l)/2816d)+1948320l;
        // Month offsets follow the same split, and month 6 starts after 6*31 = 6*30+6 = 186 days.
        return (month<7 ? month*31 : month*30+6)+(1029983l*(long) Math.floor((year-474l)/2820d)+days)+day;

    }
}
