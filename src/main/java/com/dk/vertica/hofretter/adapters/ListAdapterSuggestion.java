/*
 * Renders DayMenu items as suggestion rows inflated from suggestion_list_item, showing the main
 * course and, when there is one, the side dish with its relation view. Two flags fixed at
 * construction decide whether the selection checkbox and the edit chevron appear, the same way for
 * every row. getView ends by calling setupView, so subclasses can bind per-row state and listeners
 * after the shared layout work is done.
 */
package com.dk.vertica.hofretter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dk.vertica.hofretter.DayMenu;
import com.dk.vertica.hofretter.R;
import com.nhaarman.listviewanimations.ArrayAdapter;

import java.util.List;

public class ListAdapterSuggestion<T extends DayMenu> extends ArrayAdapter<T> {
    private Context context;
    private boolean showItemEditChevron;
    private boolean showSelectCheckBox;

    public ListAdapterSuggestion(List<T> mItems, Context context, boolean showSelectCheckBox,
                                 boolean showItemEditChevron) {
        super(mItems);
        this.context = context;
        this.showItemEditChevron = showItemEditChevron;
        this.showSelectCheckBox = showSelectCheckBox;
    }

    /**
     * Recycled rows keep whatever visibility the previous item left, so each branch below sets
     * visibility both ways instead of only hiding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.suggestion_list_item, parent, false);
        }
        final DayMenu dayMenu = getItem(position);

        TextView main = (TextView) v.findViewById(R.id.main_course_name);
        TextView side = (TextView) v.findViewById(R.id.side_dish_name);
        View relation = v.findViewById(R.id.menu_relation);
        main.setText(dayMenu.getMainCourse());
        String sideText = dayMenu.getSideDish();
        // An empty side dish hides both the side text and the relation view, so the row shows only
        // the main course.
        if (sideText.isEmpty()) {
            side.setVisibility(View.GONE);
            relation.setVisibility(View.GONE);
        } else {
            side.setText(sideText);
            side.setVisibility(View.VISIBLE);
            relation.setVisibility(View.VISIBLE);
        }
        CheckBox selected = (CheckBox) v.findViewById(R.id.item_selected);
        if (!showSelectCheckBox) {
            selected.setVisibility(View.GONE);
        } else {
            selected.setVisibility(View.VISIBLE);
        }
        LinearLayout itemEdit = (LinearLayout) v.findViewById(R.id.item_edit);
        if (!showItemEditChevron) {
            itemEdit.setVisibility(View.GONE);
        } else {
            itemEdit.setVisibility(View.VISIBLE);
        }
        setupView(position, v, selected);
        return v;
    }

    /**
     * Hook that does nothing here; subclasses get the row and its checkbox after all visibility
     * has been set.
     */
    protected void setupView(int position, View itemView, CheckBox selectCheckBox) {
    }


}
