/*
 * Menu helpers: they recognise the special markers and blank courses, give a marker's display
 * text, and draw a weighted random menu.
 */
package com.dk.vertica.hofretter;

import android.content.res.Resources;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The special courses are the markers that EditMenu's buttons store instead of a dish.
 */
public final class MenuHelper {
    private static final List<String> SPECIAL_COURSES = Arrays.asList("rester", "spiseude", "takeaway", "ingenhjemme");
    /**
     * Matched to SPECIAL_COURSES by index, so both lists must keep the same order and length.
     */
    private static final int[] SPECIAL_COURSE_TEXTS = {R.string.special_rester, R.string.special_spiseude, R.string.special_takeaway, R.string.special_ingenhjemme};
    private static final Random random = new Random();

    public static boolean isSpecialCourse(String mainCourse) {
        return SPECIAL_COURSES.contains(mainCourse);
    }

    public static boolean isSpecialCourse(DayMenu dayMenu) {
        return isSpecialCourse(dayMenu.getMainCourse());
    }

    public static boolean isEmptyCourse(String mainCourse) {
        return mainCourse == null || mainCourse.trim().isEmpty();
    }

    public static boolean isEmptyCourse(DayMenu dayMenu) {
        return isEmptyCourse(dayMenu.getMainCourse());
    }

    /**
     * Valid only for a special course. Any other main course gives indexOf -1 and the array lookup
     * fails, so call isSpecialCourse first.
     */
    public static String translateSpecialCourse(DayMenu dayMenu, Resources resources) {
        return resources.getString(SPECIAL_COURSE_TEXTS[SPECIAL_COURSES.indexOf(dayMenu.getMainCourse())]);
    }

    /**
     * Draws one menu of the list, each with a chance in proportion to its weight.
     */
    public static DayMenu getRandomMenu(List<DayMenu> menus) {
        int total = 0;
        for (DayMenu menu : menus) {
            total += menu.getWeight();
        }

        // Needs a positive total, because Random.nextInt rejects a bound of zero. Example: weights
        // 1, 2 and 3 give a total of 6; a draw of 4 goes to 3, then 1, then -2, so the third menu
        // is returned.
        int draw = random.nextInt(total);
        for (DayMenu menu : menus) {
            draw -= menu.getWeight();
            if (draw < 0) return menu;
        }
        return null;
    }
}
