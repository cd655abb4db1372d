package com.dk.vertica.hofretter;

import java.util.List;
import java.util.Objects;

/**
 * A menu that can be ticked in a list. Two of them are equal when main course and side dish are,
 * so menus that come back through an intent are found again among the default ones.
 */
public class SelectableDayMenu extends DayMenu {
    private boolean selected;

    /**
     * Both courses are null, so this equals only another menu whose courses are both null.
     */
    public SelectableDayMenu() {
        super(null, null);
    }

    public SelectableDayMenu(DayMenu dayMenu) {
        super(dayMenu.getMainCourse(), dayMenu.getSideDish(), dayMenu.getDate());
        // The weight is copied too; selected starts false.
        setWeight(dayMenu.getWeight());
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }

    public static int countSelected(List<SelectableDayMenu> menus) {
        int result = 0;
        for (SelectableDayMenu menu : menus) {
            if (menu.getSelected()) result++;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SelectableDayMenu)) return false;
        SelectableDayMenu other = (SelectableDayMenu) o;
        // Date, weight and selected play no part. A plain DayMenu is never equal to one of these.
        return Objects.equals(getMainCourse(), other.getMainCourse()) && Objects.equals(getSideDish(), other.getSideDish());
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal menus share a hash.
        return Objects.hash(getMainCourse(), getSideDish());
    }
}
