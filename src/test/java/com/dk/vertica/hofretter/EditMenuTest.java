/*
 * Robolectric tests that drive EditMenu through its buttons, menu item, dialogs and a round trip
 * to SuggestionList, then check the results in the database. Each test builds EditMenu for a date
 * with edit(n), and the main looper is idled after each click so posted work runs. db is opened on
 * the same application, so it sees what the activity stores.
 */
package com.dk.vertica.hofretter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditMenuTest {

    private final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
    private final Calendar today = CalendarHelper.getToday();

    private Calendar day(int n) {
        return CalendarHelper.addDays(today, n);
    }

    /**
     * The date is passed as a yyyymmdd int from toDateValue; setup() runs the activity through
     * create, start and resume.
     */
    private EditMenu edit(int n) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditMenu.class)
                .putExtra("date", CalendarHelper.toDateValue(day(n))).putExtra("title", "uge 1");
        return Robolectric.buildActivity(EditMenu.class, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((AutoCompleteTextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String roll(Activity a) {
        click(a, R.id.die_side);
        return text(a, R.id.main_course) + "/" + text(a, R.id.side_dish);
    }

    /**
     * Fills both fields and selects the check item, the same path as tapping it in the action bar.
     */
    private static void done(EditMenu e, String main, String side) {
        ((AutoCompleteTextView) e.findViewById(R.id.main_course)).setText(main, false);
        ((AutoCompleteTextView) e.findViewById(R.id.side_dish)).setText(side, false);
        e.onOptionsItemSelected(new RoboMenuItem(R.id.action_check));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String menu(int n) {
        DayMenu m = db.getDayMenu(day(n));
        return m == null ? null : m.getMainCourse() + "/" + m.getSideDish();
    }

    /**
     * Taps the positive button of the confirmation dialog; the command must then restart the app
     * at SplashIntro and finish EditMenu.
     */
    private void confirm(EditMenu e) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashIntro.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        assertTrue(e.isFinishing());
    }

    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Job 10: a day's menu is typed, drawn by the die, set by a special button or picked from the list. */
    @Test
    public void editsDayMenu() {
        EditMenu e = edit(0);
        // With no suggestions stored, the die has nothing to draw and only shows a toast.
        click(e, R.id.die_side);
        assertEquals(toast(R.string.toast_empty_list), ShadowToast.getTextOfLatestToast());
        // A blank main course is refused: a toast is shown, nothing is stored and the screen stays
        // open.
        done(e, "", "Ris");
        assertEquals(toast(R.string.toast_empty_edit), ShadowToast.getTextOfLatestToast());
        assertNull(menu(0));
        assertFalse(e.isFinishing());
        done(e, "Pasta", "Salat");
        assertEquals("Pasta/Salat", menu(0));
        assertTrue(db.hasSuggestion("Pasta", "Salat"));
        assertTrue(e.isFinishing());
        assertEquals("Pasta", text(edit(0), R.id.main_course));

        db.insertSuggestion("Suppe", "Brød");
        e = edit(1);
        // The assert holds only if the two rolls give the two different suggestions.
        assertEquals("[Pasta/Salat, Suppe/Brød]", new TreeSet<>(Arrays.asList(roll(e), roll(e))).toString());
        click(e, R.id.rester);
        // A special button stores its marker as both main course and side dish and closes the
        // screen.
        assertEquals("rester/rester", menu(1));
        assertTrue(e.isFinishing());

        e = edit(2);
        click(e, R.id.from_list);
        ShadowActivity.IntentForResult started = shadowOf(e).getNextStartedActivityForResult();
        // Request code 1; the result is then handed back with receiveResult, as the system would
        // deliver it.
        assertEquals(1, started.requestCode);
        SuggestionList list = Robolectric.buildActivity(SuggestionList.class, started.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) list.findViewById(R.id.listview_edit);
        // Row 1 of the suggestion list is expected to be Suppe/Brød.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        shadowOf(e).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Suppe/Brød", menu(2));
        assertTrue(e.isFinishing());
    }

    /** Job 11: the hidden commands reset all data and offset every stored day. */
    @Test
    public void hiddenCommandsResetAndOffset() {
        db.insertSuggestion("Suppe", "Brød");
        db.updateDayMenu("Suppe", "Brød", day(0));
        EditMenu e = edit(0);
        // Case and surrounding spaces are ignored when matching the command, and the command text
        // is not saved as a suggestion.
        done(e, "Reset Data ", " vertica");
        assertFalse(db.hasSuggestion("reset data", "vertica"));
        confirm(e);
        assertEquals(0, db.numberOfSuggestions());
        assertNull(menu(0));

        db.updateDayMenu("Suppe", "Brød", day(0));
        db.updateDayMenu("Fisk", "Ris", day(5));
        e = edit(1);
        // An offset of 2 moves day 0 to day 2 and day 5 to day 7, leaving days 0 and 1 empty.
        done(e, "offset", "2");
        confirm(e);
        assertNull(menu(0));
        assertEquals("Suppe/Brød", menu(2));
        assertEquals("Fisk/Ris", menu(7));
        assertNull(menu(1));
    }
}
