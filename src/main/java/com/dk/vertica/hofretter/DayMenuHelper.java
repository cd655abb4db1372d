/*
 * Builds, saves and formats day menus, each a pairing of a main course with a side dish.
 * getDefaultMenus reads two bundled text resources in step and pairs their lines into a starting
 * list, which saveMenus can then write into the suggestion table of the database. formatMenu turns
 * a pair into one display string that leaves out the joining word when there is no side dish.
 */
package com.dk.vertica.hofretter;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DayMenuHelper {
	/**
	 * Pairs line n of the main-course resource with line n of the side-dish resource and stops at
	 * the end of the shorter one. For example, 5 main courses and 3 side dishes give 3 menus. On
	 * an IOException the trace is printed and the menus read so far are returned.
	 */
	public static List<DayMenu> getDefaultMenus(Context context)
	{
		InputStream inputStreamMainCourse = context.getResources().openRawResource(R.raw.maincourses);
		BufferedReader readerMainCourse = new BufferedReader(new InputStreamReader(inputStreamMainCourse));
		InputStream inputStreamSideDish = context.getResources().openRawResource(R.raw.sidedishes);
		BufferedReader readerSideDish = new BufferedReader(new InputStreamReader(inputStreamSideDish));

		ArrayList<DayMenu> list = new ArrayList<DayMenu>();
		String mainCourse;
		String sideDish;
		try {
			while ((mainCourse = readerMainCourse.readLine()) != null) 
			{
				sideDish = readerSideDish.readLine();
				// The side-dish resource ran out first, so the remaining main courses have no
				// partner and are dropped.
				if(sideDish == null)
				{
					break;
				}
				list.add(new DayMenu(mainCourse, sideDish));
			}
			readerMainCourse.close();
			readerSideDish.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void saveMenus(Context context, List<? extends DayMenu> menus) {
		// The adapter is opened inside the try and closed in the finally, so it is closed even
		// when a save fails part-way.
		DatabaseAdapter db = new DatabaseAdapter(context);
		try
		{
			db.open();
			for (DayMenu dayMenu : menus) {
				// Each pair is deleted before it is inserted, so saving a list twice should not
				// leave the same pair stored twice.
				db.deleteSuggestion(dayMenu.getMainCourse(), dayMenu.getSideDish());
				db.insertSuggestion(dayMenu.getMainCourse(), dayMenu.getSideDish());
			}
		}
		catch (Exception ex)
		{
			// A failure stops the loop, and pairs already written stay in the database.
			ex.printStackTrace();
		}
		finally
		{
			db.close();
		}
	}

	public static String formatMenu(Context context, DayMenu currentMenu) {
		return formatMenu(context, currentMenu.getMainCourse(), currentMenu.getSideDish());
	}
	
	/**
	 * sideDish must not be null because isEmpty is called on it. For example, ("Pasta", "") gives
	 * "Pasta", and ("Steak", "Fries") gives "Steak", the localized R.string.with word, then
	 * "Fries", separated by single spaces.
	 */
	public static String formatMenu(Context context,  String mainCourse, String sideDish)
	{
		return mainCourse + (sideDish.isEmpty() ? "" : " " + context.getResources().getString(R.string.with) + " " + sideDish);
	}
}
