/*
 * First picking step of the start guide. It shows every default menu as a selectable row, merges
 * back any selection that OwnMenus returned, and keeps a footer counting the chosen courses.
 * Selection state lives in the SelectableDayMenu objects of menus. Row clicks and checkbox clicks
 * both flip that flag, and onSelectedChanged then refreshes the footer and the row colour. The
 * next-step button hands only the selected menus to OwnMenus, while the skip link saves them
 * directly and opens WeekScreen.
 */
package com.dk.vertica.hofretter.startguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.vertica.hofretter.ChildActivityBase;
import com.dk.vertica.hofretter.DayMenu;
import com.dk.vertica.hofretter.DayMenuByCourseComparator;
import com.dk.vertica.hofretter.DayMenuHelper;
import com.dk.vertica.hofretter.R;
import com.dk.vertica.hofretter.SelectableDayMenu;
import com.dk.vertica.hofretter.WeekScreen;
import com.dk.vertica.hofretter.adapters.ListAdapterSuggestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PickMenus extends ChildActivityBase {
    /**
     * All rows shown: the defaults plus any own menus that came back from OwnMenus. The selected
     * flag on each item is the only record of the user's choice.
     */
    private ArrayList<SelectableDayMenu> menus;
    private MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_guide_pick_menus);
        setTitle(getResources().getString(R.string.start_guide_pick_menus_title));
        List<DayMenu> loadedMenus = DayMenuHelper.getDefaultMenus(this);
        menus = new ArrayList<SelectableDayMenu>();
        // Stays null when no "menus" extra arrived, as on entry from Intro; the loop below then
        // marks nothing as selected.
        ArrayList<SelectableDayMenu> selectedMenus = null;
        // we should know which menus have been selected when pressing back on OwnMenus
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("menus")) {
            selectedMenus = (ArrayList<SelectableDayMenu>) extras.get("menus");
        }
        for (DayMenu menu : loadedMenus) {
            SelectableDayMenu selectableDayMenu = new SelectableDayMenu(menu);
            // if the menu in loadedMenus is also contained in the menus from OwnMenus...
            if (selectedMenus != null && selectedMenus.indexOf(selectableDayMenu) >= 0) {
                selectableDayMenu.setSelected(true);
                // (and then remove the duplicate menu)
                selectedMenus.remove(selectedMenus.indexOf(selectableDayMenu));
            }
            menus.add(selectableDayMenu);
        }
        // the selectedMenus list now only contains non-default menus
        if (selectedMenus != null && !selectedMenus.isEmpty()) {
            for (SelectableDayMenu selectableDayMenu : selectedMenus) {
                selectableDayMenu.setSelected(true);
            }
            menus.addAll(selectedMenus);
        }
        Collections.sort(menus, new DayMenuByCourseComparator());
        adapter = new MyListAdapter(menus, PickMenus.this);
        ListView listView = (ListView) findViewById(R.id.listview_edit);
        listView.setFastScrollEnabled(true);
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.start_guide_pick_menus_header, listView, false));
        listView.addFooterView(LayoutInflater.from(this).inflate(R.layout.start_guide_pick_menus_footer, listView, false));
        listView.setAdapter(adapter);
        // The first footer text reflects any selections restored from OwnMenus.
        setFooterText();
        setButtons();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Returns to Intro and drops the current picks; unlike OwnMenus.back(), nothing is passed
     * along.
     */
    private void back() {
        finish();
        startActivity(new Intent(this, Intro.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Filters in list order, which after the sort in onCreate is the comparator's order.
     */
    private ArrayList<SelectableDayMenu> getSelectedDayMenus() {
        ArrayList<SelectableDayMenu> selectedDayMenus = new ArrayList<SelectableDayMenu>();
        for (SelectableDayMenu dayMenu : menus) {
            if (dayMenu.getSelected()) {
                selectedDayMenus.add(dayMenu);
            }
        }
        return selectedDayMenus;
    }

    private void setButtons() {
        Button nextStep = (Button) findViewById(R.id.next_step_button);
        nextStep.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<SelectableDayMenu> selectedDayMenus = getSelectedDayMenus();
                    Intent i = new Intent(PickMenus.this, OwnMenus.class);
                    // OwnMenus continues with the selected menus
                    i.putExtra("menus", selectedDayMenus);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            }
        );
        TextView skipToWeekScreen = (TextView) findViewById(R.id.start_guide_pick_menus_skip_own_menus);
        skipToWeekScreen.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // Saves only the checked menus, including own menus from OwnMenus that are
                    // still selected.
                    ArrayList<SelectableDayMenu> selectedMenus = getSelectedDayMenus();
                    DayMenuHelper.saveMenus(context, selectedMenus);
                    Intent i = new Intent(PickMenus.this, WeekScreen.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            }
        );
    }

    /**
     * Rows with a checkbox and no chevron. Both the checkbox and the whole row toggle the menu's
     * selected flag.
     */
    private class MyListAdapter extends ListAdapterSuggestion<SelectableDayMenu> {

        public MyListAdapter(List<SelectableDayMenu> mItems, Context context) {
            super(mItems, context, true, false);
        }

        @Override
        protected void setupView(final int position, final View itemView, final CheckBox selectCheckBox) {
            super.setupView(position, itemView, selectCheckBox);
            // Binding copies the model flag into the recycled checkbox, so a reused row never
            // shows the previous item's state.
            final SelectableDayMenu dayMenu = mItems.get(position);
            selectCheckBox.setChecked(dayMenu.getSelected());
            selectCheckBox.setTag(position);
            setBackgroundColor(itemView, dayMenu);
            selectCheckBox.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkbox has already toggled itself when this runs, so its
                            // checked state is copied to the model. The row view for recolouring
                            // is reached as the checkbox's grandparent.
                            dayMenu.setSelected(selectCheckBox.isChecked());
                            onSelectedChanged((View) v.getParent().getParent(), dayMenu);
                        }
                    }
            );
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap on the row body does not toggle the checkbox, so the model and
                            // the checkbox are flipped separately and must stay in step.
                            dayMenu.toggleSelected();
                            selectCheckBox.toggle();
                            onSelectedChanged(v, dayMenu);
                        }
                    }
            );
        }

    }

    private void onSelectedChanged(View itemView, SelectableDayMenu dayMenu) {
        setFooterText();
        setBackgroundColor(itemView, dayMenu);
    }

    private void setFooterText() {
        int selectedMenusCount = SelectableDayMenu.countSelected(menus);
        TextView tv = (TextView) findViewById(R.id.start_guide_pick_menu_count_courses);
        // Example: 0 uses the no-courses text, 1 the one-course text, and 7 the count text with 7
        // formatted in. The second footer text switches to the enough-courses message from 10
        // selected upward.
        if (selectedMenusCount == 0) {
            tv.setText(String.format(getString(R.string.start_guide_pick_menus_footer_text_no_courses), selectedMenusCount));
        } else if (selectedMenusCount == 1) {
            tv.setText(String.format(getString(R.string.start_guide_pick_menus_footer_text_one_course), selectedMenusCount));
        } else {
            tv.setText(String.format(getString(R.string.start_guide_pick_menus_footer_text_count_courses), selectedMenusCount));
        }
        tv = (TextView) findViewById(R.id.start_guide_pick_menus_footer_text);
        if (selectedMenusCount >= 10) {
            tv.setText(getString(R.string.start_guide_pick_menus_footer_text_enough_courses));
        } else {
            tv.setText(getString(R.string.start_guide_pick_menus_footer_text_not_enough_courses));
        }
    }

    /**
     * Selected rows are blue and unselected rows dark blue. The relation text is always light
     * blue, matching the rows in OwnMenus.
     */
    private void setBackgroundColor(View itemView, SelectableDayMenu dayMenu) {
        if (dayMenu.getSelected()) {
            itemView.setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            itemView.setBackgroundColor(getResources().getColor(R.color.dark_blue));
        }
        TextView menuRelation = (TextView) itemView.findViewById(R.id.menu_relation);
        menuRelation.setTextColor(getResources().getColor(R.color.light_blue));
    }
}
