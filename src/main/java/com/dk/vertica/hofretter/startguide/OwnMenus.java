/*
 * Second start-guide step, where the user adds their own dishes to the menus chosen in PickMenus
 * or edits those menus. The list arrives in the "menus" extra and is the one working list. edit()
 * loads a menu into the main/side fields, onDoneEditing writes the fields back and inserts new
 * entries at the top, and setAdapter rebuilds the list view from it. Back hands the list to
 * PickMenus; next saves it and opens WeekScreen.
 */
package com.dk.vertica.hofretter.startguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.vertica.hofretter.DayMenuByCourseComparator;
import com.dk.vertica.hofretter.DayMenuHelper;
import com.dk.vertica.hofretter.R;
import com.dk.vertica.hofretter.SelectableDayMenu;
import com.dk.vertica.hofretter.SuggestionActivityBase;
import com.dk.vertica.hofretter.WeekScreen;
import com.dk.vertica.hofretter.adapters.ListAdapterSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OwnMenus extends SuggestionActivityBase {
    /**
     * Working list used by the adapter rows, back() and next(); additions from onDoneEditing go
     * straight into it.
     */
    private ArrayList<SelectableDayMenu> menus;
    private SelectableDayMenu editedMenu;
    private MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_guide_own_menus);
        setTitle(getResources().getString(R.string.start_guide_own_menus_title));
        // just use the menus passed on from PickMenus
        // they contain the menus selected there
        menus = (ArrayList<SelectableDayMenu>) getIntent().getExtras().get("menus");
        Collections.sort(menus, new DayMenuByCourseComparator());
        ListView listView = (ListView) findViewById(R.id.listview_edit);
        // The header and footer are attached before setAdapter() runs below, because older Android
        // ListView versions reject addHeaderView once an adapter is set.
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.start_guide_own_menus_header, listView, false));
        listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.start_guide_own_menus_footer, listView, false));
        initControls();
        setKeyNavigation();
        setAdapter();
        // Loads an empty menu into the fields, so the screen opens ready to add a new dish.
        edit(new SelectableDayMenu());
        setButtons();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_day_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // System back uses the same back() as the home button, so it carries the list back to
        // PickMenus instead of just closing.
        back();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            back();
        } else if (id == R.id.action_check) {
            next();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onDoneEditing(String mainCourse, String sideDish) {
        // An empty main course makes the add/update action do nothing: nothing is stored and the
        // fields stay as they are.
        if (!mainCourse.equals("")) {
            editedMenu.setMainCourse(mainCourse);
            editedMenu.setSideDish(sideDish);
            // add it to the top if it is a new dish
            // (if the user edited a dish that is already selected, it is already contained in the list)
            if (!editedMenu.getSelected()) {
                menus.add(0, editedMenu);
            }
            // The adapter is recreated rather than notified. A fresh empty menu is then loaded, so
            // the next tap adds a dish instead of updating this one.
            setAdapter();
            edit(new SelectableDayMenu());
        }
    }

    private void setAdapter() {
        adapter = new MyListAdapter(menus, OwnMenus.this);
        ListView listView = (ListView) findViewById(R.id.listview_edit);
        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);
    }

    private void setButtons() {
        Button add = (Button) findViewById(R.id.add_button);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDoneEditing(main.getText().toString(), side.getText().toString());
                    }
                }
        );
        Button nextStep = (Button) findViewById(R.id.next_step_button);
        nextStep.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        next();
                    }
                }
        );
    }

    private void back() {
        Intent i = new Intent(this, PickMenus.class);
        // returning to PickMenus, pass back the current menus so they stay selected there
        i.putExtra("menus", menus);
        startActivity(i);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
    }

    /**
     * Saves the whole working list, including menus picked earlier and left unchanged, before
     * moving to WeekScreen.
     */
    private void next() {
        DayMenuHelper.saveMenus(this, menus);
        finish();
        startActivity(new Intent(this, WeekScreen.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Row adapter without checkbox or chevron. Every row is painted in the selected colour, and
     * tapping a row loads that menu into the fields for editing.
     */
    private class MyListAdapter extends ListAdapterSuggestion<SelectableDayMenu> {

        public MyListAdapter(List<SelectableDayMenu> mItems, Context context) {
            super(mItems, context, false, false);
        }

        @Override
        protected void setupView(final int position, final View itemView, final CheckBox selectCheckBox) {
            super.setupView(position, itemView, selectCheckBox);
            itemView.setBackgroundColor(getResources().getColor(R.color.blue));
            TextView menuRelation = (TextView) itemView.findViewById(R.id.menu_relation);
            menuRelation.setTextColor(getResources().getColor(R.color.light_blue));
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's menu is fetched by the position it was bound at.
                            // onDoneEditing replaces the adapter after every change, so a fresh
                            // adapter binds the new positions.
                            SelectableDayMenu dayMenu = mItems.get(position);
                            edit(dayMenu);
                        }
                    }
            );
        }
    }

    /**
     * Makes dayMenu the target of the next add/update. The selected flag doubles as an is-existing
     * marker: editing a listed menu switches the button to update, and onDoneEditing will not
     * insert that menu a second time.
     */
    private void edit(SelectableDayMenu dayMenu) {
        editedMenu = dayMenu;
        // a menu that already has a main course is an existing one being edited
        editedMenu.setSelected(dayMenu.getMainCourse() != null);
        AutoCompleteTextView main = (AutoCompleteTextView) findViewById(R.id.main_course);
        AutoCompleteTextView side = (AutoCompleteTextView) findViewById(R.id.side_dish);
        // With no adapter set, the setText calls below cannot trigger autocomplete filtering.
        main.setAdapter(null);
        side.setAdapter(null);
        main.setText(editedMenu.getMainCourse());
        side.setText(editedMenu.getSideDish());
        Button b = (Button) findViewById(R.id.add_button);
        if (editedMenu.getSelected()) {
            b.setText(R.string.update);
        } else {
            b.setText(R.string.add);
        }
        ListView listView = (ListView) findViewById(R.id.listview_edit);
        listView.setSelection(0);
        // The keyboard is forced open only if the main field actually gains focus. Its text is
        // selected, so typing replaces it.
        if (main.requestFocus()) {
            main.selectAll();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
}
