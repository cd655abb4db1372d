/*
 * Lists every stored suggestion with a checkbox per row for managing the suggestions. Tapping a
 * row opens EditSuggestion, and the add action opens AddSuggestion. Both use request code 1, and a
 * RESULT_OK reloads the list. Checked rows drive the options menu, which shows only delete while
 * any row is checked and only add otherwise. Deleting removes the checked pairs from the database
 * and then animates their rows away, and a dismiss callback takes them out of the adapter.
 */
package com.dk.vertica.hofretter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dk.vertica.hofretter.adapters.ListAdapterSuggestion;
import com.nhaarman.listviewanimations.itemmanipulation.AnimateDismissAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;

import java.util.ArrayList;
import java.util.List;

public class EditSuggestionList extends ChildActivityBase {

	/**
	 * Row models holding each suggestion and its checked state. They are rebuilt on every load, so
	 * selections are cleared after a reload.
	 */
	ArrayList<SelectableDayMenu> listDayMenu;
	private DatabaseAdapter db;
	private AnimateDismissAdapter animateDismissAdapter;
	/**
	 * The options menu, stored by onCreateOptionsMenu. setupMenu and the delete handler rebuild
	 * it, so they depend on it having been stored first.
	 */
	private Menu menu;
	private MyListAdapter mAdapter;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_suggestions_list);
		setTitle(getResources().getString(R.string.action_suggestions));

		db = new DatabaseAdapter(this);
		db.open();
		loadSuggestions();
	}

	private void loadSuggestions() {		
		final TextView txt = (TextView) findViewById(R.id.emptySuggestionList);
		ListView listView = (ListView) findViewById(R.id.listview_edit);

		// With no suggestions, only the empty-list text is shown and the adapter is not rebuilt.
		if(db.numberOfSuggestions() == 0)
		{
			txt.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			txt.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);	
			listDayMenu = new ArrayList<SelectableDayMenu>();
			for (DayMenu dayMenu : db.getAllSuggestions()) {
				listDayMenu.add(new SelectableDayMenu(dayMenu));
			}

			listView.setFastScrollEnabled(true);
			mAdapter = new MyListAdapter(listDayMenu, this);
			// The dismiss adapter wraps the list adapter, so rows can animate out before
			// MyOnDismissCallback removes them.
			animateDismissAdapter = new AnimateDismissAdapter(mAdapter, new MyOnDismissCallback());
			animateDismissAdapter.setAbsListView(listView);
			listView.setAdapter(animateDismissAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		this.menu = menu;
		getMenuInflater().inflate(R.menu.edit_menu, menu);
		// Nothing is checked yet, so the menu starts with only the add action.
		menu.removeItem(R.id.action_delete);
		return true;
	}

	private class MyListAdapter extends ListAdapterSuggestion<SelectableDayMenu>
	{
		public MyListAdapter(List<SelectableDayMenu> items, Context context) {
			super(items, context, true, true);
		}
		
		private void setBackgroundColor(View itemView, SelectableDayMenu item) {
			if(item.getSelected())
			{
				itemView.setBackgroundColor(getResources().getColor(R.color.green_intro));
			}
			else
			{
				itemView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		@Override
		protected void setupView(final int position, final View itemView, final CheckBox selectCheckBox) {
			super.setupView(position, itemView, selectCheckBox);
			SelectableDayMenu item = mItems.get(position);
			// Sets the checkbox and the background from the model on every bind, so a reused row
			// view does not show the state of the row it held before.
			selectCheckBox.setChecked(item.getSelected());
			setBackgroundColor(itemView, item);
			
			selectCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SelectableDayMenu listItem = mItems.get(position);
					// Copies the checkbox state into the model and rebuilds the menu, so delete
					// appears as soon as the first row is checked.
					listItem.setSelected(selectCheckBox.isChecked());
					setBackgroundColor(itemView, listItem);
					setupMenu();							
				}
			});

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editItem(position);				
				}
			});
		}
	}

	private class MyOnDismissCallback implements OnDismissCallback {
		@Override
		public void onDismiss(final AbsListView listView, final int[] reverseSortedPositions) {
			// Positions arrive highest first, so each removal leaves the lower positions still to
			// remove unchanged. For {4, 1}, removing 4 and then 1 hits the right rows, while
			// removing 1 first would move the old row 4 to index 3.
			for (int position : reverseSortedPositions) {
				mAdapter.remove(position);
			}
		}
	}

	private void editItem(int position)
	{
		Intent i = new Intent(EditSuggestionList.this, EditSuggestion.class);
		// Passes the pair as it was before editing, which EditSuggestion uses to find the row to
		// update.
		i.putExtra("main", listDayMenu.get(position).getMainCourse());
		i.putExtra("side", listDayMenu.get(position).getSideDish());

		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		if (id == R.id.action_add) {
			Intent i = new Intent(EditSuggestionList.this, AddSuggestion.class);
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		else if (id == R.id.action_delete) {		
			AlertDialog alert = new AlertDialog.Builder(this)
			.setMessage(getResources().getString(R.string.alert_message_deletecourses))
			.setPositiveButton(getResources().getString(R.string.alert_message_delete), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Collects the list positions of the checked rows and deletes each pair from
					// the database right away. The rows leave the adapter only after the
					// animation.
					ArrayList<Integer> list = new ArrayList<Integer>();

					for (SelectableDayMenu menu : listDayMenu) {
						if(menu.getSelected()) {
							list.add(listDayMenu.indexOf(menu));
							db.deleteSuggestion(menu.getMainCourse(), menu.getSideDish());	
						}
					}

					animateDismissAdapter.animateDismiss(list); //the dismiss callback removes the items from the adapter
					// After the loop, menu refers to the options-menu field again, not the loop
					// variable. The menu is reset to show only add, since the checked rows are
					// gone.
					menu.clear();
					getMenuInflater().inflate(R.menu.edit_menu, menu);
					menu.removeItem(R.id.action_delete);		
					if(db.numberOfSuggestions() == 0)	{
						final TextView txt = (TextView) findViewById(R.id.emptySuggestionList);
						ListView listView = (ListView) findViewById(R.id.listview_edit);

						txt.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			})
			.setNegativeButton(getResources().getString(R.string.alert_message_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
			AlertDialogHelper.styleAlert(alert, getResources());
		}
		else if (item.getItemId() == android.R.id.home) {
			// Home closes the screen without a transition and without setting a result.
			finish();
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) 
			{
				loadSuggestions();
				setupMenu();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDestroy()	{
		super.onDestroy();
		db.close();
	}

	private void setupMenu()
	{		
		// With 1 or more rows checked, add is removed and delete is kept. With 0 checked, delete
		// is removed. For example, checking 2 rows shows delete only.
		int number = SelectableDayMenu.countSelected(listDayMenu);
		menu.clear();
		getMenuInflater().inflate(R.menu.edit_menu, menu);
		
		if(number >= 1) {
			menu.removeItem(R.id.action_add);
		} else {
			menu.removeItem(R.id.action_delete);					
		}
	}


}
