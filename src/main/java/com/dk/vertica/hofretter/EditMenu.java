/*
 * Screen for setting the menu of one calendar day. It receives the day as an int extra and a
 * title, pre-fills the text fields with the current menu, and saves through onDoneEditing. That
 * method also adds an unknown pair to the suggestions and recognises typed reset and offset
 * commands. Fixed buttons store marker values, a die button cycles through a pool of candidate
 * menus, and a list screen returns a chosen pair through onActivityResult. The database adapter is
 * opened in onCreate and closed in onDestroy.
 */
package com.dk.vertica.hofretter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class EditMenu extends SuggestionActivityBase {

	private Calendar date;
	private String title;
	/**
	 * The menu now shown in the fields, either pre-filled or rolled by the die. It keeps a
	 * refilled pool from starting with the same menu.
	 */
	private DayMenu lastSuggestedMenu; 
	/**
	 * Pool of menus the die still has to offer. Each roll removes its pick, and the pool is
	 * refilled only when it is empty.
	 */
	private ArrayList<DayMenu> longTimeMemory; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_menu);

		Bundle extras = getIntent().getExtras();
		// The "date" extra is an int day value that CalendarHelper turns back into a Calendar. The
		// extras are required, because getExtras is dereferenced without a check.
		int day = extras.getInt("date");
		date = CalendarHelper.fromDateValue(day);
		title = extras.getString("title");

		db = new DatabaseAdapter(this);
		db.open();

		initControls();

		setTitle();
		setButtons();
		setDefaultDishes();
		setAutoComplete();
		setKeyNavigation();
		// Created empty, so the first die roll loads a pool through loadLongTimeMemory.
		longTimeMemory = new ArrayList<DayMenu>();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Moves focus to the information view, off the text inputs, each time the screen is shown.
		findViewById(R.id.edit_menu_information).requestFocus();
		trackScreen("/edit day");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit_day_menu, menu);	
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true when the base class handled the item or when it was the home button.
		// Otherwise it returns the result of the base call made a second time.
		boolean result = true;
		if(!super.onOptionsItemSelected(item)) {
			if (item.getItemId() == android.R.id.home) {
				back();
			}
			else {
				result = super.onOptionsItemSelected(item);
			}
		}
		return result;
	}

	private void updateMenu(String mainCourse, String sideDish) {
		db.updateDayMenu(mainCourse, sideDish, date);
		Toast.makeText(this, getResources().getString(R.string.toast_menu_changed), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDoneEditing(String mainCourse, String sideDish) {
		// An empty main course is rejected with a toast and nothing is saved. The side dish may be
		// empty.
		if (!mainCourse.equals("")) {
			// Typing "reset data" or "test migration" as the main course, with the fixed side-dish
			// keyword checked here, asks whether to wipe all history and suggestions. Case and
			// surrounding spaces are ignored. "test migration" then also runs testMigrateDataV2.
			if((mainCourse.trim().equalsIgnoreCase("reset data") || mainCourse.trim().equalsIgnoreCase("test migration")) && sideDish.trim().equalsIgnoreCase("vertica"))
			{
				final boolean createMigrationTestData = mainCourse.trim().equalsIgnoreCase("test migration");
				AlertDialog alert = new AlertDialog.Builder(EditMenu.this)
			    .setMessage("Do you want to reset all data?")
			    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
						db.deleteAllHistory();
						db.deleteAllSuggestions();
						if(createMigrationTestData)
						{
							db.testMigrateDataV2();
						}
						Toast.makeText(EditMenu.this, "All data has been reset. The app will restart now.", Toast.LENGTH_LONG).show();
						// Restarts at SplashIntro with FLAG_ACTIVITY_CLEAR_TOP after the wipe, so
						// screens above it do not keep showing deleted data.
						Intent intent = new Intent(getApplicationContext(), SplashIntro.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
			        }
			    })
	            .setNegativeButton("No", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            }).show();
				AlertDialogHelper.styleAlert(alert, getResources());
				return;
			}
			else if(mainCourse.trim().equalsIgnoreCase("offset")) {
				try
				{
					// For "offset", the side dish must be a whole number of days. "offset" with
					// "3" asks to shift every day menu by 3. A zero or a non-number such as "abc"
					// falls through and is saved as an ordinary menu.
					final Integer offset = Integer.parseInt(sideDish.trim());
					if(offset != 0)
					{
						AlertDialog alert = new AlertDialog.Builder(this)
					    .setMessage("Do you want to offset all menus by " + offset.toString() + " days?")
					    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
								db.offsetDayMenus(offset);
								Toast.makeText(EditMenu.this, "All menus have been offset. The app will restart now.", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(getApplicationContext(), SplashIntro.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
					        }
					    })
			            .setNegativeButton("No", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                }
			            }).show();
						AlertDialogHelper.styleAlert(alert, getResources());
						return;
					}
				}
				catch(NumberFormatException nfe){/* do nothing */}
			}		

			DayMenu oldMenu = db.getDayMenu(date);
			String oldMainCourse = oldMenu != null ? oldMenu.getMainCourse() : "";
			String oldSideDish = oldMenu != null ? oldMenu.getSideDish() : "";
			// Compares with the stored menu while ignoring case, so re-entering "pasta" for a
			// stored "Pasta" writes nothing. A day with no menu compares against empty strings.
			if (!mainCourse.equalsIgnoreCase(oldMainCourse) || !sideDish.equalsIgnoreCase(oldSideDish)) {
				// A pair typed for the first time also becomes a suggestion, so the die and the
				// list can offer it later.
				if(!db.hasSuggestion(mainCourse, sideDish))
				{
					Toast.makeText(this, DayMenuHelper.formatMenu(this, mainCourse, sideDish) + " " + getResources().getString(R.string.added_string), Toast.LENGTH_LONG).show();
					db.insertSuggestion(mainCourse, sideDish);
				}
				updateMenu(mainCourse, sideDish);
			}
			// Leaves the screen whether or not anything changed.
			back();
		} else {
			Toast.makeText(this, getResources().getString(R.string.toast_empty_edit), Toast.LENGTH_LONG).show();
		}				
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void setDefaultDishes() {
		DayMenu dayMenu = db.getDayMenu(date);
		String mainCourse = dayMenu == null ? null : dayMenu.getMainCourse();
		String sideDish = dayMenu == null ? null : dayMenu.getSideDish();
		// Pre-fills the fields only for a real menu: no special course on either side and a
		// non-empty main course. lastSuggestedMenu is set only in that case.
		if(!MenuHelper.isSpecialCourse(mainCourse) && !MenuHelper.isSpecialCourse(sideDish) && !MenuHelper.isEmptyCourse(mainCourse)) {
			setMenu(mainCourse, sideDish);
			lastSuggestedMenu = new DayMenu(mainCourse, sideDish);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		db.close();
	}

	private void setTitle()
	{
		setTitle(DayHelper.getDayName(date, getResources()) + " " + getResources().getString(R.string.in_string) + " " + title);
		TextView textViewDayOfWeek = (TextView) findViewById(R.id.edit_day_of_week);
		textViewDayOfWeek.setText(DayHelper.getDayShortName(date, getResources()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		switch (requestCode) {
		// Request code 1 is the SuggestionList launched from the from_list row. Its "main" and
		// "side" extras are saved as this day's menu without the suggestion check in
		// onDoneEditing.
		case 1:
			if (resultCode == RESULT_OK) 
			{
				String mainCourse = data.getStringExtra("main");
				String sideDish = data.getStringExtra("side");
				updateMenu(mainCourse, sideDish);
				back();
			}
			break;
		}
	}

	public void generateRandomSuggestion()
	{
		// Refills the pool if needed, shows a random pick and removes it. Successive rolls
		// therefore go through the whole pool before any menu repeats.
		loadLongTimeMemory();
		lastSuggestedMenu = MenuHelper.getRandomMenu(longTimeMemory);
		setMenu(lastSuggestedMenu.getMainCourse(), lastSuggestedMenu.getSideDish());
		longTimeMemory.remove(lastSuggestedMenu);
	}

	private void loadLongTimeMemory() {
		if(longTimeMemory.size() == 0)
		{
			int number = db.numberOfSuggestions();
			// A pool of 1 to 6 suggestions uses all of them. With 0 or 7 or more, the favourite
			// menus for this date are used. For example, 4 suggestions give all four, and 10 give
			// the favourites.
			if(number  < 7 && number > 0)
			{
				longTimeMemory = db.getAllSuggestions();
			}
			else 
			{
				longTimeMemory = db.getFavouriteMenus(date, false);
			}

			// A pool of one keeps its only menu, even when it was the last one shown.
			if(lastSuggestedMenu != null && longTimeMemory.size() > 1)
			{
				for (DayMenu dayMenu : longTimeMemory) {
					if(dayMenu.getMainCourse().equals(lastSuggestedMenu.getMainCourse()) && dayMenu.getSideDish().equals(lastSuggestedMenu.getSideDish()))
					{
						longTimeMemory.remove(dayMenu);
						// Leaving the loop right after the removal keeps the for-each from
						// iterating on over a list it has just changed.
						break;
					}
				}
			}
		}
	}

	private void back() {
		// Hides the keyboard before finishing, and plays the slide-right transition that matches
		// the slide-left used when this screen was opened.
		hideKeyboard();
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private void setButtons() {
		ImageView die_side = (ImageView) findViewById(R.id.die_side);
		die_side.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Checks the suggestion count first, so an empty table shows a toast and never
				// reaches the random pick.
				if(db.numberOfSuggestions() <= 0)
				{
					Toast.makeText(EditMenu.this, getResources().getString(R.string.toast_empty_list), Toast.LENGTH_LONG).show();
				}
				else
				{
					generateRandomSuggestion();
				}
			}
		});

		Button rester = (Button) findViewById(R.id.rester);
		rester.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The fixed-choice buttons store the same marker text as both main course and side
				// dish, then close the screen.
				updateMenu("rester", "rester");
				back();
			}
		});

		Button spise_ude = (Button) findViewById(R.id.spise_ude);
		spise_ude.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				updateMenu("spiseude", "spiseude");
				back();
			}
		});

		Button takeaway = (Button) findViewById(R.id.takeaway);
		takeaway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				updateMenu("takeaway", "takeaway");
				back();
			}
		});

		Button noOneHome = (Button) findViewById(R.id.no_one_home);
		noOneHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				updateMenu("ingenhjemme", "ingenhjemme");
				back();
			}
		});

		TableLayout from_list = (TableLayout) findViewById(R.id.from_list);
		from_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(EditMenu.this, SuggestionList.class);
				// Request code 1 is matched in onActivityResult, which applies the pair chosen in
				// SuggestionList.
				startActivityForResult(i, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
}
