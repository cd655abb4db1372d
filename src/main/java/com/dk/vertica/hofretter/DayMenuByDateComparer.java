/*
 * Orders menus by their Calendar date, earliest first, using Calendar.compareTo.
 */
package com.dk.vertica.hofretter;

import java.util.Comparator;

public class DayMenuByDateComparer implements Comparator<DayMenu> {
    @Override
    public int compare(DayMenu lhs, DayMenu rhs) {
        return lhs.getDate().compareTo(rhs.getDate());
    }
}
