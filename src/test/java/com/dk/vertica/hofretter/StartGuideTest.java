/*
 * Drives the three-step start guide (Intro, PickMenus, OwnMenus) under Robolectric and checks what
 * ends up in the suggestion table. Stored and shown menus are reduced to sorted "main|side"
 * strings, so comparisons do not depend on order. Each step is expected to start the next screen
 * and finish itself. PickMenus hands its ticked menus to OwnMenus as a serializable "menus" extra
 * of SelectableDayMenu items. OwnMenus hands them back the same way when back is pressed.
 */
package com.dk.vertica.hofretter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.vertica.hofretter.startguide.Intro;
import com.dk.vertica.hofretter.startguide.OwnMenus;
import com.dk.vertica.hofretter.startguide.PickMenus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartGuideTest {

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Joins main and side with "|" and sorts, so a list read from the database and a list taken
     * from the screen compare equal whatever order each came in.
     */
    static List<String> names(List<? extends DayMenu> menus) {
        List<String> r = new ArrayList<>();
        for (DayMenu m : menus) r.add(m.getMainCourse() + "|" + m.getSideDish());
        Collections.sort(r);
        return r;
    }

    static List<String> stored() {
        // A fresh adapter is opened and closed on each call, so each read sees whatever the
        // activity under test has written by then.
        DatabaseAdapter db = new DatabaseAdapter(ctx()).open();
        List<String> r = names(db.getAllSuggestions());
        db.close();
        return r;
    }

    /**
     * Pops the next started intent, checks its target class and that the source activity is
     * finishing, then returns it so that pick() can start that screen.
     */
    static Intent next(Activity a, Class<?> to) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(to.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return i;
    }

    static PickMenus pick(Intent i) {
        // visible() attaches the window so the list lays out its rows; row() and box() read
        // laid-out children and would find none without it.
        return Robolectric.buildActivity(PickMenus.class, i).setup().visible().get();
    }

    static String count(Activity a) {
        return ((TextView) a.findViewById(R.id.start_guide_pick_menu_count_courses)).getText().toString();
    }

    static DayMenu item(Activity a, int row) {
        return (DayMenu) ((ListView) a.findViewById(R.id.listview_edit)).getItemAtPosition(row);
    }

    static View row(Activity a, int row) {
        // getChildAt counts laid-out children, not adapter positions, so this assumes the rows
        // under test are all on screen.
        return ((ListView) a.findViewById(R.id.listview_edit)).getChildAt(row);
    }

    static CheckBox box(Activity a, int row) {
        return row(a, row).findViewById(R.id.item_selected);
    }

    /** Intro: standard menus stores all defaults and opens the week; next opens PickMenus. */
    @Test
    public void introStoresDefaultMenusOrGoesOnToPicking() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().get();
        intro.findViewById(R.id.use_standard_menus).performClick();
        assertEquals(names(DayMenuHelper.getDefaultMenus(ctx())), stored());
        next(intro, WeekScreen.class);
        intro = Robolectric.buildActivity(Intro.class).setup().get();
        intro.findViewById(R.id.next_step_button).performClick();
        next(intro, PickMenus.class);
    }

    /** PickMenus: ticks change the count; skip stores and next passes on only the ticked menus. */
    @Test
    public void pickMenusCountsTicksAndKeepsOnlyTickedOnes() {
        PickMenus p = pick(new Intent(ctx(), PickMenus.class));
        assertEquals("Du har valgt 0 retter", count(p));
        // Clicking a row or its checkbox both toggle the tick. Row 1 gives 1, box 2 gives 2, and
        // row 3 then box 3 ticks and unticks it again, so the count stays at 2 and uses the plural
        // "retter".
        row(p, 1).performClick();
        assertEquals("Du har valgt 1 ret", count(p));
        box(p, 2).performClick();
        row(p, 3).performClick();
        box(p, 3).performClick();
        assertEquals("Du har valgt 2 retter", count(p));
        // Only rows 1 and 2 remain ticked after row 3 was toggled twice.
        List<String> ticked = names(Arrays.asList(item(p, 1), item(p, 2)));
        // Skip stores the ticked menus right away and goes to the week, bypassing OwnMenus.
        p.findViewById(R.id.start_guide_pick_menus_skip_own_menus).performClick();
        assertEquals(ticked, stored());
        next(p, WeekScreen.class);
        // Next is clicked on the same instance; the "menus" extra must carry exactly the two
        // ticked menus.
        p.findViewById(R.id.next_step_button).performClick();
        assertEquals(ticked, names((List<DayMenu>) next(p, OwnMenus.class).getSerializableExtra("menus")));
    }

    /**
     * Sorting by the course comparator fixes which two defaults are taken. The sub-list is copied
     * into a new ArrayList, which can be added to independently of d.
     */
    static List<DayMenu> firstTwo() {
        List<DayMenu> d = DayMenuHelper.getDefaultMenus(ctx());
        Collections.sort(d, new DayMenuByCourseComparator());
        return new ArrayList<>(d.subList(0, 2));
    }

    /**
     * Opens OwnMenus with the first two defaults ticked and adds "Andesteg med Sovs". The new own
     * menu is expected at row 1, ahead of the menus passed in.
     */
    static OwnMenus own() {
        ArrayList<SelectableDayMenu> menus = new ArrayList<>();
        for (DayMenu m : firstTwo()) {
            SelectableDayMenu s = new SelectableDayMenu(m);
            s.setSelected(true);
            menus.add(s);
        }
        OwnMenus o = Robolectric.buildActivity(OwnMenus.class, new Intent(ctx(), OwnMenus.class).putExtra("menus", menus)).setup().visible().get();
        ((TextView) o.findViewById(R.id.main_course)).setText("Andesteg");
        ((TextView) o.findViewById(R.id.side_dish)).setText("Sovs");
        o.findViewById(R.id.add_button).performClick();
        assertEquals("Andesteg", item(o, 1).getMainCourse());
        return o;
    }

    /** OwnMenus: an added own menu joins the list and next stores it with the ticked ones. */
    @Test
    public void ownMenusAddsOwnMenuAndStoresAll() {
        OwnMenus o = own();
        // The expected store is the two passed-in menus plus the own one, compared sorted.
        List<DayMenu> all = firstTwo();
        all.add(new DayMenu("Andesteg", "Sovs"));
        o.findViewById(R.id.next_step_button).performClick();
        assertEquals(names(all), stored());
        next(o, WeekScreen.class);
    }

    /** OwnMenus: back returns to PickMenus with the ticked and own menus still ticked. */
    @Test
    public void ownMenusBackKeepsMenusTickedInPickMenus() {
        OwnMenus o = own();
        o.onBackPressed();
        PickMenus p = pick(next(o, PickMenus.class));
        // Three ticked: the two defaults plus the own menu, which still sits at row 1.
        assertEquals("Du har valgt 3 retter", count(p));
        assertEquals("Andesteg", item(p, 1).getMainCourse());
        // Rows 1 to 3 must be checked and row 4 unchecked, so the menus from OwnMenus are ticked
        // again and the rest of the list is not.
        for (int row = 1; row <= 4; row++) assertEquals(row < 4, box(p, row).isChecked());
    }
}
