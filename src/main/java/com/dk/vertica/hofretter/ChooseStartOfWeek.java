/*
 * Lists the seven weekday names as a single-choice list and ticks the one saved in WeekScreen's
 * preferences. A tap saves the new choice and goes back to the week screen. Both a tap and back go
 * through back(), which opens WeekScreen anew so that it reads the changed setting.
 */
package com.dk.vertica.hofretter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Chooses the first day of the week screen, stored as DayHelper.MANDAG (1) to DayHelper.SONDAG
 * (7). WeekScreen finished itself before opening this screen, so leaving opens it again.
 */
public class ChooseStartOfWeek extends ChildActivityBase {
    /**
     * Index i stands for the day MANDAG + i, so this order must match DayHelper's day numbering,
     * starting with Monday.
     */
    private static final int[] DAY_NAMES = {R.string.mandag_string, R.string.tirsdag_string, R.string.onsdag_string,
            R.string.torsdag_string, R.string.fredag_string, R.string.lordag_string, R.string.sondag_string};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_start_of_week);
        setTitle(getResources().getString(R.string.action_uge_starter));

        String[] dayNames = new String[DAY_NAMES.length];
        for (int i = 0; i < DAY_NAMES.length; i++) {
            dayNames[i] = getResources().getString(DAY_NAMES[i]);
        }

        final SharedPreferences sp = getSharedPreferences(WeekScreen.MyPREFERENCES, Context.MODE_PRIVATE);
        ListView listView = (ListView) findViewById(R.id.start_of_week_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, dayNames));
        // Turns the saved day back into a list position; when nothing is saved yet, DEFAULT_START
        // is ticked.
        listView.setItemChecked(sp.getInt(WeekScreen.PrefStartOfWeek, WeekScreen.DEFAULT_START) - DayHelper.MANDAG, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so the WeekScreen started next already sees the choice.
                sp.edit().putInt(WeekScreen.PrefStartOfWeek, DayHelper.MANDAG + position).apply();
                back();
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        startActivity(new Intent(this, WeekScreen.class));
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
