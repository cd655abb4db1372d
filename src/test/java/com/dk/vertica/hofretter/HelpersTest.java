/*
 * Checks, without Android, the date and menu helpers that the screens build on. Day values such as
 * 20261231 are turned into calendars, moved by one day and turned back, and a calendar must
 * survive the round trip unchanged. The weighted random menu pick and the classifiers for special
 * and empty courses are also checked.
 */
package com.dk.vertica.hofretter;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.*;

public class HelpersTest {

    private static int next(int value) {
        // Goes value → Calendar → plus one day → value, so 20261231 gives 20270101 only if addDays
        // rolls the month and the year together.
        return CalendarHelper.toDateValue(CalendarHelper.addDays(CalendarHelper.fromDateValue(value), 1));
    }

    /** Rule: day values round-trip and addDays crosses month and year ends without touching its argument. */
    @Test
    public void dateValues() {
        assertEquals(20270101, next(20261231));
        // 2027 is not a leap year, so the day after 28 February must be 1 March, not 29 February.
        assertEquals(20270301, next(20270228));
        Calendar today = CalendarHelper.getToday();
        assertEquals(today, CalendarHelper.fromDateValue(CalendarHelper.toDateValue(today)));
        // The millis are taken before the call so the next assert can show that addDays returned a
        // new calendar and left today as it was.
        long millis = today.getTimeInMillis();
        CalendarHelper.addDays(today, 3);
        assertEquals(millis, today.getTimeInMillis());
    }

    /** Rule: the random pick favours weight; special and empty courses are told apart from dishes. */
    @Test
    public void menuHelper() {
        DayMenu light = new DayMenu("Suppe", "Brød"), heavy = new DayMenu("Pasta", "Salat");
        light.setWeight(1);
        heavy.setWeight(9);
        int heavies = 0, lights = 0;
        // With weights 1 and 9 about 900 of 1000 draws should be heavy; 800 leaves room for
        // chance, lights > 0 shows weight 1 is still drawn, and the sum shows each draw is one of
        // the two.
        for (int i = 0; i < 1000; i++) {
            DayMenu m = MenuHelper.getRandomMenu(Arrays.asList(light, heavy));
            if (m == heavy) heavies++;
            if (m == light) lights++;
        }
        assertTrue(heavies > 800 && lights > 0 && heavies + lights == 1000);
        for (String s : new String[]{"rester", "spiseude", "takeaway", "ingenhjemme"}) assertTrue(MenuHelper.isSpecialCourse(s));
        assertFalse(MenuHelper.isSpecialCourse((String) null) || MenuHelper.isSpecialCourse("Pasta"));
        // A whitespace-only course counts as empty, not only null and "".
        assertTrue(MenuHelper.isEmptyCourse((String) null) && MenuHelper.isEmptyCourse("") && MenuHelper.isEmptyCourse(" "));
        assertFalse(MenuHelper.isEmptyCourse("Pasta"));
    }
}
