/*
 * Screen for typing a new main course and side dish into the suggestion list. The base class's
 * text fields, autocomplete and key handling feed onDoneEditing, which checks the input, stores it
 * through the database adapter and closes the screen.
 */
package com.dk.vertica.hofretter;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Toast;

/**
 * Adds a new suggestion; RESULT_OK tells the list screen to reload.
 */
public class AddSuggestion extends SuggestionActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		setTitle(getResources().getString(R.string.add_suggestion));

		// The adapter must be open before setAutoComplete, because the drop-down queries run on
		// db; onDestroy closes it.
		db = new DatabaseAdapter(this);
		db.open();

		initControls();
		setAutoComplete();
		setKeyNavigation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.edit_day_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	@Override
	public void onBackPressed() {
		back(RESULT_CANCELED);
	}

	private void back(int resultCode) {
		setResult(resultCode);
		hideKeyboard();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDoneEditing(String mainCourse, String sideDish) {
		// Only the main course must be filled, and a blank side dish is accepted. Duplicates are
		// caught by hasSuggestion, so the same pair is never stored twice.
		if (mainCourse.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.toast_empty_edit), Toast.LENGTH_LONG).show();
		} else if (db.hasSuggestion(mainCourse, sideDish)) {
			Toast.makeText(this, DayMenuHelper.formatMenu(this, mainCourse, sideDish) + " " + getResources().getString(R.string.already_string), Toast.LENGTH_LONG).show();
		} else {
			db.insertSuggestion(mainCourse, sideDish);
			Toast.makeText(this, DayMenuHelper.formatMenu(this, mainCourse, sideDish) + " " + getResources().getString(R.string.added_string), Toast.LENGTH_LONG).show();
			back(RESULT_OK);
		}
	}
}
