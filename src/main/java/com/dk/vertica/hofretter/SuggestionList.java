/*
 * Lets the calling screen pick a stored suggestion. It loads every suggestion once, shows them or
 * an empty-list note, and on a tap returns the pair and closes.
 */
package com.dk.vertica.hofretter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dk.vertica.hofretter.adapters.ListAdapterSuggestion;

import java.util.List;

/**
 * Lists all suggestions; the one tapped goes back to the caller as the "main" and "side" extras.
 */
public class SuggestionList extends ChildActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_suggestions_list);
        setTitle(getResources().getString(R.string.suggestion_list_title));

        DatabaseAdapter db = new DatabaseAdapter(this);
        db.open();
        // The whole list is read before the adapter is closed, so the screen needs no open
        // database afterwards; changes made later are not shown.
        final List<DayMenu> suggestions = db.getAllSuggestions();
        db.close();

        findViewById(R.id.emptySuggestionList).setVisibility(suggestions.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) findViewById(R.id.listview_edit);
        listView.setAdapter(new ListAdapterSuggestion<DayMenu>(suggestions, this, false, false));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The caller reads these two keys; EditMenuTest shows EditMenu storing the
                // returned pair as the day's menu.
                result.putExtra("main", suggestions.get(position).getMainCourse());
                result.putExtra("side", suggestions.get(position).getSideDish());
                setResult(RESULT_OK, result);
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // No setResult here, so the caller gets RESULT_CANCELED and no extras.
        back();
    }

    private void back() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
