package com.dk.vertica.hofretter;

import java.io.Serializable;
import java.util.Calendar;

/**
 * One menu: a main course with its side dish, the date it is planned for (null for a suggestion)
 * and the weight that a random pick gives it.
 */
public class DayMenu implements Serializable {
    /**
     * Serializable lets a whole menu, with its Calendar date, be put into an Intent extra.
     */
    private String mainCourse;
    private String sideDish;
    private Calendar date;
    /**
     * Stays 0 unless set, and getRandomMenu never picks a menu of weight 0.
     */
    private int weight;

    public DayMenu(String mainCourse, String sideDish) {
        this(mainCourse, sideDish, null);
    }

    public DayMenu(String mainCourse, String sideDish, Calendar date) {
        this.mainCourse = mainCourse;
        this.sideDish = sideDish;
        this.date = date;
    }

    public String getMainCourse() {
        return mainCourse;
    }

    public void setMainCourse(String mainCourse) {
        this.mainCourse = mainCourse;
    }

    public String getSideDish() {
        return sideDish;
    }

    public void setSideDish(String sideDish) {
        this.sideDish = sideDish;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
