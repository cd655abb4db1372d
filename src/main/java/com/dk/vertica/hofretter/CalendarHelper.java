package com.dk.vertica.hofretter;

import java.util.Calendar;

/**
 * Days are stored as int values yyyymmdd (20261212), so that they order like the days they stand
 * for.
 */
public final class CalendarHelper {

    /**
     * Today at midnight in the default time zone.
     */
    public static Calendar getToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /**
     * MONTH counts from 0, hence the +1. December 31 of year Y gives Y*10000 + 1231.
     */
    public static int toDateValue(Calendar date) {
        return date.get(Calendar.YEAR) * 10000 + (date.get(Calendar.MONTH) + 1) * 100 + date.get(Calendar.DAY_OF_MONTH);
    }

    public static Calendar fromDateValue(int dateValue) {
        Calendar date = getToday();
        // This reverses toDateValue, turning the month back to 0-based. Starting from getToday
        // keeps the time at midnight.
        date.set(dateValue / 10000, dateValue / 100 % 100 - 1, dateValue % 100);
        return date;
    }

    /**
     * Returns a new Calendar; the given one is left as it is.
     */
    public static Calendar addDays(Calendar date, int days) {
        Calendar result = (Calendar) date.clone();
        result.add(Calendar.DAY_OF_MONTH, days);
        return result;
    }
}
