/*
 * Drives the suggestion screens (list, add, edit) and the feedback screen under Robolectric, with
 * the database as the shared state between test and activity. store() both seeds and reads back,
 * always with side dish "Ris". Toolbar actions are fired through the activity shadow, confirm
 * dialogs through ShadowDialog's latest dialog, and the main looper is idled so posted work and
 * animations have run before each assert.
 */
package com.dk.vertica.hofretter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionScreensTest {

    /**
     * Returns every stored pair as "main|side" in the order getAllSuggestions gives, unsorted, so
     * the list asserts below also check that order. Called with no arguments it only reads.
     */
    static List<String> store(String... mains) {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
        for (String m : mains) db.insertSuggestion(m, "Ris");
        List<String> r = new ArrayList<>();
        for (DayMenu m : db.getAllSuggestions()) r.add(m.getMainCourse() + "|" + m.getSideDish());
        db.close();
        return r;
    }

    static void idle() {
        // Runs tasks posted to the main looper within two seconds of virtual time, including
        // delayed ones such as list animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Returns the side-dish field so a caller can fire its editor action after typing.
     */
    static TextView enter(Activity a, String main, String side) {
        ((TextView) a.findViewById(R.id.main_course)).setText(main);
        TextView s = (TextView) a.findViewById(R.id.side_dish);
        s.setText(side);
        return s;
    }

    static void check(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_check);
    }

    /** EditSuggestionList: ticked suggestions are deleted after the dialog; the empty text shows when none are left. */
    @Test
    public void editSuggestionListDeletesTickedSuggestions() {
        store("A", "B", "C");
        EditSuggestionList a = Robolectric.buildActivity(EditSuggestionList.class).setup().visible().get();
        idle();
        ListView list = (ListView) a.findViewById(R.id.listview_edit);
        // The delete action is not present until something is ticked.
        assertNull(a.findViewById(R.id.action_delete));
        // Ticking rows 0 and 2, "A" and "C", must leave only "B|Ris".
        list.getChildAt(0).findViewById(R.id.item_selected).performClick();
        list.getChildAt(2).findViewById(R.id.item_selected).performClick();
        idle();
        assertNotNull(a.findViewById(R.id.action_delete));
        delete(a);
        assertEquals(Arrays.asList("B|Ris"), store());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.emptySuggestionList).getVisibility());
        list.getChildAt(0).findViewById(R.id.item_selected).performClick();
        delete(a);
        assertTrue(store().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptySuggestionList).getVisibility());
    }

    /**
     * Fires delete, lets the confirm dialog appear, presses its positive button, then idles again
     * so the deletion and list update finish.
     */
    static void delete(Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** AddSuggestion: a new pair is stored and returned OK; an existing pair or empty main course is refused. */
    @Test
    public void addSuggestionStoresNewPairAndRefusesExistingOrEmpty() {
        store("Frikadeller");
        AddSuggestion a = Robolectric.buildActivity(AddSuggestion.class).setup().get();
        // With the main course left empty the check action only shows a toast.
        check(a);
        assertEquals("Du skal skrive en hovedret", ShadowToast.getTextOfLatestToast());
        // "frikadeller med ris" clashes with the stored "Frikadeller|Ris", so the duplicate test
        // ignores case. The toast repeats the text as typed, and the screen stays open.
        enter(a, "frikadeller", "ris");
        check(a);
        assertEquals("frikadeller med ris findes allerede", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The done action on the side-dish field saves the same way as the check action.
        enter(a, "Lasagne", "Salat").onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(Arrays.asList("Frikadeller|Ris", "Lasagne|Salat"), store());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** EditSuggestion: a changed pair, even in case only, is renamed and returned OK; an unchanged one is refused. */
    @Test
    public void editSuggestionRenamesPairAndRefusesUnchanged() {
        store("Frikadeller");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditSuggestion.class).putExtra("main", "Frikadeller").putExtra("side", "Ris");
        EditSuggestion e = Robolectric.buildActivity(EditSuggestion.class, i).setup().get();
        // The intent's own pair, unchanged, counts as already existing.
        check(e);
        assertEquals("Frikadeller med Ris findes allerede", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        // A change of case alone is accepted and replaces the stored row rather than adding a
        // second one.
        enter(e, "frikadeller", "Ris");
        check(e);
        assertEquals(Arrays.asList("frikadeller|Ris"), store());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertTrue(e.isFinishing());
    }

    /** Feedback: the button starts a mailto: e-mail intent. */
    @Test
    public void feedbackButtonStartsMail() {
        Feedback f = Robolectric.buildActivity(Feedback.class).setup().get();
        f.findViewById(R.id.send_feedback_button).performClick();
        // Only the SENDTO action and the mailto scheme are checked, not the address or the text.
        Intent i = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("mailto", i.getData().getScheme());
    }
}
