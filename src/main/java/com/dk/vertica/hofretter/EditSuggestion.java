/*
 * Screen for editing one existing suggestion. The original main course and side dish come in as
 * extras and are kept, because updateSuggestion needs the old pair to find the row it replaces.
 * Saving returns RESULT_OK so the calling list reloads, and leaving by back returns
 * RESULT_CANCELED.
 */
package com.dk.vertica.hofretter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class EditSuggestion extends SuggestionActivityBase {

	/**
	 * The pair as it was when the screen opened. It stays fixed while the user edits the fields.
	 */
	private String mainBefore;
	private String sideBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		setTitle(getResources().getString(R.string.edit_suggestion));

		db = new DatabaseAdapter(this);
		db.open();

		Bundle extras = getIntent().getExtras();

		mainBefore = extras.getString("main");
		sideBefore = extras.getString("side");

		initControls();

		setMenu(mainBefore, sideBefore);
		setAutoComplete();
		setKeyNavigation();
		// Selects the whole main-course text, so typing replaces it at once.
		main.selectAll();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		trackScreen("/open edit single suggestion");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_day_menu, menu);	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(!super.onOptionsItemSelected(item)) {
			if (item.getItemId() == android.R.id.home) {
				back();
			}
			else {
				result = super.onOptionsItemSelected(item);
			}
		}
		// Returns true when the base class handled the item or when it was the home button.
		// Otherwise it returns the base call made a second time.
		return result;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		db.close();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// RESULT_CANCELED tells the caller nothing changed, so it skips reloading its list.
		setResult(RESULT_CANCELED);
		finish();
		hideKeyboard();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDoneEditing(String mainCourse, String sideDish) {
		if(!mainCourse.isEmpty())
		{
			// Only an unchanged pair that is still stored gets the "already" toast. The comparison
			// is case-sensitive, so changing only the letter case still goes through
			// updateSuggestion.
			if(db.hasSuggestion(mainCourse, sideDish) && mainCourse.equals(mainBefore) 
					&& sideDish.equals(sideBefore))
			{
				Toast.makeText(this, DayMenuHelper.formatMenu(this, mainCourse, sideDish) + " " + getResources().getString(R.string.already_string), Toast.LENGTH_LONG).show();
			}
			else
			{
				db.updateSuggestion(mainBefore, sideBefore, mainCourse, sideDish);
				Toast.makeText(this, DayMenuHelper.formatMenu(this, mainCourse, sideDish) + " " + getResources().getString(R.string.changed_string), Toast.LENGTH_LONG).show();
				// RESULT_OK makes EditSuggestionList reload from the database.
				setResult(RESULT_OK);
				hideKeyboard();
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.toast_empty_edit), Toast.LENGTH_LONG).show();
		}
	}


}
