/*
 * Both lists are static and parallel; adding to one without the other misaligns every later event.
 */
package info.androidhive.slidingmenu.adapter;

import java.util.ArrayList;

/**
 * Calendar events: dates as "yyyy-MM-dd" and, at the same index, the event names.
 */
public class Utility {

	public static ArrayList<String> startDates = new ArrayList<String>();
	public static ArrayList<String> nameOfEvent = new ArrayList<String>();
}
