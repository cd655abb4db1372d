/*
 * Stores dish suggestions and a dated menu history in a local SQLite database and answers the
 * app's queries over both. Callers construct the adapter, call open() to get the writable database
 * that every method shares, and call close() when done. Suggestion methods add, rename, delete and
 * search main course/side dish pairs, and searches are returned as MatrixCursor rows for
 * autocomplete. History methods read, write and reorder one menu per day, keyed by
 * CalendarHelper's integer date value. getFavouriteMenus combines both tables to weight and trim
 * suggestions, while the nested SQLiteOpenHelper creates the tables and migrates version 1 data.
 */
package com.dk.vertica.hofretter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class DatabaseAdapter {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, passing the
     * stored version as oldVersion.
     */
    private static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "hofretter.db";
    public static final String MAIN_COURSE = "mainCourse";
    public static final String SIDE_DISH = "sideDish";
    public static final String DATE = "date";
    public static final String SUGGESTIONS = "suggestions";
    public static final String _ID = "_id";
    public static final String MENU_HISTORY = "menuhistory";

    private DatabaseHelper helper;
    private SQLiteDatabase db;

    /**
     * SQL fragment appended to history queries in preferredMenus and lastWeeksMenus. It drops rows
     * whose main course equals any of these four fixed values, so they are left out of weighting
     * and recent-menu trimming; SQLite compares them case-sensitively here.
     */
    private final String SpecialMainCourseFilter = "mainCourse != 'spiseude' AND mainCourse != 'rester' AND mainCourse != 'ingenhjemme' AND mainCourse != 'takeaway'";


    public DatabaseAdapter(Context context) {
        helper = new DatabaseHelper(context);
    }

    //	---opens the database---
    public DatabaseAdapter open() throws SQLException {
        // Must run before any other instance method, since every query uses db, which stays null
        // until this assignment.
        db = helper.getWritableDatabase();
        return this;
    }

    //	---closes the database---
    public void close() {
        // Closing the helper also closes the database obtained in open().
        helper.close();
    }

    public boolean deleteAllHistory() {
        // A null where clause deletes every row; the result is true only when at least one row was
        // removed.
        return db.delete(MENU_HISTORY, null, null) > 0;
    }

    public boolean deleteAllSuggestions() {
        return db.delete(SUGGESTIONS, null, null) > 0;
    }

    public int numberOfSuggestions() {
        // Counts rows by fetching them all; the column list and ordering do not affect the count.
        Cursor x = db.rawQuery("SELECT " + MAIN_COURSE + ", " + SIDE_DISH + " FROM " + SUGGESTIONS + " ORDER BY " + MAIN_COURSE + " ASC", null);
        int result = 0;
        if (x != null) result = x.getCount();
        if (x != null) x.close();
        return result;
    }

    public ArrayList<DayMenu> getAllSuggestions() {
        Cursor x = db.rawQuery("SELECT " + MAIN_COURSE + ", " + SIDE_DISH + " FROM " + SUGGESTIONS + " ORDER BY " + MAIN_COURSE + " ASC", null);
        ArrayList<DayMenu> result = new ArrayList<DayMenu>();

        x.moveToFirst();

        while (!x.isAfterLast()) {
            DayMenu suggestion = new DayMenu(x.getString(0), x.getString(1));
            // Weight 1 is the base onto which getFavouriteMenus adds history counts; rows arrive
            // in ascending main-course order.
            suggestion.setWeight(1);
            result.add(suggestion);
            x.moveToNext();
        }

        x.close();

        return result;
    }

    public void insertSuggestion(String mainCourse, String sideDish) {
        // Duplicates are detected case-insensitively on trimmed values, so "Pasta"/"Salad" is not
        // added again as "pasta "/"salad".
        if(!hasSuggestion(mainCourse, sideDish)) {
            ContentValues cv = new ContentValues();
            cv.put(MAIN_COURSE, mainCourse.trim());
            cv.put(SIDE_DISH, sideDish.trim());

            db.insert(SUGGESTIONS, null, cv);
        }
    }

    public boolean hasSuggestion(String mainCourse, String sideDish) {
        // COLLATE NOCASE makes SQLite ignore case for ASCII letters only; both arguments are
        // trimmed to match how insertSuggestion stores them.
        Cursor x = db.rawQuery("SELECT " + _ID + " FROM " + SUGGESTIONS + " WHERE " + MAIN_COURSE + " = ? COLLATE NOCASE AND " + SIDE_DISH + " = ? COLLATE NOCASE", new String[]{mainCourse.trim(), sideDish.trim()});
        boolean result = x != null && x.getCount() > 0;
        if (x != null) x.close();
        return result;
    }

    public void updateSuggestion(String fromMainCourse, String fromSideDish, String toMainCourse, String toSideDish) {
        ContentValues cv = new ContentValues();
        cv.put(MAIN_COURSE, toMainCourse.trim());
        cv.put(SIDE_DISH, toSideDish.trim());
        // Unlike hasSuggestion and deleteSuggestion, this WHERE clause compares case-sensitively,
        // so the from-values must match the stored text exactly after trimming.
        db.update(SUGGESTIONS, cv, MAIN_COURSE + " = ? AND " + SIDE_DISH + " = ?", new String[]{fromMainCourse.trim(), fromSideDish.trim()});
    }

    public void deleteSuggestion(String mainCourse, String sideDish) {
        String whereClause = MAIN_COURSE + "= ? COLLATE NOCASE AND " + SIDE_DISH + " = ? COLLATE NOCASE";
        db.delete(SUGGESTIONS, whereClause, new String[]{mainCourse.trim(), sideDish.trim()});
    }

    public Cursor getSuggestedMainCourses(CharSequence constraint) {
        return getSuggested(constraint, MAIN_COURSE);
    }

    public Cursor getSuggestedSideDishes(CharSequence constraint) {
        return getSuggested(constraint, SIDE_DISH);
    }

    private Cursor getSuggested(CharSequence constraint, String columnName) {
        // The trimmed term is matched anywhere in the column with LIKE %term%, which SQLite treats
        // case-insensitively for ASCII; an empty term matches every row.
        String term = constraint.toString().trim();
        Cursor x = db.rawQuery("SELECT DISTINCT " + columnName + " AS _id FROM " + SUGGESTIONS + " WHERE " + columnName + " LIKE ? ORDER BY " + columnName + " ASC", new String[]{"%" + term + "%"});

        ArrayList<String> result = new ArrayList<String>();
        x.moveToFirst();

        while (!x.isAfterLast()) {
            result.add(x.getString(0));
            x.moveToNext();
        }

        x.close();

        // Moves values that start with the term to the front; for term "pa", "Pasta" comes before
        // "Chicken pasta" even though the SQL ordering put it after.
        Collections.sort(result, new StringComparerForSearchTerm(term));

        // Rows are rebuilt with a numeric _id equal to their list position and the text in name,
        // since cursor-based Android adapters require an _id column.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
        for (int i = 0; i < result.size(); i++) {
            cursor.addRow(new Object[]{i, result.get(i)});
        }

        return cursor;
    }

    /**
     * Ranks strings that start with the search term, ignoring case, before those that only contain
     * it. Within each group it uses case-sensitive String.compareTo, where uppercase letters sort
     * before lowercase.
     */
    private class StringComparerForSearchTerm implements Comparator<String> {
        private String _searchTerm;

        public StringComparerForSearchTerm(String searchTerm) {
            // Lowercased once, so each comparison only has to lowercase the two candidates.
            _searchTerm = searchTerm.toLowerCase();
        }

        @Override
        public int compare(String lhs, String rhs) {
            if (lhs.toLowerCase().startsWith(_searchTerm) && rhs.toLowerCase().startsWith(_searchTerm))
                return lhs.compareTo(rhs);
            if (lhs.toLowerCase().startsWith(_searchTerm))
                return -1;
            if (rhs.toLowerCase().startsWith(_searchTerm))
                return 1;
            return lhs.compareTo(rhs);
        }
    }


    public boolean hasDayMenu(Calendar date) {
        // The integer day key is concatenated into the SQL as a number, so no quoting or arguments
        // are needed.
        int dateValue = CalendarHelper.toDateValue(date);

        Cursor x = db.rawQuery("SELECT " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " = " + dateValue, null);
        boolean result = x != null && x.getCount() > 0;
        if (x != null) x.close();

        return result;
    }

    public boolean hasWeekMenu(Calendar dayOfWeek) {
        final int monday = CalendarHelper.toDateValue(dayOfWeek);
        // Covers seven days from the given date, both ends inclusive; the date is expected to be
        // the first day of the week, and the range test relies on the integer keys ordering like
        // the dates.
        final int sunday = CalendarHelper.toDateValue(CalendarHelper.addDays(dayOfWeek, 6));

        Cursor x = db.rawQuery("SELECT " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " >= " + monday + " AND " + DATE + " <= " + sunday, null);
        boolean result = x != null && x.getCount() > 0;
        if (x != null) x.close();

        return result;
    }

    public DayMenu getDayMenu(Calendar date) {
        DayMenu result = null;

        Cursor x = db.rawQuery("SELECT " + MAIN_COURSE + ", " + SIDE_DISH + ", " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " = " + CalendarHelper.toDateValue(date), null);
        // Returns null when the day has no row; if several rows share the date, only the first is
        // read.
        if (x.getCount() > 0) {
            x.moveToFirst();
            result = new DayMenu(x.getString(0), x.getString(1), CalendarHelper.fromDateValue(x.getInt(2)));
        }
        x.close();

        return result;
    }

    public ArrayList<DayMenu> getWeekMenu(Calendar date) {
        ArrayList<DayMenu> result = new ArrayList<DayMenu>();

        Calendar sunday = CalendarHelper.addDays(date, 6);

        Cursor x = db.rawQuery("SELECT " + MAIN_COURSE + ", " + SIDE_DISH + ", " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " >= " + CalendarHelper.toDateValue(date) + " AND " + DATE + " <= " + CalendarHelper.toDateValue(sunday) + " ORDER BY " + DATE + " ASC", null);

        x.moveToFirst();

        while (!x.isAfterLast()) {
            DayMenu dayMenu = new DayMenu(x.getString(0), x.getString(1), CalendarHelper.fromDateValue(x.getInt(2)));
            result.add(dayMenu);
            x.moveToNext();
        }

        x.close();

        // Fewer than seven rows means some days are missing. Each missing day gets an empty row
        // written both to the database and to the result, so reading a week also fills it, and the
        // list is then re-sorted by date.
        if (result.size() < 7) {
            for (int i = 0; i < 7; i++) {
                Calendar weekDay = CalendarHelper.addDays(date, i);
                if (!hasDayMenu(weekDay)) {
                    updateDayMenu("", "", weekDay);
                    result.add(new DayMenu("", "", weekDay));
                }
            }

            Collections.sort(result, new DayMenuByDateComparer());
        }

        return result;
    }

    public void updateDayMenu(String mainCourse, String sideDish, Calendar date) {
        // Delete-then-insert keeps at most one row per date; every row with that date is removed
        // first, and the replacement gets a new _id.
        if (hasDayMenu(date)) deleteDayMenu(date);

        ContentValues cv = new ContentValues();
        cv.put(MAIN_COURSE, mainCourse.trim());
        cv.put(SIDE_DISH, sideDish.trim());
        cv.put(DATE, CalendarHelper.toDateValue(date));
        db.insert(MENU_HISTORY, null, cv);
    }

    // Moves the menu at fromDate to toDate and shifts the menus in between by one day
    public void moveDayMenus(Calendar fromDate, Calendar toDate) {
        boolean back = false;
        Calendar firstDate = fromDate;
        Calendar secondDate = toDate;

        // Orders the range so the query bounds are ascending; back records that the menu moves
        // earlier in time.
        if (toDate.before(fromDate)) {
            back = true;
            firstDate = toDate;
            secondDate = fromDate;
        }

        int firstDateVal = CalendarHelper.toDateValue(firstDate);
        int secondDateVal = CalendarHelper.toDateValue(secondDate);

        ArrayList<Pair<Integer, Calendar>> dates = new ArrayList<Pair<Integer, Calendar>>();

        Cursor x = db.rawQuery("SELECT " + _ID + ", " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " >= " + firstDateVal + " AND " + DATE + " <= " + secondDateVal + " ORDER BY " + DATE + " ASC", null);
        if (x.getCount() > 0) {
            x.moveToFirst();
            while (!x.isAfterLast()) {
                dates.add(new Pair<Integer, Calendar>(x.getInt(0), CalendarHelper.fromDateValue(x.getInt(1))));
                x.moveToNext();
            }
        }
        x.close();

        if (dates.size() == 0)
            return;

        // Moving back, the last row in range is taken out, every other row shifts one day later,
        // and the taken row lands on toDate. With rows on days 1-4, fromDate day 4 and toDate day
        // 1, the day-4 row goes to day 1 and the others become days 2, 3 and 4.
        if (back) {
            Pair<Integer, Calendar> te = dates.remove(dates.size() - 1);

            for (Pair<Integer, Calendar> d : dates) {
                // Each row shifts by exactly one day, so gaps between stored dates are kept rather
                // than closed.
                dates.set(dates.indexOf(d), new Pair<Integer, Calendar>(d.first, CalendarHelper.addDays(d.second, 1)));
            }

            dates.add(0, new Pair<Integer, Calendar>(te.first, firstDate));
        } else {
            // Moving forward, the first row in range is taken out, the rest shift one day earlier,
            // and the taken row lands on toDate. With rows on days 1-4, fromDate day 1 and toDate
            // day 4, the day-1 row goes to day 4 and the others become days 1, 2 and 3. The moved
            // row is the one at fromDate only when that day has a row.
            Pair<Integer, Calendar> te = dates.remove(0);

            for (Pair<Integer, Calendar> d : dates) {
                dates.set(dates.indexOf(d), new Pair<Integer, Calendar>(d.first, CalendarHelper.addDays(d.second, -1)));
            }

            dates.add(new Pair<Integer, Calendar>(te.first, toDate));
        }

        // Rows are updated one at a time by _id; the date column has no unique constraint, so two
        // rows sharing a date between updates does not fail.
        for (Pair<Integer, Calendar> d : dates) {
            db.execSQL("UPDATE " + MENU_HISTORY + " SET " + DATE + " = " + CalendarHelper.toDateValue(d.second) + " WHERE " + _ID + " = " + d.first);
        }
    }

    /**
     * Shifts every history row by the given number of days, later for positive values and earlier
     * for negative ones, and leaves suggestions untouched.
     */
    public void offsetDayMenus(Integer days) {
        ArrayList<Pair<Integer, Calendar>> dates = new ArrayList<Pair<Integer, Calendar>>();

        Cursor x = db.rawQuery("SELECT " + _ID + ", " + DATE + " FROM " + MENU_HISTORY + " ORDER BY " + DATE + " ASC", null);
        if (x.getCount() > 0) {
            x.moveToFirst();
            while (!x.isAfterLast()) {
                dates.add(new Pair<Integer, Calendar>(x.getInt(0), CalendarHelper.fromDateValue(x.getInt(1))));
                x.moveToNext();
            }
        }
        x.close();

        if (dates.size() == 0)
            return;

        for (Pair<Integer, Calendar> d : dates) {
            dates.set(dates.indexOf(d), new Pair<Integer, Calendar>(d.first, CalendarHelper.addDays(d.second, days)));
        }

        for (Pair<Integer, Calendar> d : dates) {
            db.execSQL("UPDATE " + MENU_HISTORY + " SET " + DATE + " = " + CalendarHelper.toDateValue(d.second) + " WHERE " + _ID + " = " + d.first);
        }
    }

    public boolean deleteDayMenu(Calendar date) {
        // Removes every row on that date and reports whether any existed.
        return db.delete(MENU_HISTORY, DATE + " = " + CalendarHelper.toDateValue(date), null) > 0;
    }

    /**
     * Builds weighted suggestions for a planning date. Each suggestion starts at weight 1 and
     * gains the count of matching history rows from preferredMenus, so a pair eaten three times in
     * that window gets weight 4. Matching ignores case on both courses, and the list keeps the
     * alphabetical main-course order from getAllSuggestions.
     */
    public ArrayList<DayMenu> getFavouriteMenus(Calendar date, boolean removePasts) {
        ArrayList<DayMenu> suggestions = getAllSuggestions();
        ArrayList<DayMenu> preferred = preferredMenus(date);

        for (DayMenu p : preferred) {
            for (DayMenu s : suggestions) {
                if (p.getMainCourse().equalsIgnoreCase(s.getMainCourse())
                        && p.getSideDish().equalsIgnoreCase(s.getSideDish())) {
                    s.setWeight(p.getWeight() + s.getWeight());
                }
            }
        }

        // Trimming only happens above 14 suggestions and never takes the list below 14. Each menu
        // from the past 14 days, newest first, removes at most one suggestion with the same pair,
        // and its main course is remembered.
        if (suggestions.size() > 14) {
            ArrayList<DayMenu> pasts = lastWeeksMenus(date, 2*7);
            ArrayList<String> mainPasts = new ArrayList<String>();

            while (suggestions.size() > 14 && pasts.size() > 0) {
                DayMenu p = pasts.get(0);

                for (int i = 0; i < suggestions.size(); i++) {
                    DayMenu s = suggestions.get(i);
                    if (p.getMainCourse().equalsIgnoreCase(s.getMainCourse())
                            && p.getSideDish().equalsIgnoreCase(s.getSideDish())) {
                        suggestions.remove(s);
                        break;
                    }
                }

                mainPasts.add(p.getMainCourse());
                pasts.remove(p);
            }

            // With removePasts, each remembered main course then removes one more suggestion with
            // that main course whatever its side dish, again stopping at 14.
            if (removePasts) {
                while (suggestions.size() > 14 && mainPasts.size() > 0) {
                    String pastMain = mainPasts.get(0);

                    for (int i = 0; i < suggestions.size(); i++) {
                        DayMenu s = suggestions.get(i);
                        //noinspection ConstantConditions
                        if (s.getMainCourse().equalsIgnoreCase(pastMain)) {
                            suggestions.remove(s);
                            break;
                        }
                    }

                    mainPasts.remove(pastMain);
                }
            }
        }

        return suggestions;
    }

    /**
     * Counts history from 91 days before date up to, but not including, 14 days before it, so the
     * last two weeks never raise a weight.
     */
    private ArrayList<DayMenu> preferredMenus(Calendar date) {
        int endDateVal = CalendarHelper.toDateValue(CalendarHelper.addDays(date, -14));
        int startDateVal = CalendarHelper.toDateValue(CalendarHelper.addDays(date, -91));

        Cursor x = db.rawQuery("SELECT " + MAIN_COURSE + ", " + SIDE_DISH + ", " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " < " + endDateVal + " AND " + DATE + " >= " + startDateVal + " AND " + SpecialMainCourseFilter, null);
        ArrayList<DayMenu> result = new ArrayList<DayMenu>();
        x.moveToFirst();
        while (!x.isAfterLast()) {
            DayMenu rowMenu = new DayMenu(x.getString(0), x.getString(1), CalendarHelper.fromDateValue(x.getInt(2)));

            int found = 0;

            // A row matching an existing entry, ignoring case, raises that entry's weight instead
            // of adding a duplicate; the first occurrence's date is the one kept.
            for (DayMenu resultMenu : result) {
                if (resultMenu.getMainCourse().equalsIgnoreCase(rowMenu.getMainCourse()) && resultMenu.getSideDish().equalsIgnoreCase(rowMenu.getSideDish())) {
                    resultMenu.setWeight(resultMenu.getWeight() + 1);
                    found++;
                }
            }

            if (found <= 0) {
                rowMenu.setWeight(1);
                result.add(rowMenu);
            }

            // Keeps the list in descending weight order after every row is added.
            Collections.sort(result, new Comparator<DayMenu>() {
                public int compare(DayMenu o1, DayMenu o2) {
                    return Integer.compare(o2.getWeight(), o1.getWeight());
                }
            });

            x.moveToNext();
        }
        x.close();

        return result;
    }

    private ArrayList<DayMenu> lastWeeksMenus(Calendar date, int days) {
        // The window runs from days before date, inclusive, up to date, exclusive, newest first.
        int startDateVal = CalendarHelper.toDateValue(CalendarHelper.addDays(date, days*-1));
        int endDateVal = CalendarHelper.toDateValue(date);
        Cursor x = db.rawQuery("SELECT " + MAIN_COURSE + ", " + SIDE_DISH + ", " + DATE + " FROM " + MENU_HISTORY + " WHERE " + DATE + " >= " + startDateVal + " AND " + DATE + " < " + endDateVal + " AND " + SpecialMainCourseFilter + " ORDER BY " + DATE + " DESC", null);
        ArrayList<DayMenu> result = new ArrayList<DayMenu>();
        x.moveToFirst();
        while (!x.isAfterLast()) {
            DayMenu rowMenu = new DayMenu(x.getString(0), x.getString(1), CalendarHelper.fromDateValue(x.getInt(2)));

            int found = 0;
            // Duplicate pairs, ignoring case, are dropped, so each pair appears once at its most
            // recent date, with weight 0.
            for (DayMenu resultMenu : result) {
                if (resultMenu.getMainCourse().equalsIgnoreCase(rowMenu.getMainCourse()) && resultMenu.getSideDish().equalsIgnoreCase(rowMenu.getSideDish())) {
                    found++;
                }
            }

            if (found <= 0) {
                rowMenu.setWeight(0);
                result.add(rowMenu);
            }

            x.moveToNext();
        }
        x.close();

        return result;
    }

    /**
     * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
     * lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context ctx) {
            super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
        }

        //	---creates the database tables---
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install gets both tables directly and skips migration.
            createTablesV1(db);
            createTablesV2(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("DatabaseAdapter", "Upgrading database from version " + oldVersion + " to version " + newVersion);

            // Only version 1 is upgraded: the history table is created and the old data copied
            // into it, while the suggestions table is kept as is.
            if(oldVersion == 1) {
                createTablesV2(db);
                migrateDataV2(db);
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Opening with an older DATABASE_VERSION drops only the menu history table;
                // suggestions stay.
                db.execSQL("DROP TABLE IF EXISTS " + MENU_HISTORY);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void createTablesV1(SQLiteDatabase db) {
            final String createSuggestionsTableSql = "CREATE TABLE " + SUGGESTIONS + " ("
                    + _ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + MAIN_COURSE + " TEXT NOT NULL, "
                    + SIDE_DISH + " TEXT NOT NULL"
                    + ");";

            // Failures, such as the table already existing, are printed and not rethrown, so
            // creation continues.
            try {
                db.execSQL(createSuggestionsTableSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void createTablesV2(SQLiteDatabase db) {
            final String createHistoryTableSql = "CREATE TABLE " + MENU_HISTORY + " ("
                    + _ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + DATE + " INTEGER NOT NULL, "
                    + MAIN_COURSE + " TEXT NOT NULL, "
                    + SIDE_DISH + " TEXT NOT NULL"
                    + ");";

            try {
                db.execSQL(createHistoryTableSql);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void migrateDataV2(SQLiteDatabase db) {
            final Calendar today = CalendarHelper.getToday();

            // thisWeek is one more than Calendar's current WEEK_OF_YEAR, and the query keeps
            // stored weeks up to thisWeek + 4. For example, Calendar week 10 gives thisWeek 11 and
            // a limit of week 15.
            final int thisWeek = 1 + today.get(Calendar.WEEK_OF_YEAR);

            final String selectQuery = "SELECT mainCourse, sideDish, daynum, week FROM history " +
                    "WHERE " +
                    "week <= " + (thisWeek + 4) + " " +
                    "ORDER BY " +
                    "week ASC, " +
                    "daynum ASC";

            Cursor cursor = db.rawQuery(selectQuery, null);
            ArrayList<DayMenu> menusToMigrate = new ArrayList<DayMenu>();
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                // Converts the stored day number to Calendar.DAY_OF_WEEK: the SONDAG value 7
                // becomes 0, then every value is raised by 1. So 7 maps to 1 (Calendar.SUNDAY) and
                // 1 maps to 2 (Calendar.MONDAY).
                int day = cursor.getInt(2);
                if(day == DayHelper.SONDAG) day = 0;
                day = day + 1;

                int week = cursor.getInt(3);

                // The date is cleared and rebuilt from the current year, the stored week minus one
                // and the weekday, so stored week 12 lands in Calendar week 11 of this year.
                Calendar date = CalendarHelper.addDays(today, 0);
                date.clear();
                date.set(Calendar.YEAR, today.get(Calendar.YEAR));
                date.set(Calendar.WEEK_OF_YEAR, week - 1);
                date.set(Calendar.DAY_OF_WEEK, day);

                DayMenu menu = new DayMenu(cursor.getString(0), cursor.getString(1), date);
                menusToMigrate.add(menu);

                cursor.moveToNext();
            }
            cursor.close();

            final Calendar nextSunday = CalendarHelper.addDays(today, 6);

            final ArrayList<DayMenu> removeBlanksUntilNextSunday = new ArrayList<DayMenu>();

            // Walking back from the latest entry, the code collects trailing menus dated more than
            // six days after today that have a blank main course, stopping at the first entry that
            // does not qualify. Blank future days are therefore not migrated, while earlier blanks
            // are kept.
            for(int i = menusToMigrate.size() - 1; i >= 0; i--) {
                DayMenu dayMenu = menusToMigrate.get(i);

                if(dayMenu.getDate().after(nextSunday) && dayMenu.getMainCourse().trim().isEmpty()) {
                    removeBlanksUntilNextSunday.add(dayMenu);
                } else {
                    break;
                }
            }

            menusToMigrate.removeAll(removeBlanksUntilNextSunday);

            // Remaining entries are inserted with trimmed text and the integer date key, matching
            // how updateDayMenu stores rows.
            for(DayMenu dayMenu : menusToMigrate) {
                ContentValues cv = new ContentValues();
                cv.put(MAIN_COURSE, dayMenu.getMainCourse().trim());
                cv.put(SIDE_DISH, dayMenu.getSideDish().trim());
                cv.put(DATE, CalendarHelper.toDateValue(dayMenu.getDate()));

                db.insert(MENU_HISTORY, null, cv);
            }
        }
    }

    /**
     * Clears all current history and reruns the version 1 migration on the open database; it needs
     * open() first and an existing history table.
     */
    public void testMigrateDataV2() {
        db.execSQL("DELETE FROM " + MENU_HISTORY);
        helper.migrateDataV2(db);
    }
}
