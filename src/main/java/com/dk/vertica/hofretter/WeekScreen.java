/*
 * Shows one week of meal plans, lets the user step between weeks, fill an empty week with random
 * favourites or blank days, reorder days by dragging and share the plan as text. onCreate fixes
 * weekStart to the latest configured start day on or before today and opens the database; onResume
 * and changeWeek then refresh the views in a fixed order: setWeekText, showDiceOrMenu, setButtons.
 * The flag show_die, set by showDiceOrMenu or createWeek, decides which buttons and menu items
 * appear. Dragging swaps rows in memory through MyListAdapter, and drop writes the move to the
 * database and reloads the list.
 */
package com.dk.vertica.hofretter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dk.vertica.hofretter.adapters.ListAdapterEvenlyDistributedItems;
import com.dk.vertica.hofretter.widgets.DragReorderListView;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.hockeyapp.android.CrashManager;

public class WeekScreen extends ActivityBase {

   /**
    * Preference file and key holding the chosen start day of the week; DEFAULT_START is used when
    * nothing has been saved yet.
    */
   public static final String PrefStartOfWeek = "startKey", MyPREFERENCES = "MyPrefs";
   public static final int DEFAULT_START = 1;
   private DatabaseAdapter db;
   /**
    * First day of the shown week. Days i = 0..6 of the shown menu are stored under weekStart plus
    * i days.
    */
   private Calendar weekStart;
   private DragReorderListView weekMenuListView;
   private ArrayList<DayMenu> weekMenus;
   private ArrayList<Calendar> weekDates;
   /**
    * Counters whose difference gives how many weeks the shown week lies from the current week;
    * only that difference is used to pick labels and menu visibility.
    */
   private int activeWeekNumber = 0, currentWeekNumber = 0;
   private Menu menu;
   private CustomShareActionProvider shareActionProvider;
   private String title;
   private DrawerLayout drawer;
   /**
    * True while the shown week has no stored menu and the die layout is shown instead of the list.
    */
   private boolean show_die;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.week_screen);
      this.setTitle("");

      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      db = new DatabaseAdapter(this);
      db.open();

      weekMenuListView = (DragReorderListView) this.findViewById(R.id.week_menu);
      weekMenuListView.setDivider(null);

      weekMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            DayMenu menu = weekMenus.get(position);

            Intent i = new Intent(WeekScreen.this, EditMenu.class);
            i.putExtra("date", CalendarHelper.toDateValue(menu.getDate()));
            i.putExtra("title", title);
            startActivity(i);
            WeekScreen.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
         }
      });

      SharedPreferences sp = getSharedPreferences(WeekScreen.MyPREFERENCES,
         Context.MODE_PRIVATE);
      // With no saved value this yields DEFAULT_START, so the start day read is 1 and the value
      // set below is 2, Calendar.MONDAY.
      int given_start = sp.getInt(WeekScreen.PrefStartOfWeek, WeekScreen.DEFAULT_START);

      // Forces week to give the current week despite issues with first day of week & weeknumbers
      weekStart = CalendarHelper.getToday();
      // The value set below is given_start + 1, so a start day equal to DayHelper.SONDAG is mapped
      // to 0 so that it becomes 1, Calendar.SUNDAY.
      if (given_start == DayHelper.SONDAG) {
         given_start = 0;
      }
      // Setting DAY_OF_WEEK moves within the calendar's own week, which can land after today;
      // stepping back 7 days then keeps weekStart on or before today. Example: today Wednesday,
      // start Thursday, so the set lands on the coming Thursday and becomes last Thursday.
      weekStart.set(Calendar.DAY_OF_WEEK, given_start + 1);
      if (weekStart.after(CalendarHelper.getToday())) {
         weekStart.add(Calendar.DAY_OF_MONTH, -7);
      }

      currentWeekNumber = weekStart.get(Calendar.WEEK_OF_YEAR);

      // Week number is calculated with a firstday of week assumption. Since week start day is assumed to be
      // the given start day in weekStart, this is off by one, just in case the calendar default is first day of week.
      if (given_start + 1 < weekStart.getFirstDayOfWeek() || given_start + 1 > weekStart.getFirstDayOfWeek() + 3) {
         currentWeekNumber += 1;
      }
      activeWeekNumber = currentWeekNumber;

      // Navigation Drawer
      drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

      NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
      // Drawer items reuse the options-menu ids, so a tap closes the drawer and is routed through
      // handleOptionsItemSelected.
      navigationView.setNavigationItemSelectedListener(
         new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
               drawer.closeDrawers();
               handleOptionsItemSelected(menuItem.getItemId());
               return true;
            }
         });
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The adapter opened in onCreate is closed only here, so every database call in this class
      // must happen between the two.
      db.close();
   }

   @Override
   protected void onResume() {
      super.onResume();

      // Order matters: showDiceOrMenu sets show_die and weekMenus, which setButtons and
      // setShareIntent then read.
      setWeekText();
      showDiceOrMenu();
      setButtons();

      // Runs the crash reporting library's check each time the screen returns to the foreground.
      CrashManager.execute(this, null);
   }

   public void setButtons() {
      ImageView next = (ImageView) this.findViewById(R.id.next_week_button);
      ImageView previous = (ImageView) this.findViewById(R.id.previous_week_button);

      // Does nothing until onCreateOptionsMenu has stored the menu; that method repeats the call.
      setupMenu();

      ImageView dieImg = (ImageView) this.findViewById(R.id.die_img);
      dieImg.setOnClickListener(animateDie);

      TextView emptyWeekText = (TextView) this.findViewById(R.id.add_empty_week);
      emptyWeekText.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            createWeek(false);
         }
      });

      // Going back is offered for a future week, or when the week before already has a stored
      // menu, so the user cannot page into empty past weeks.
      boolean visibilityPreviousButton = CalendarHelper.getToday().before(weekStart) ||
         db.hasWeekMenu(CalendarHelper.addDays(weekStart, -7));
      // Going forward is hidden while the shown week is still empty.
      boolean visibilityNextButton = !show_die;

      previous.setVisibility(visibilityPreviousButton ? View.VISIBLE : View.INVISIBLE);
      next.setVisibility(visibilityNextButton ? View.VISIBLE : View.INVISIBLE);

      previous.setOnClickListener(new View.OnClickListener() {

         public void onClick(View v) {
            changeWeek(false);
         }
      });

      next.setOnClickListener(new View.OnClickListener() {

         public void onClick(View v) {
            changeWeek(true);
         }
      });
      // Only builds the share text once both the share provider and weekMenus exist.
      setShareIntent();
   }

   /**
    * The share provider is fetched from the menu once and kept. Share and die are shown only for
    * the current or a later week that already has a menu.
    */
   private void setupMenu() {
      if (menu != null) {
         MenuItem share_item = menu.findItem(R.id.action_share);
         MenuItem die_item = menu.findItem(R.id.action_die);

         if (shareActionProvider == null) {
            shareActionProvider = (CustomShareActionProvider) MenuItemCompat.getActionProvider(share_item);
         }

         if (activeWeekNumber >= currentWeekNumber && !show_die) {
            share_item.setVisible(true);
            die_item.setVisible(true);
         } else {
            share_item.setVisible(false);
            die_item.setVisible(false);
         }
      }
   }

   private void changeWeek(boolean forward) {
      // weekStart moves by whole weeks, so it keeps the configured start day.
      weekStart = CalendarHelper.addDays(weekStart, (forward) ? 7 : -7);
      // The counted number only tells how far the shown week lies from the current one; the
      // number shown and shared is read from weekStart by getWeekNumber.
      activeWeekNumber += forward ? 1 : -1;
      setWeekText();
      showDiceOrMenu();
      setButtons();
   }

   /**
    * The calendar week that holds the shown week's fourth day, so it stays right across new year.
    */
   private int getWeekNumber() {
      // Example: with a Saturday start the fourth day is the Tuesday, whose calendar week is
      // returned.
      return CalendarHelper.addDays(weekStart, 3).get(Calendar.WEEK_OF_YEAR);
   }


   @Override
   public boolean onCreateOptionsMenu(Menu menu) {

      // The menu can be created after onResume has run, so the visibility and share text set there
      // are applied again here.
      this.menu = menu;
      getMenuInflater().inflate(R.menu.main_menu, menu);

      setupMenu();
      setShareIntent();

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // Ids not handled below return false and fall through to the framework's default handling.
      return handleOptionsItemSelected(id) ? true : super.onOptionsItemSelected(item);
   }

   private boolean handleOptionsItemSelected(int id) {
      boolean result = true;
      if (id == android.R.id.home) {
         drawer.openDrawer(Gravity.START);
      } else if (id == R.id.action_suggestions) {
         Intent ii = new Intent(this, EditSuggestionList.class);
         startActivity(ii);
      } else if (id == R.id.action_uge_starter) {
         Intent ii = new Intent(this, ChooseStartOfWeek.class);
         startActivity(ii);
         // This screen is finished so that it is created anew, and reads the start-day preference
         // again, after the choice is made.
         finish();
      } else if (id == R.id.action_feedback) {
         Intent ii = new Intent(this, Feedback.class);
         startActivity(ii);
      } else if (id == R.id.action_die) {
         // Asks whether to overwrite the shown week with a random menu or with empty days; cancel
         // does nothing.
         AlertDialog alert = new AlertDialog.Builder(this)
            .setMessage(getResources().getString(R.string.alert_message_changeweek))
            .setPositiveButton(getResources().getString(R.string.alert_message_randomweek), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  updateCurrentWeekMenu(true);
               }
            }).setNegativeButton(getResources().getString(R.string.alert_message_emptyweek), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  updateCurrentWeekMenu(false);
               }
            }).setNeutralButton(getResources().getString(R.string.alert_message_cancel), new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
               }
            })
            .show();

         // Styling is applied after show(), once the dialog exists.
         AlertDialogHelper.styleAlert(alert, getResources());
      } else {
         result = false;
      }

      return result;
   }

   private void updateCurrentWeekMenu(boolean randomMenu) {
      // Overwrites all seven days, reloads the list with animation and refreshes buttons and share
      // text.
      changeWeekMenu(randomMenu);
      setAdapter(true);
      setButtons();
   }

   /**
    * Chooses between the die layout and the list by whether the database has a menu for weekStart,
    * and records the choice in show_die.
    */
   private void showDiceOrMenu() {
      View die = this.findViewById(R.id.die_layout);
      if (!db.hasWeekMenu(weekStart)) {
         weekMenuListView.setVisibility(View.GONE);
         die.setVisibility(View.VISIBLE);
         show_die = true;
      } else {
         die.setVisibility(View.GONE);
         // A week already stored is loaded without the swing-in animation; only freshly created
         // weeks animate.
         setAdapter(false);
         weekMenuListView.setVisibility(View.VISIBLE);
         show_die = false;
      }
   }

   /**
    * Spins the die image and fills the week with random favourites once the spin ends; the image
    * stops taking clicks from the start of the spin.
    */
   View.OnClickListener animateDie = new View.OnClickListener() {
      public void onClick(View v) {
         final ImageView i = (ImageView) findViewById(R.id.die_img);
         final Animation a = AnimationUtils.loadAnimation(WeekScreen.this, R.anim.rotate);

         i.startAnimation(a);
         a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
               i.setClickable(false);
            }

            public void onAnimationEnd(Animation animation) {
               createWeek(true);
            }

            public void onAnimationRepeat(Animation animation) {
            }
         });
      }
   };

   @Override
   public void onBackPressed() {
      if (drawer.isDrawerOpen(Gravity.START)) {
         drawer.closeDrawers();
      } else {
         super.onBackPressed();
      }
   }

   /**
    * Labels the week relative to the current one, adding the calendar week number, and stores a
    * matching title that is passed to EditMenu when a day is tapped. Example: one week back gives
    * the previous-week text plus the number in parentheses.
    */
   public void setWeekText() {
      TextView t = (TextView) this.findViewById(R.id.week);
      if (activeWeekNumber == currentWeekNumber) {
         t.setText(getResources().getString(R.string.this_week) + " (" + getWeekNumber() + ")");
         title = getResources().getString(R.string.this_week);
      } else if (activeWeekNumber == (currentWeekNumber - 1)) {
         t.setText(getResources().getString(R.string.previous_week) + " (" + getWeekNumber() + ")");
         title = getResources().getString(R.string.previous_week);
      } else if (activeWeekNumber == (currentWeekNumber + 1)) {
         t.setText(getResources().getString(R.string.next_week) + " (" + getWeekNumber() + ")");
         title = getResources().getString(R.string.next_week);
      } else {
         t.setText(getResources().getString(R.string.week) + " " + getWeekNumber());
         title = getResources().getString(R.string.week) + " " + getWeekNumber();
      }
   }

   private void setAdapter(boolean shouldAnimate) {
      // weekMenus is the same list the adapter edits during a drag, so setShareIntent sees
      // reordered rows.
      weekMenus = db.getWeekMenu(this.weekStart);

      // Dates are copied out before any drag, because drag swaps the dates inside the DayMenu
      // objects; drop needs the dates as loaded to tell the database which days to move.
      weekDates = new ArrayList<>();

      for (DayMenu weekMenu: weekMenus) {
         weekDates.add(weekMenu.getDate());
      }

      MyListAdapter adapter = new MyListAdapter(this, R.layout.week_day, weekMenus, this);

      SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(adapter);
      // The animation wrapper needs the list view to run its swing-in animation.
      animAdapter.setAbsListView(weekMenuListView);

      animAdapter.setShouldAnimate(shouldAnimate);

      weekMenuListView.setAdapter(animAdapter);

      weekMenuListView.setDropListener(adapter);
      weekMenuListView.setDragListener(adapter);
      weekMenuListView.setModifyDraggedItemListener(adapter);

      // Drags start only from the view with id reorder inside each row.
      weekMenuListView.setHandle(R.id.reorder);
   }

   /**
    * Fills the empty shown week, either randomly or with blanks, then shows the list in place of
    * the die without asking the database again.
    */
   private void createWeek(boolean randomMenu) {
      changeWeekMenu(randomMenu);

      setAdapter(true);

      this.findViewById(R.id.die_layout).setVisibility(View.GONE);
      weekMenuListView.setVisibility(View.VISIBLE);
      show_die = false;
      setButtons();
   }

   public void changeWeekMenu(boolean isRandom) {
      // getMenu always returns seven entries, so index i matches day i after weekStart.
      ArrayList<DayMenu> weekMenu = getMenu(isRandom);

      for (int i = 0; i < 7; i++) {
         db.updateDayMenu(weekMenu.get(i).getMainCourse(), weekMenu.get(i).getSideDish(),
            CalendarHelper.addDays(weekStart, i));
      }
   }

   private ArrayList<DayMenu> getMenu(boolean isRandom) {
      ArrayList<DayMenu> weekMenu = new ArrayList<DayMenu>();

      // Without any suggestions a random menu is not attempted and the week is filled with blank
      // days.
      if (isRandom && db.numberOfSuggestions() != 0) {

         weekMenu = getRandomMenu();
      } else {
         for (int i = 0; i < 7; i++) {
            // A blank day holds a single space for both dishes; the share text treats it as empty
            // through trim().
            weekMenu.add(new DayMenu(" ", " "));
         }
      }

      return weekMenu;
   }

   /**
    * Picks up to seven favourites without repeating a main course. Example: three favourites with
    * distinct main courses fill days 0 to 2, and days 3 to 6 become blank.
    */
   public ArrayList<DayMenu> getRandomMenu() {

      ArrayList<DayMenu> favMenus = db.getFavouriteMenus(weekStart, true);
      ArrayList<DayMenu> weekMenu = new ArrayList<DayMenu>();

      for (int i = 0; i < 7; i++) {
         if (favMenus.size() > 0) {
            DayMenu menu = MenuHelper.getRandomMenu(favMenus);
            weekMenu.add(menu);

            ArrayList<DayMenu> toBeRemoved = new ArrayList<DayMenu>();
            // Finder de lignende hovedretter og putter dem ind i listen "toBeRemoved"
            for (int j = 0; j < favMenus.size(); j++) {
               // The comparison ignores case, so two entries whose main courses differ only in
               // letter case count as the same dish and leave the pool together.
               if (favMenus.get(j).getMainCourse().equalsIgnoreCase(menu.getMainCourse())) {
                  toBeRemoved.add(favMenus.get(j));
               }
            }

            // Fjerner de fundne items (toBeRemoved)
            favMenus.removeAll(toBeRemoved);

         } else {
            weekMenu.add(new DayMenu(" ", " "));
         }
      }

      return weekMenu;
   }

   private void setShareIntent() {
      // Nothing is built for an empty week, leaving any earlier share intent in place.
      if (shareActionProvider != null && weekMenus != null && !weekMenus.isEmpty()) {
         StringBuilder bodyText = new StringBuilder();
         bodyText.append("MADPLAN FOR UGE " + getWeekNumber() + "\n");

         Resources resources = getResources();

         for (DayMenu menu : weekMenus) {
            bodyText.append("\n" + DayHelper.getDayName(menu, resources) + ":\n");
            // Each day is written as special text, a fixed no-meal text when the main course is
            // blank, or main course followed by side dish.
            if (MenuHelper.isSpecialCourse(menu)) {
               bodyText.append(MenuHelper.translateSpecialCourse(menu, resources));
            } else if (menu.getMainCourse().trim().isEmpty()) {
               bodyText.append("Intet måltid valgt");
            } else {
               bodyText.append(menu.getMainCourse() + "\nmed " + menu.getSideDish());
            }
            bodyText.append("\n");
         }

         // A fixed closing paragraph is added after the days.
         bodyText.append("\nMadplanen er lavet med Hofretter app'en, hvor man kan lægge sin madplan" +
            " for ugen på 30 sekunder. Læs mere på http://www.mealplanner.example/." +
            " Hent app'en til iPhone/iPad her: https://itunes.apple.com/us/app/hofretter/idAPP_STORE_ID?mt=8" +
            " eller til Android her: https://play.google.com/store/apps/details?id=com.dk.vertica.hofretter");

         Intent shareIntent = new Intent();
         shareIntent.setAction(Intent.ACTION_SEND);
         shareIntent.setType("text/plain");
         shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Madplan fra Hofretter");
         shareIntent.putExtra(Intent.EXTRA_TEXT, bodyText.toString());
         shareActionProvider.setShareIntent(shareIntent);
      }
   }

   /**
    * Shows one row per day and handles the drag-and-drop callbacks of DragReorderListView; changes
    * to the list are written to the database only on drop.
    */
   public class MyListAdapter extends ListAdapterEvenlyDistributedItems<DayMenu> implements DragReorderListView.DragListener,
      DragReorderListView.DropListener, DragReorderListView.ModifyDraggedItemListener {

      /**
       * The same list object as weekMenus, so swaps made here are visible to the activity.
       */
      private List<DayMenu> items;
      private Context context;
      private WeekScreen mainActivity;
      /**
       * -1 while no drag is running; otherwise the row the dragged item currently occupies.
       */
      private int dragTargetPosition = -1;

      public MyListAdapter(Context context, int textViewResourceId, List<DayMenu> _items,
                           WeekScreen _parent) {
         super(context, textViewResourceId, _items);
         this.context = context;
         this.items = _items;
         this.mainActivity = _parent;


      }

      /**
       *
       * @see android.widget.ListAdapter#getCount()
       */
      @Override
      public int getCount() {
         return items.size();
      }

      /**
       *
       * @see android.widget.ListAdapter#getItem(int)
       */
      @Override
      public DayMenu getItem(int position) {
         return items.get(position);
      }

      /**
       *
       * @see android.widget.ListAdapter#getItemId(int)
       */
      @Override
      public long getItemId(int position) {
         // The id is the row position, so it follows the slot, not the dish.
         return position;
      }

      /**
       *
       * @see android.widget.ArrayAdapter#getPosition(java.lang.Object)
       */
      @Override
      public int getPosition(DayMenu item) {
         return super.getPosition(item);
      }

      /**
       *
       * @see android.widget.BaseAdapter#hasStableIds()
       */
      @Override
      public boolean hasStableIds() {
         return true;
      }

      /**
       *
       * @see android.widget.ArrayAdapter#getView(int, android.view.View,
       *      android.view.ViewGroup)
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // Recycled rows are reused, so every visibility and color below is set again for each
         // row.
         View v = convertView;

         if (v == null) {
            LayoutInflater emptyInflater = LayoutInflater.from(getContext());
            v = emptyInflater.inflate(R.layout.week_day, null);
         }

         DayMenu p = getItem(position);

         if (p != null) {
            TextView main_course = (TextView) v
               .findViewById(R.id.main_course_name);
            TextView side_dish = (TextView) v
               .findViewById(R.id.side_dish_name);
            TextView other = (TextView) v.findViewById(R.id.day_other_text);
            TextView mC_sD = (TextView) v.findViewById(R.id.menu_relation);
            TextView day_of_week = (TextView) v.findViewById(R.id.day_name);
            View marker = v.findViewById(R.id.marker);

            View day_other_layout = v.findViewById(R.id.day_other_layout);
            View day_menu_layout = v.findViewById(R.id.day_menu_layout);

            // The slot under the dragged item is drawn without text, leaving a gap.
            if (dragTargetPosition == position) {
               //Hvis vi drager og er på dette indeks, skjuler vi dagens tekst informationer
               day_other_layout.setVisibility(View.GONE);
               day_menu_layout.setVisibility(View.GONE);
            } else if (MenuHelper.isSpecialCourse(p)) {
               day_other_layout.setVisibility(View.VISIBLE);
               day_menu_layout.setVisibility(View.GONE);

               other.setText(MenuHelper.translateSpecialCourse(p, context.getResources()));
            } else if (MenuHelper.isEmptyCourse(p)) {
               //Det er en tom række
               //Skjuler layoutet ved at sætte visibility til invisible, ikke gone, sikrer at elementet sidder rigtigt
               day_other_layout.setVisibility(View.INVISIBLE);
               day_menu_layout.setVisibility(View.GONE);
            } else {
               day_other_layout.setVisibility(View.GONE);
               day_menu_layout.setVisibility(View.VISIBLE);

               main_course.setText(p.getMainCourse());

               String side = p.getSideDish();
               // With no side dish, both the side-dish text and the view joining it to the main
               // course are hidden.
               if (side.isEmpty()) {
                  side_dish.setVisibility(View.GONE);
                  mC_sD.setVisibility(View.GONE);
               } else {
                  side_dish.setText(side);
                  side_dish.setVisibility(View.VISIBLE);
                  mC_sD.setVisibility(View.VISIBLE);
               }
            }

            Calendar today = CalendarHelper.getToday();
            int output_text;
            int relation_text;
            // While any drag runs, every row uses the past-day colors.
            if (dragTargetPosition != -1) {
               output_text = R.color.past_day_text_color;
               relation_text = R.color.past_day_relation_color;
            } else if (p.getDate().before(today)) {
               output_text = R.color.past_day_text_color;
               relation_text = R.color.past_day_relation_color;
            } else if (p.getDate().after(today)) {
               output_text = R.color.future_day_text_color;
               relation_text = R.color.future_day_relation_color;
            } else {
               output_text = R.color.current_day_text_color;
               relation_text = R.color.current_day_relation_color;
            }

            main_course.setTextColor(context.getResources().getColor(output_text));
            side_dish.setTextColor(context.getResources().getColor(output_text));
            other.setTextColor(context.getResources().getColor(output_text));
            mC_sD.setTextColor(context.getResources().getColor(relation_text));
            day_of_week.setTextColor(context.getResources().getColor(relation_text));
            day_of_week.setText(DayHelper.getDayShortName(p.getDate(), context.getResources()));


            // Saturday and Sunday rows show the marker.
            if (p.getDate().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
               || p.getDate().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
               marker.setVisibility(View.VISIBLE);
            } else {
               marker.setVisibility(View.INVISIBLE);
            }

            updateColors(p, position, v);

            distributeItemsEvenly(parent, v, position);
         }
         return v;
      }

      /**
       * Background priority: today in yellow when no drag runs, then the drag target, then a fixed
       * color for each of positions 0 to 6. Other positions are left unchanged.
       */
      public void updateColors(DayMenu menu, int position, View v) {
         if (dragTargetPosition == -1 && menu.getDate().equals(CalendarHelper.getToday())) {
            v.setBackgroundColor(context.getResources().getColor(R.color.yellow));
         } else if (dragTargetPosition == position) {
            v.setBackgroundColor(
               context.getResources().getColor(R.color.drag_reorder_background));
         } else {
            switch (position) {
               case 0:
                  v.setBackgroundColor(context.getResources().getColor(R.color.first_color));
                  break;
               case 1:
                  v.setBackgroundColor(context.getResources().getColor(R.color.second_color));
                  break;
               case 2:
                  v.setBackgroundColor(context.getResources().getColor(R.color.third_color));
                  break;
               case 3:
                  v.setBackgroundColor(context.getResources().getColor(R.color.fourth_color));
                  break;
               case 4:
                  v.setBackgroundColor(context.getResources().getColor(R.color.fifth_color));
                  break;
               case 5:
                  v.setBackgroundColor(context.getResources().getColor(R.color.sixth_color));
                  break;
               case 6:
                  v.setBackgroundColor(context.getResources().getColor(R.color.seventh_color));
                  break;
            }
         }
      }

      @Override
      public void drag(int fromPosition, int toPosition) {
         // Positions outside the list are ignored.
         if (fromPosition < this.items.size() && toPosition < this.items.size()
            && fromPosition >= 0 && toPosition >= 0) {
            this.dragTargetPosition = toPosition;
            DayMenu fromMenu = this.items.get(fromPosition);
            DayMenu toMenu = this.items.get(toPosition);

            // Dates are swapped along with the entries, so each position keeps its day and only
            // the dishes move. Example: drag 0 to 2 places day 0's dishes at index 2 under day 2's
            // date.
            Calendar tempDate = fromMenu.getDate();
            fromMenu.setDate(toMenu.getDate());
            toMenu.setDate(tempDate);

            this.items.set(toPosition, fromMenu);
            this.items.set(fromPosition, toMenu);

            this.notifyDataSetChanged();
         }
      }

      @Override
      public void drop(int from, int to) {
         // The drag ends before the range check, so rows return to normal coloring even if the
         // positions are ignored.
         this.dragTargetPosition = -1;

         if (from < this.items.size() && to < this.items.size() && from >= 0
            && to >= 0) {
            // weekDates still holds the dates as loaded, so the move is stored between the
            // original days; reloading the list then discards the swapped in-memory objects.
            db.moveDayMenus(weekDates.get(from), weekDates.get(to));
            this.mainActivity.setAdapter(false);
            this.mainActivity.setShareIntent();
         }
      }

      @Override
      public void beforeCreateItem(int from, ViewGroup item) {
         TextView main_course = (TextView) item.findViewById(R.id.main_course_name);
         TextView side_dish = (TextView) item.findViewById(R.id.side_dish_name);
         TextView other = (TextView) item.findViewById(R.id.day_other_text);
         TextView mC_sD = (TextView) item.findViewById(R.id.menu_relation);
         TextView day_of_week = (TextView) item.findViewById(R.id.day_name);
         View marker = item.findViewById(R.id.marker);

         int color = context.getResources().getColor(R.color.white);

         main_course.setTextColor(color);
         side_dish.setTextColor(color);
         other.setTextColor(color);
         mC_sD.setTextColor(color);
         day_of_week.setTextColor(color);
         day_of_week.setVisibility(View.INVISIBLE);
         marker.setVisibility(View.INVISIBLE);

         item.setBackgroundColor(context.getResources().getColor(R.color.drag_reorder_background));
      }

      @Override
      public void afterCreateItem(int from, ViewGroup item) {
         TextView day_of_week = (TextView) item.findViewById(R.id.day_name);
         day_of_week.setVisibility(View.VISIBLE);
      }
   }
}
