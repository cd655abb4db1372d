/*
 * Covers WeekScreen (die, empty and random weeks, week navigation and numbering, share text, drag
 * reordering, drawer) and ChooseStartOfWeek under Robolectric. Each test seeds eight suggestions
 * and reads day menus back by date through the same DatabaseAdapter the screen writes to. MON, the
 * Monday of the current week, anchors every date check, except in the start-of-week test. The
 * share text is read by reflection from the share provider's data model. Looper idling lets
 * clicks, dialogs and animations settle before asserts.
 */
package com.dk.vertica.hofretter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActivityChooserView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.dk.vertica.hofretter.CalendarHelper.addDays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeekScreenTest {

    private static final Calendar TODAY = CalendarHelper.getToday();
    /**
     * DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of days since
     * Monday. Monday 2 gives 0, Saturday 7 gives 5 and Sunday 1 gives 6, stepping back to the
     * Monday on or before today.
     */
    private static final Calendar MON = addDays(TODAY, -((TODAY.get(Calendar.DAY_OF_WEEK) + 5) % 7));
    private Context ctx;
    private DatabaseAdapter db;

    @Before
    public void seed() {
        ctx = RuntimeEnvironment.getApplication();
        db = new DatabaseAdapter(ctx).open();
        // Seven distinct mains plus "frikadeller|Kartofler" make eight suggestions but only seven
        // mains once case is ignored. A random week without repeats must therefore use each of
        // them once.
        for (String main : new String[]{"Frikadeller", "Lasagne", "Pizza", "Suppe", "Tacos", "Laks", "Gryde"}) {
            db.insertSuggestion(main, "Ris");
        }
        db.insertSuggestion("frikadeller", "Kartofler");
    }

    /** The list animations' library keeps running animations in statics, past Robolectric's reset of the looper. */
    @After
    public void clearListAnimations() {
        ValueAnimator.clearAllAnimations();
    }

    private WeekScreen start() {
        // visible() lays out the list so its rows exist as children for the row and touch checks.
        WeekScreen a = Robolectric.buildActivity(WeekScreen.class, new Intent(ctx, WeekScreen.class)).setup().visible().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(WeekScreen a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String week(WeekScreen a) {
        return ((TextView) a.findViewById(R.id.week)).getText().toString();
    }

    private static ListView list(WeekScreen a) {
        return (ListView) a.findViewById(R.id.week_menu);
    }

    private static Menu menu(WeekScreen a) {
        return ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
    }

    private List<String> mains(Calendar from) {
        List<String> result = new ArrayList<>();
        // Reads the main course for seven days in a row from the given day; each day must have a
        // stored menu, or getMainCourse is called on nothing.
        for (int i = 0; i < 7; i++) result.add(db.getDayMenu(addDays(from, i)).getMainCourse());
        return result;
    }

    /**
     * Lower-casing first means "Frikadeller" and "frikadeller" count as one. Seven entries with
     * none empty therefore mean seven different dishes on seven days.
     */
    private void assertRandomWeek(Calendar from) {
        Set<String> courses = new HashSet<>();
        for (String main : mains(from)) courses.add(main.toLowerCase());
        assertFalse(courses.contains(""));
        assertEquals(7, courses.size());
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; only the action and position
        // matter to the list.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static String shareText(WeekScreen a) throws Exception {
        // The provider is taken from the toolbar's share item and its action view is built so that
        // its data model holds the share intent.
        CustomShareActionProvider provider = (CustomShareActionProvider) MenuItemCompat.getActionProvider(menu(a).findItem(R.id.action_share));
        Object model = ((ActivityChooserView) provider.onCreateActionView()).getDataModel();
        Method getIntent = model.getClass().getMethod("getIntent");
        // setAccessible lets the reflective call succeed when the model's class is not accessible
        // from this package.
        getIntent.setAccessible(true);
        return ((Intent) getIntent.invoke(model)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Job 5: the die, an empty week, a random week by the die and moving between weeks. */
    @Test
    public void dieEmptyWeekRandomWeekAndWeekNavigation() {
        WeekScreen a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.die_layout).getVisibility());
        assertEquals(View.GONE, list(a).getVisibility());
        // The next-week button is invisible while the current week is empty.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.next_week_button).getVisibility());
        String thisWeek = week(a);
        // Strips every non-digit to get the week number, then checks the whole title reads "Denne
        // uge (n)".
        int n = Integer.parseInt(thisWeek.replaceAll("\\D", ""));
        assertEquals("Denne uge (" + n + ")", thisWeek);

        // An empty week stores "" as the main course for each of the seven days from MON and shows
        // seven rows.
        click(a, R.id.add_empty_week);
        assertEquals(Collections.nCopies(7, ""), mains(MON));
        assertEquals(7, list(a).getChildCount());

        click(a, R.id.next_week_button);
        // MON + 10 is next week's Thursday, so the week number must be that Thursday's.
        assertEquals("Næste uge (" + addDays(MON, 10).get(Calendar.WEEK_OF_YEAR) + ")", week(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.die_layout).getVisibility());
        click(a, R.id.die_img);
        // The die animation takes time, so two seconds of virtual time pass before the stored week
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertRandomWeek(addDays(MON, 7));
        assertEquals(View.VISIBLE, list(a).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.die_layout).getVisibility());

        click(a, R.id.previous_week_button);
        assertEquals(thisWeek, week(a));
    }

    /** Stepping a year on, the week shown and shared is numbered by the calendar week of its Thursday, also past new year. */
    @Test
    public void weekNumberFollowsTheCalendarPastNewYear() throws Exception {
        // Stores a menu on 54 Mondays in a row, so each week from this one to 53 weeks ahead has a
        // stored menu.
        for (int i = 0; i <= 53; i++) db.updateDayMenu("M", "S", addDays(MON, 7 * i));
        WeekScreen a = start();
        int expected = 0;
        for (int i = 1; i <= 53; i++) {
            click(a, R.id.next_week_button);
            // MON + 7i + 3 is the Thursday of the week i steps ahead. Comparing with its
            // WEEK_OF_YEAR catches a wrong number in the week that straddles new year. The week
            // text is the failure message.
            expected = addDays(MON, 7 * i + 3).get(Calendar.WEEK_OF_YEAR);
            assertEquals(week(a), expected, Integer.parseInt(week(a).replaceAll("\\D", "")));
        }
        // After the last step the share header must carry that week's number.
        assertTrue(shareText(a).startsWith("MADPLAN FOR UGE " + expected + "\n"));
    }

    /** Job 6: the die action's dialog replaces the shown week with a random or an empty one. */
    @Test
    public void dieActionReplacesWeekWithRandomOrEmptyWeek() {
        WeekScreen a = start();
        assertFalse(menu(a).findItem(R.id.action_die).isVisible());
        click(a, R.id.add_empty_week);
        assertTrue(menu(a).findItem(R.id.action_die).isVisible());
        // The positive button is pressed first and must store a random week; the negative then
        // replaces it, so the week ends empty.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            menu(a).performIdentifierAction(R.id.action_die, 0);
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
            if (button == DialogInterface.BUTTON_POSITIVE) assertRandomWeek(MON);
        }
        assertEquals(Collections.nCopies(7, ""), mains(MON));
    }

    /** Job 7: the share text holds the week's day names and menus, special and empty days in words. */
    @Test
    public void shareTextHoldsTheWeeksMenus() throws Exception {
        // "rester" with an empty side must be shared as "Rester" with no "med" line. Tuesday has
        // no menu and reads "Intet måltid valgt"; Wednesday gets its side on a "med" line.
        db.updateDayMenu("rester", "", MON);
        db.updateDayMenu("Pizza", "Salat", addDays(MON, 2));
        WeekScreen a = start();
        String text = shareText(a);
        assertTrue(text, text.startsWith("MADPLAN FOR UGE " + week(a).replaceAll("\\D", "") + "\n"));
        assertTrue(text, text.contains("\nMandag:\nRester\n\nTirsdag:\nIntet måltid valgt\n\nOnsdag:\nPizza\nmed Salat\n"));
    }

    /** Job 8: dragging a row by its handle moves its menu and shifts the days between, also in the share text; a tap opens EditMenu. */
    @Test
    public void dragByHandleMovesDayMenuAndTapOpensEditMenu() throws Exception {
        for (int i = 0; i < 7; i++) db.updateDayMenu("M" + i, "S", addDays(MON, i));
        WeekScreen a = start();
        ListView list = list(a);
        View row0 = list.getChildAt(0), handle = row0.findViewById(R.id.reorder), row3 = list.getChildAt(3);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = row3.getTop() + row3.getHeight() / 2f;
        // Presses at the centre of row 0's handle, drags to the middle of row 3 and lets go.
        touch(list, MotionEvent.ACTION_DOWN, x, row0.getTop() + handle.getTop() + handle.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        idle();
        // M0 lands on day 3 and M1 to M3 each move up a day, while days 4 to 6 keep their menus.
        List<String> moved = Arrays.asList("M1", "M2", "M3", "M0", "M4", "M5", "M6");
        assertEquals(moved, mains(MON));
        for (int i = 0; i < 4; i++) assertEquals(moved.get(i), text(list.getChildAt(i), R.id.main_course_name));
        assertTrue(shareText(a).contains("Mandag:\nM1\n"));

        // Tapping mid-width, away from the handle, opens the row instead of starting a drag; one
        // second of idling lets the click go through.
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditMenu.class.getName(), edit.getComponent().getClassName());
        // Row 3 now holds M0, yet the "date" extra is the day value of MON + 3, so the editor is
        // opened for the row's day.
        assertEquals(CalendarHelper.toDateValue(addDays(MON, 3)), edit.getIntExtra("date", 0));
    }

    /** Job 9: the drawer opens the suggestion list, the start of week (finishing this screen) and feedback. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        WeekScreen a = start();
        Menu drawer = ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu();
        // The start-of-week item comes last because it alone finishes the screen; the check at the
        // top of the loop shows the first two leave it open.
        int[] ids = {R.id.action_suggestions, R.id.action_feedback, R.id.action_uge_starter};
        Class<?>[] screens = {EditSuggestionList.class, Feedback.class, ChooseStartOfWeek.class};
        for (int i = 0; i < ids.length; i++) {
            assertFalse(a.isFinishing());
            drawer.performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(a.isFinishing());
    }

    /** Job 15: choosing Sunday stores 7 and reopens the week screen, whose week then starts on the Sunday on or before today. */
    @Test
    public void sundayAsStartOfWeekIsStoredAndUsed() {
        ChooseStartOfWeek c = Robolectric.buildActivity(ChooseStartOfWeek.class, new Intent(ctx, ChooseStartOfWeek.class)).setup().visible().get();
        idle();
        ListView days = (ListView) c.findViewById(R.id.start_of_week_list);
        // List position 6 is Sunday and is stored as 7, so the stored value is the position plus
        // one.
        days.performItemClick(days.getChildAt(6), 6, 6);
        assertEquals(7, ctx.getSharedPreferences(WeekScreen.MyPREFERENCES, Context.MODE_PRIVATE).getInt(WeekScreen.PrefStartOfWeek, 0));
        assertEquals(WeekScreen.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());

        WeekScreen a = start();
        click(a, R.id.add_empty_week);
        assertEquals(ctx.getString(R.string.son_string), text(list(a).getChildAt(0), R.id.day_name));
        // 1 − DAY_OF_WEEK steps back to Sunday (Sunday 1 gives 0, Wednesday 4 gives −3). A menu on
        // that day shows the empty week was written from the Sunday.
        assertNotNull(db.getDayMenu(addDays(TODAY, 1 - TODAY.get(Calendar.DAY_OF_WEEK))));
    }
}
