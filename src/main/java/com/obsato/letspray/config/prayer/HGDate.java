/*
 * Holds one date in three fields whose calendar depends on the last call: setGregorian and the
 * constructor store Gregorian values, toHigri reads them as Gregorian and overwrites them with
 * Hijri, and toGregorian does the reverse. Both conversions go through the Julian day number, so
 * the caller must track which calendar the fields are in, since converting twice the same way
 * misreads them. The Hijri side is the tabular calendar, with a leap year cycle of 30 years and
 * months of 30 and 29 days alternating.
 */
package com.obsato.letspray.config.prayer;

import java.util.Calendar;

/**
 * A date held either as Gregorian or as Hijri (the arithmetic Islamic calendar), converted in
 * place. Months are 1-based.
 */
public class HGDate {

    private int day, month, year;

    /**
     * Today, Gregorian.
     */
    public HGDate() {
        Calendar calendar = Calendar.getInstance();
        setGregorian(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setGregorian(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * Expects Gregorian fields. 10631 is the day count of a 30-year cycle (30 × 354 + 11 leap
     * days), and dayOfYear comes out 0-based, so days 0 gives year 1, month 1 and day 1.
     */
    public void toHigri() {
        // Days since 1 Muharram 1 AH (16 July 622, Julian).
        long days = gregorianToJdn(year, month, day) - 1948440;
        year = (int) Math.floorDiv(30 * days + 10646, 10631);
        int dayOfYear = (int) (days - (354L * (year - 1) + Math.floorDiv(3 + 11L * year, 30)));
        // Months alternate 30 and 29 days: dayOfYear 29 gives month 1 and day 30, and dayOfYear 30
        // gives month 2 and day 1. The cap at 12 keeps the extra day of a leap year in the twelfth
        // month.
        month = Math.min(12, (int) Math.ceil((dayOfYear + 0.5) / 29.5));
        day = dayOfYear + 1 - (int) Math.ceil(29.5 * (month - 1));
    }

    /**
     * Exact inverse of toHigri: it rebuilds the Julian day number from the days before the year
     * and the month, then splits it into Gregorian fields.
     */
    public void toGregorian() {
        long jdn = day + (long) Math.ceil(29.5 * (month - 1)) + 354L * (year - 1)
                + Math.floorDiv(3 + 11L * year, 30) + 1948439;
        // Julian day number to Gregorian (Fliegel and Van Flandern).
        long l = jdn + 68569;
        long n = 4 * l / 146097;
        l -= (146097 * n + 3) / 4;
        long i = 4000 * (l + 1) / 1461001;
        l = l - 1461 * i / 4 + 31;
        long j = 80 * l / 2447;
        day = (int) (l - 2447 * j / 80);
        l = j / 11;
        month = (int) (j + 2 - 12 * l);
        year = (int) (100 * (n - 49) + i + l);
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Gregorian date to Julian day number, with March as month 0 so the leap day ends the year; 1
     * January 2000 gives 2451545.
     */
    private static long gregorianToJdn(int year, int month, int day) {
        long a = (14 - month) / 12;
        long y = year + 4800 - a;
        long m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
