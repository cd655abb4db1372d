/*
 * Turns a date's Calendar day of week into the app's localized full or short day name from string
 * resources. Both lookups switch on Calendar.DAY_OF_WEEK and fall back to an empty string for any
 * other value. The constants run from 1 to 7 with SONDAG at 7, which differs from Calendar, where
 * SUNDAY is 1; DatabaseAdapter's migration maps between the two.
 */
package com.dk.vertica.hofretter;

import android.content.res.Resources;

import java.util.Calendar;

public final class DayHelper {
    public static final int MANDAG = 1;
    public static final int TIRSDAG = 2;
    public static final int ONSDAG = 3;
    public static final int TORSDAG = 4;
    public static final int FREDAG = 5;
    public static final int LORDAG = 6;
    public static final int SONDAG = 7;

    public static String getDayName(DayMenu dayMenu, Resources resources) {
        // Delegates to the Calendar overload using the menu's date.
        return getDayName(dayMenu.getDate(), resources);
    }

    public static String getDayName(Calendar date, Resources resources) {
        String result = "";
        switch(date.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                result = resources.getString(R.string.mandag_string);
                break;
            case Calendar.TUESDAY:
                result = resources.getString(R.string.tirsdag_string);
                break;
            case Calendar.WEDNESDAY:
                result = resources.getString(R.string.onsdag_string);
                break;
            case Calendar.THURSDAY:
                result = resources.getString(R.string.torsdag_string);
                break;
            case Calendar.FRIDAY:
                result = resources.getString(R.string.fredag_string);
                break;
            case Calendar.SATURDAY:
                result = resources.getString(R.string.lordag_string);
                break;
            case Calendar.SUNDAY:
                result = resources.getString(R.string.sondag_string);
                break;
        }
        return result;
    }

    /**
     * Same mapping as getDayName, but with the short-form resources.
     */
    public static String getDayShortName(Calendar date, Resources resources) {
        String result = "";
        switch(date.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                result = resources.getString(R.string.man_string);
                break;
            case Calendar.TUESDAY:
                result = resources.getString(R.string.tir_string);
                break;
            case Calendar.WEDNESDAY:
                result = resources.getString(R.string.ons_string);
                break;
            case Calendar.THURSDAY:
                result = resources.getString(R.string.tors_string);
                break;
            case Calendar.FRIDAY:
                result = resources.getString(R.string.fre_string);
                break;
            case Calendar.SATURDAY:
                result = resources.getString(R.string.lor_string);
                break;
            case Calendar.SUNDAY:
                result = resources.getString(R.string.son_string);
                break;
        }
        return result;
    }
}
