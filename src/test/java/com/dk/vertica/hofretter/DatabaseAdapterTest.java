/*
 * Robolectric tests of DatabaseAdapter against a real SQLite file, covering the schema upgrade,
 * week and day moves, weighted favourites and suggestion matching. Each test opens its own adapter
 * into db, and the @After method closes it. The helpers turn database state into short strings, so
 * one assert can check many days or menus.
 */
package com.dk.vertica.hofretter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calendar today = CalendarHelper.getToday();
    private DatabaseAdapter db;

    @After
    public void close() {
        db.close();
    }

    private Calendar day(int n) {
        return CalendarHelper.addDays(today, n);
    }

    /**
     * Clears all fields first so that only the year, week and weekday decide the date, with week
     * numbering from the default locale.
     */
    private Calendar weekDay(int week, int dayOfWeek) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(Calendar.YEAR, today.get(Calendar.YEAR));
        date.set(Calendar.WEEK_OF_YEAR, week);
        date.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        return date;
    }

    /**
     * One character per day: the stored main course, or '-' when no row exists. For example,
     * "--ABCD" means days 0 and 1 are empty.
     */
    private String mains(int from, int days) {
        String s = "";
        for (int i = from; i < from + days; i++) s += db.hasDayMenu(day(i)) ? db.getDayMenu(day(i)).getMainCourse() : "-";
        return s;
    }

    /**
     * A sorted set, so the result does not depend on query order. Each entry is main/side followed
     * by its weight, as in Pasta/Salat3.
     */
    private String favourites(boolean removePasts) {
        TreeSet<String> s = new TreeSet<>();
        for (DayMenu m : db.getFavouriteMenus(today, removePasts)) s.add(m.getMainCourse() + "/" + m.getSideDish() + m.getWeight());
        return s.toString();
    }

    private void eaten(String main, String side, int... daysAgo) {
        for (int n : daysAgo) db.updateDayMenu(main, side, day(-n));
    }

    /** Job 17: upgrading a version-1 database moves its weekly menus into menuhistory on their dates. */
    @Test
    public void upgradeFromVersion1MigratesHistory() {
        // Builds a version-1 database by hand at the adapter's path; opening the adapter
        // afterwards runs its upgrade.
        File file = context.getDatabasePath(DatabaseAdapter.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, mainCourse TEXT NOT NULL, sideDish TEXT NOT NULL)");
        old.execSQL("CREATE TABLE history (mainCourse, sideDish, daynum, week)");
        int w = today.get(Calendar.WEEK_OF_YEAR);
        old.execSQL("INSERT INTO suggestions (mainCourse, sideDish) VALUES ('Suppe', 'Brød')");
        // Old rows hold a day number and a week. The asserts expect old week w+1 to land in
        // calendar week w, day 1 on Monday and day 7 on Sunday, the trailing space of 'Suppe ' to
        // be gone, and the week w+6 row to be absent.
        old.execSQL("INSERT INTO history VALUES ('Suppe ', 'Brød', 1, " + (w + 1) + "), ('Fisk', 'Ris', 7, " + (w + 1)
                + "), ('Gryde', 'Ris', 3, " + (w + 5) + "), ('Pizza', 'Salat', 1, " + (w + 6) + ")");
        old.setVersion(1);
        old.close();

        db = new DatabaseAdapter(context).open();
        assertEquals("Suppe/Brød", menu(weekDay(w, Calendar.MONDAY)));
        assertEquals("Fisk/Ris", menu(weekDay(w, Calendar.SUNDAY)));
        assertEquals("Gryde/Ris", menu(weekDay(w + 4, Calendar.WEDNESDAY)));
        assertFalse(db.hasDayMenu(weekDay(w + 5, Calendar.MONDAY)));
        assertTrue(db.hasSuggestion("Suppe", "Brød"));
    }

    private String menu(Calendar date) {
        DayMenu m = db.getDayMenu(date);
        return m == null ? null : m.getMainCourse() + "/" + m.getSideDish();
    }

    /** Rule: a week fills its missing days with stored blanks; menus move and shift by days. */
    @Test
    public void weekMenuBlanksAndMovingMenus() {
        db = new DatabaseAdapter(context).open();
        db.updateDayMenu("B", "x", day(11));
        ArrayList<DayMenu> week = db.getWeekMenu(day(10));
        assertEquals(7, week.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(CalendarHelper.toDateValue(day(10 + i)), CalendarHelper.toDateValue(week.get(i).getDate()));
            assertEquals(i == 1 ? "B" : "", week.get(i).getMainCourse());
            assertTrue(db.hasDayMenu(day(10 + i)));
        }

        db.deleteAllHistory();
        // Stores A to D on days 0 to 3. Moving day 0 to day 3 puts A last and pulls B, C and D
        // back one day; the reverse move restores the order.
        for (int i = 0; i < 4; i++) db.updateDayMenu("ABCD".substring(i, i + 1), "x", day(i));
        db.moveDayMenus(day(0), day(3));
        assertEquals("BCDA", mains(0, 4));
        db.moveDayMenus(day(3), day(0));
        assertEquals("ABCD", mains(0, 4));
        // offsetDayMenus shifts every stored day: +2 leaves days 0 and 1 empty, and -1 then moves
        // everything back one day.
        db.offsetDayMenus(2);
        assertEquals("--ABCD", mains(0, 6));
        db.offsetDayMenus(-1);
        assertEquals("-ABCD-", mains(0, 6));
    }

    /** Rule: favourites weigh pairs eaten 14-91 days ago and drop recent ones only above 14 suggestions. */
    @Test
    public void favouriteMenusWeighAndDropRecentPairs() {
        db = new DatabaseAdapter(context).open();
        String[][] pairs = {{"Pasta", "Salat"}, {"Suppe", "Brød"}, {"Fisk", "Ris"}, {"Gryde", "Ris"}, {"Fisk", "Kartofler"}};
        for (String[] p : pairs) db.insertSuggestion(p[0], p[1]);
        // Each pair starts at weight 1 and gains 1 for each meal counted in the window. Pasta,
        // eaten 20 and 30 days ago, gets 3. Gryde, eaten 14 and 91 days ago, gets 2, so only one
        // of those two bounds counts.
        eaten("Pasta", "Salat", 20, 30);
        eaten("Suppe", "Brød", 100);
        eaten("Gryde", "Ris", 14, 91);
        eaten("fisk", "ris", 10, 92);
        assertEquals("[Fisk/Kartofler1, Fisk/Ris1, Gryde/Ris2, Pasta/Salat3, Suppe/Brød1]", favourites(true));

        // Fifteen suggestions now. Only Fisk/Ris is dropped, though it was eaten 10 days ago under
        // lower-case names, so the pair is matched ignoring case.
        for (int i = 0; i < 10; i++) db.insertSuggestion("R" + i, "x");
        String s = favourites(true);
        assertFalse(s.contains("Fisk/Ris"));
        assertTrue(s.contains("Gryde/Ris2") && s.contains("Fisk/Kartofler"));

        // With 17 suggestions the asserts also drop Fisk/Kartofler and Gryde/Ris, while
        // Pasta/Salat stays; with removePasts false, every pair is kept.
        db.insertSuggestion("R10", "x");
        db.insertSuggestion("R11", "x");
        assertTrue(favourites(false).contains("Fisk/Kartofler1"));
        s = favourites(true);
        assertFalse(s.contains("Fisk/") || s.contains("Gryde"));
        assertTrue(s.contains("Pasta/Salat3"));
    }

    /** Rule: suggestions match ignoring case and spaces; completions put prefix matches first. */
    @Test
    public void suggestionsIgnoreCaseAndRankPrefixMatchesFirst() {
        db = new DatabaseAdapter(context).open();
        db.insertSuggestion("Pasta", "Salat");
        // The same pair once trimmed and compared ignoring case, so no second row is added.
        db.insertSuggestion(" pasta ", "SALAT ");
        assertEquals(1, db.numberOfSuggestions());
        assertTrue(db.hasSuggestion(" PASTA", "salat "));
        assertFalse(db.hasSuggestion("Pasta", "Ris"));

        db.insertSuggestion("Kylling med paprika", "Ris");
        db.insertSuggestion("Pasta carbonara", "Salat");
        db.insertSuggestion("Gryde", "Ris");
        // The leading space of the constraint is ignored. Names that start with the text come
        // before names that only contain it, and Gryde matches neither.
        Cursor c = db.getSuggestedMainCourses(" pa");
        String names = "";
        while (c.moveToNext()) names += c.getString(1) + ";";
        c.close();
        assertEquals("Pasta;Pasta carbonara;Kylling med paprika;", names);
    }
}
