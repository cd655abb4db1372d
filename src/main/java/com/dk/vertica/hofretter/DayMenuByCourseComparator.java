/*
 * Orders menus case-sensitively by main course, then by side dish when the main courses are equal.
 */
package com.dk.vertica.hofretter;

import java.util.Comparator;

public class DayMenuByCourseComparator implements Comparator<DayMenu> {
    @Override
    public int compare(DayMenu lhs, DayMenu rhs) {
        int result = lhs.getMainCourse().compareTo(rhs.getMainCourse());
        if(result == 0) {
            result = lhs.getSideDish().compareTo(rhs.getSideDish());
        }
        return result;
    }
}
