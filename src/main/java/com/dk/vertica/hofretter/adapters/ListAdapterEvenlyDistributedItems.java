package com.dk.vertica.hofretter.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Base adapter for list rows that can stretch each row so the rows together fill the whole
 * ListView height instead of leaving empty space below them.
 */
public abstract class ListAdapterEvenlyDistributedItems<T> extends ArrayAdapter<T> {

    public ListAdapterEvenlyDistributedItems(
            Context context, int resource) {
        super(context, resource);
    }

    public ListAdapterEvenlyDistributedItems(
            Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public ListAdapterEvenlyDistributedItems(
            Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    public ListAdapterEvenlyDistributedItems(
            Context context, int resource, int textViewResourceId, T[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public ListAdapterEvenlyDistributedItems(
            Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    public ListAdapterEvenlyDistributedItems(
            Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Call from getView after the cell has been measured, since it reads measured heights; parent
     * must be a ListView or the cast throws. With zero items the count gives zero cells and the
     * division would fail, so it is only meaningful while getCount() > 0.
     */
    protected void distributeItemsEvenly(ViewGroup parent, View listViewCell, int position) {
        final ListView listView = (ListView) parent;
        // get list view height
        int listViewHeight = listView.getMeasuredHeight();
        // get number of items that should be drawn
        int itemCount = getCount();
        // get height of a single item
        int itemHeight = listViewCell.getMeasuredHeight();
        // get divider height
        int dividerHeight = listView.getDividerHeight();
        // calculate item height by removing all divider space
        int allDividersHeight = (itemCount - 1) * dividerHeight;
        // Example: height 1000, 4 items, divider 2 leaves 1000 - 3*2 = 994 pixels for the rows.
        int allItemsHeight = listViewHeight - allDividersHeight;
        // if the items already fill the available height, they are drawn regularly
        int preliminaryTotalItemHeight = itemCount * itemHeight;
        // Uses the height of this one cell as representative of all cells, so rows of differing
        // heights are only approximated.
        boolean redistributeCells = preliminaryTotalItemHeight < allItemsHeight;
        // otherwise stretch all items evenly over the available height
        if (redistributeCells) {
            int correctItemHeight = allItemsHeight / itemCount;
            // the pixels left over by the division above
            int rest = allItemsHeight % itemCount;
            // spread the leftover pixels over the first items
            if (rest > position) {
                correctItemHeight++;
            }
            // Only a minimum is set, so a cell whose content is taller keeps its own height.
            listViewCell.setMinimumHeight(correctItemHeight);
        }
    }

}
