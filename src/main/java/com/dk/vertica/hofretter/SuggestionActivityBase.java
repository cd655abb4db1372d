/*
 * Shared base for the screens that edit a main course and side dish pair. A subclass calls
 * initControls to find the two fields, then setAutoComplete and setKeyNavigation. Typing in a
 * field queries the database for completions. The Done key on the side field and the check menu
 * item both hand the two texts to the subclass's onDoneEditing.
 */
package com.dk.vertica.hofretter;

import android.content.Context;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * A screen with the two text fields for a main course and a side dish. Subclasses that call
 * setAutoComplete must have opened db first.
 */
public abstract class SuggestionActivityBase extends ChildActivityBase {
    protected DatabaseAdapter db;
    /**
     * Null until initControls runs; every other method here uses them, so initControls must be
     * called first.
     */
    protected AutoCompleteTextView main, side;

    protected void initControls() {
        main = (AutoCompleteTextView) findViewById(R.id.main_course);
        side = (AutoCompleteTextView) findViewById(R.id.side_dish);
    }

    protected void setMenu(String mainCourse, String sideDish) {
        // false: setting the text does not open the suggestion drop-down.
        main.setText(mainCourse, false);
        side.setText(sideDish, false);
    }

    /**
     * Each time the typed text changes, the filter calls the matching query with that text, and
     * the returned cursor replaces the adapter's rows.
     */
    protected void setAutoComplete() {
        main.setAdapter(suggestionAdapter(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                return db.getSuggestedMainCourses(constraint);
            }
        }));
        side.setAdapter(suggestionAdapter(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                return db.getSuggestedSideDishes(constraint);
            }
        }));
    }

    private SimpleCursorAdapter suggestionAdapter(FilterQueryProvider queryProvider) {
        // Starts with no cursor; the filter supplies one. That cursor must contain an _id column,
        // as CursorAdapter requires, and a name column, which is shown in each row.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_dropdown_item_1line, null,
                new String[]{"name"}, new int[]{android.R.id.text1}, 0);
        adapter.setFilterQueryProvider(queryProvider);
        // A chosen row puts its name into the field.
        adapter.setStringConversionColumn(1);
        return adapter;
    }

    /**
     * Next on the main field moves focus to the side field, and Done on the side field submits.
     * Any other action returns false, so the keyboard's default handling still runs.
     */
    protected void setKeyNavigation() {
        main.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_NEXT) return false;
                side.requestFocus();
                return true;
            }
        });
        side.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_DONE) return false;
                onDoneEditing(main.getText().toString(), side.getText().toString());
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_check) {
            onDoneEditing(main.getText().toString(), side.getText().toString());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(main.getWindowToken(), 0);
    }

    protected abstract void onDoneEditing(String mainCourse, String sideDish);
}
