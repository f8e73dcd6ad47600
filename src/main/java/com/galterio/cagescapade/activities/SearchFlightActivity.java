/*
 * Builds a flight search form and hands its choices to SearchResultsActivity. The destination
 * comes from a list of cities flattened and sorted out of the Application destination data. The
 * leave and return dates come from a calendar dialog that is rebuilt on each open. Adult and child
 * counters and three cabin toggles fill in the rest. The listeners write the shared fields
 * cityCode, from, to and cabin, and the search listener reads them back, so any path that sets a
 * date or destination must also keep these fields in step with the text views.
 */
package com.galterio.cagescapade.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.CalendarAdapter;
import info.androidhive.slidingmenu.adapter.SelectCityDialogAdapter;
import info.androidhive.slidingmenu.adapter.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.drawable.ColorDrawable;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class SearchFlightActivity extends Activity {

	/**
	 * City rows, each a map with "city" and "city_code" keys, filled and sorted by addCity; the
	 * destination dialog's adapter is built on this list and its click positions index straight
	 * into it.
	 */
	ArrayList<HashMap<String, String>> country = new ArrayList<HashMap<String, String>>();
	public TextView lblOneWay, lblRoundtrip, lblFrom, txtFrom, txtTo, lblTo, lblLeave, txtOneWayDate, txtReturnDate, lblAdultNo, lblAdultMax, txtAdultNo,
			lblChildren, lblChildrenMin, txtChildrenNo, lblCabin, lblEconomy, lblFirstClass, lblBusiness;
	ImageView imgAdultMinus, imgAdultPlus, imgChildrenMinus, imgChildrenPlus, imgReturnCalendar;
	/**
	 * from and to hold yyyy-MM-dd strings, with "" meaning not chosen; an empty to is what makes a
	 * search one-way. cabin stays "economy" until a cabin label is tapped.
	 */
	String cityCode = "", from ="", to ="", adults ="1", children ="0", cabin = "economy";
	Button btnSearch;

	/**
	 * super is not called, so the back key never finishes this activity here; what happens is left
	 * entirely to showQuitAlert.
	 */
	@Override
	public void onBackPressed() {
		// Exit Application
		showQuitAlert();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; keep this
		// order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_searchflight);
		// restore runs before addCity reads Application.DestinationGroup and DestinationChildren.
		if (Application.Attractions.size() == 0) {
			restore();// reload data when the attraction list is empty
		}
		addLeftMenu();
		SetClue();
		// country must be filled before the city dialog can list anything; the dialog only opens
		// from a txtTo tap, which addWidgets wires up next.
		addCity();
		addWidgets();

		// The analytics call is wrapped so a logging failure cannot abort onCreate.
		try {
			// Search
			FlurryAgent.logEvent("FLIGHT SEARCH");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every view field the listeners and dialogs touch is assigned here, so none of the listener
	 * classes works before this has run.
	 */
	private void addWidgets() {
		
		View myLayout = findViewById(R.id.incTopbar1);

		TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("SEARCH FLIGHT");

		// find the left menu button and assign on click event to it
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);

		// Declared final so the anonymous listener can capture it; this is the panel the drawer
		// slides open.
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
		});

		lblOneWay = (TextView) findViewById(R.id.lblOneWay);
		lblRoundtrip = (TextView) findViewById(R.id.lblRoundtrip);
		
		lblFrom = (TextView) findViewById(R.id.lblFrom);
		txtFrom = (TextView) findViewById(R.id.txtFrom);
		
		txtTo = (TextView) findViewById(R.id.txtTo);
		lblTo = (TextView) findViewById(R.id.lblTo);
		
		lblLeave = (TextView) findViewById(R.id.lblLeave);
		txtOneWayDate = (TextView) findViewById(R.id.txtOneWayDate);
		
		txtReturnDate = (TextView) findViewById(R.id.txtReturnDate);
		
		lblAdultNo = (TextView) findViewById(R.id.lblAdultNo);
		lblAdultMax = (TextView) findViewById(R.id.lblAdultMax);
		txtAdultNo = (TextView) findViewById(R.id.txtAdultNo);
		
		lblChildren = (TextView) findViewById(R.id.lblChildren);
		lblChildrenMin = (TextView) findViewById(R.id.lblChildrenMin);
		txtChildrenNo = (TextView) findViewById(R.id.txtChildrenNo);
		
		lblCabin = (TextView) findViewById(R.id.lblCabin);
		lblEconomy = (TextView) findViewById(R.id.lblEconomy);
		lblFirstClass = (TextView) findViewById(R.id.lblFirstClass);
		lblBusiness = (TextView) findViewById(R.id.lblBusiness);
		
		imgAdultMinus = (ImageView) findViewById(R.id.imgAdultMinus);
		imgAdultPlus = (ImageView) findViewById(R.id.imgAdultPlus);
		imgChildrenMinus = (ImageView) findViewById(R.id.imgChildrenMinus);
		imgChildrenPlus = (ImageView) findViewById(R.id.imgChildrenPlus);

		imgReturnCalendar = (ImageView) findViewById(R.id.imgReturnCalendar);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		

		lblOneWay.setTypeface(MuseoSans.getBookTypeface());
		lblRoundtrip.setTypeface(MuseoSans.getBookTypeface());
		lblFrom.setTypeface(MuseoSans.getBookTypeface());
		txtFrom.setTypeface(MuseoSans.getLightTypeface());
		txtTo.setTypeface(MuseoSans.getLightTypeface());
		lblTo.setTypeface(MuseoSans.getBookTypeface());
		lblLeave.setTypeface(MuseoSans.getBookTypeface());
		txtOneWayDate.setTypeface(MuseoSans.getLightTypeface());
		txtReturnDate.setTypeface(MuseoSans.getLightTypeface());
		lblAdultNo.setTypeface(MuseoSans.getBookTypeface());
		lblAdultMax.setTypeface(MuseoSans.getBookTypeface());
		txtAdultNo.setTypeface(MuseoSans.getLightTypeface());
		lblChildren.setTypeface(MuseoSans.getBookTypeface());
		lblChildrenMin.setTypeface(MuseoSans.getBookTypeface());
		txtChildrenNo.setTypeface(MuseoSans.getLightTypeface());
		lblCabin.setTypeface(MuseoSans.getBookTypeface());
		lblEconomy.setTypeface(MuseoSans.getBookTypeface());
		lblFirstClass.setTypeface(MuseoSans.getBookTypeface());
		lblBusiness.setTypeface(MuseoSans.getBookTypeface());
		btnSearch.setTypeface(MuseoSans.getBookTypeface());

		// The limits live in the listeners: adults stay within 1 to 10, children within 0 to 10.
		imgAdultMinus.setOnClickListener(new adultMinusClickListener());
		imgAdultPlus.setOnClickListener(new adultPlusClickListener());
		imgChildrenMinus.setOnClickListener(new ChildrenMinusClickListener());
		imgChildrenPlus.setOnClickListener(new ChildrenPlusClickListener());

		lblEconomy.setOnClickListener(new EcnomyClickListener());
		lblFirstClass.setOnClickListener(new FirstClassClickListener());
		lblBusiness.setOnClickListener(new BusinessClickListener());

		txtOneWayDate.setOnClickListener(new OneWayDateClickListener());
		txtReturnDate.setOnClickListener(new ReturnDateClickListener());
		
		lblOneWay.setOnClickListener(new OneWayClickListener());
		lblRoundtrip.setOnClickListener(new ReturnTripClickListener());

		// Only txtTo opens a picker; txtFrom has no listener, so the origin is never chosen on
		// this screen.
		txtTo.setOnClickListener(new OnToClickListener());
		btnSearch.setOnClickListener(new OnSearchClickListener());
	}

	/**
	 * true gives white text on the focused border, false the unfocused color and border; the cabin
	 * listeners call all three focus methods so just one label shows as chosen.
	 */
	private void lblEconomyFocus(boolean ft) {
		if (ft) {
			lblEconomy.setTextColor(Color.parseColor("#FFFFFF"));
			lblEconomy.setBackgroundResource(R.drawable.border_budget);
		} else {
			lblEconomy.setTextColor(Color.parseColor("#FF981F"));
			lblEconomy.setBackgroundResource(R.drawable.border_budget_unfocus);
		}

	}

	private void FirstClassFocus(boolean ft) {
		if (ft) {
			lblFirstClass.setTextColor(Color.parseColor("#FFFFFF"));
			lblFirstClass.setBackgroundResource(R.drawable.border_midrange);
		} else {
			lblFirstClass.setTextColor(Color.parseColor("#FF981F"));
			lblFirstClass.setBackgroundResource(R.drawable.border_midrange_unfocus);
		}

	}

	private void lblBusinessFocus(boolean ft) {
		if (ft) {
			lblBusiness.setTextColor(Color.parseColor("#FFFFFF"));
			lblBusiness.setBackgroundResource(R.drawable.border_lux);
		} else {
			lblBusiness.setTextColor(Color.parseColor("#FF981F"));
			lblBusiness.setBackgroundResource(R.drawable.border_lux_unfocus);
		}

	}

	// Handles Round trip click. Round trip Button / Textbox click
	public class ReturnTripClickListener implements OnClickListener {
		/**
		 * Shows the return date field and its icon but leaves to as it is, so a round trip only
		 * counts once a return date is picked.
		 */
		public void onClick(View view) {
			OneWayFocus(false);
			ReturnTripFocus(true);
			txtReturnDate.setVisibility(View.VISIBLE);
			imgReturnCalendar.setVisibility(View.VISIBLE);
			
		}
	}
	
	// Handles OneWay click. OneWay Button / Textbox click
	public class OneWayClickListener implements OnClickListener {
		/**
		 * Clearing to is what switches the search to "oneway"; without it, a return date picked
		 * earlier would still be sent after the field is hidden.
		 */
		public void onClick(View view) {
			OneWayFocus(true);
			ReturnTripFocus(false);
			txtReturnDate.setVisibility(View.INVISIBLE);
			imgReturnCalendar.setVisibility(View.INVISIBLE);
			txtReturnDate.setText("");
			to = "";
		}
	}
	
	/**
	 * Same white versus unfocused styling as the cabin labels, applied to the one-way toggle.
	 */
	private void OneWayFocus(boolean ft) {
		if (ft) {
			lblOneWay.setTextColor(Color.parseColor("#FFFFFF"));
			lblOneWay.setBackgroundResource(R.drawable.border_show_all_destinations);
		} else {
			lblOneWay.setTextColor(Color.parseColor("#FF981F"));
			lblOneWay.setBackgroundResource(R.drawable.border_show_all_destinations_unfocus);
		}

	}
	
	private void ReturnTripFocus(boolean ft) {
		if (ft) {
			lblRoundtrip.setTextColor(Color.parseColor("#FFFFFF"));
			lblRoundtrip.setBackgroundResource(R.drawable.border_match_me_up_destinations);
		} else {
			lblRoundtrip.setTextColor(Color.parseColor("#FF981F"));
			lblRoundtrip.setBackgroundResource(R.drawable.border_match_me_up_destinations_unfocus);
		}

	}
	
	/**
	 * cadapter, handler and items are replaced on each getCalendarDialog call. month is the
	 * displayed month, shared by setNextMonth, setPreviousMonth and refreshCalendar.
	 */
	public CalendarAdapter cadapter;
	public Handler handler;// for grabbing some event values for showing the
	// dot marker.
	public ArrayList<String> items; // container to store calendar items which
	// needs showing the event marker
	ArrayList<String> desc;
	ArrayList<String> date;
	/**
	 * Container in the calendar dialog for the "Event:" rows of the tapped day; it is cleared on
	 * every tap.
	 */
	LinearLayout rLayout;

	public GregorianCalendar month, itemmonth;// calendar instances.

	
	/**
	 * tripType 1 picks the leave date and any other value picks the return date. Each call builds
	 * a fresh dialog that opens on the current month.
	 */
	private Dialog getCalendarDialog(final int tripType) {
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_calendar);
		// Sets the default locale for the whole process, so later formatting without an explicit
		// locale, like the parse of from below, also uses US rules.
		Locale.setDefault(Locale.US);
		TextView t1 = (TextView) d.findViewById(R.id.textView1);
		TextView t2 = (TextView) d.findViewById(R.id.textView2);
		TextView t3 = (TextView) d.findViewById(R.id.textView3);
		TextView t4 = (TextView) d.findViewById(R.id.textView4);
		TextView t5 = (TextView) d.findViewById(R.id.textView5);
		TextView t6 = (TextView) d.findViewById(R.id.textView6);
		TextView t7 = (TextView) d.findViewById(R.id.textView7);
		
		t1.setTypeface(MuseoSans.getLightTypeface());
		t2.setTypeface(MuseoSans.getLightTypeface());
		t3.setTypeface(MuseoSans.getLightTypeface());
		t4.setTypeface(MuseoSans.getLightTypeface());
		t5.setTypeface(MuseoSans.getLightTypeface());
		t6.setTypeface(MuseoSans.getLightTypeface());
		t7.setTypeface(MuseoSans.getLightTypeface());
			
		rLayout = (LinearLayout) d.findViewById(R.id.text);

		month = (GregorianCalendar) GregorianCalendar.getInstance();
		// itemmonth starts as a copy so that calendarUpdater can move it without shifting the
		// displayed month.
		itemmonth = (GregorianCalendar) month.clone();

		items = new ArrayList<String>();

		cadapter = new CalendarAdapter(this, month);

		GridView gridview = (GridView) d.findViewById(R.id.gridview);
		gridview.setAdapter(cadapter);

		handler = new Handler();
		// Posting to the handler runs calendarUpdater on the main thread after the current work,
		// filling the marker list once the grid is attached.
		handler.post(calendarUpdater);

		TextView title = (TextView) d.findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		title.setTypeface(MuseoSans.getBookTypeface());

		RelativeLayout previous = (RelativeLayout) d.findViewById(R.id.previous);

		// The arrows only move month and redraw; the dialog stays open and nothing is selected.
		previous.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPreviousMonth();
				refreshCalendar(d);
			}
		});

		RelativeLayout next = (RelativeLayout) d.findViewById(R.id.next);
		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setNextMonth();
				refreshCalendar(d);

			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				if (rLayout.getChildCount() > 0) {
					rLayout.removeAllViews();
				}
				desc = new ArrayList<String>();
				date = new ArrayList<String>();
				// CalendarAdapter.dayString is a static list indexed by grid position; its entries
				// are parsed below as yyyy-MM-dd.
				String selectedGridDate = CalendarAdapter.dayString.get(position);
				Date date = null;
				Date today = new Date();
				// The deprecated constructor drops the time of day, so today stands at midnight,
				// like a parsed grid date, and equals it when the same day is tapped.
				today = new Date(today.getYear(), today.getMonth(), today.getDate());
				try {
					date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(selectedGridDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only today or a later day is marked as selected; a past day gets no highlight.
				if (date.after(today) || date.equals(today)) {

					cadapter.setSelected(v);
				}
				String[] separatedTime = selectedGridDate.split("-");
				String gridvalueString = separatedTime[2].replaceFirst("^0*", "");// taking
				// last part of date. ie; 2 from 2012-12-02.
				int gridvalue = Integer.parseInt(gridvalueString);
				// navigate to next or previous month on clicking offdays.
				if ((gridvalue > 10) && (position < 8)) {
					// A first-row cell (position below 8) showing a day above 10, such as 29 at
					// position 3, can only be a trailing day of the previous month, so the grid
					// steps back.
					setPreviousMonth();
					refreshCalendar(d);
				} else if ((gridvalue < 7) && (position > 28)) {
					// Likewise a cell past position 28 showing a day under 7, such as 3, is a
					// leading day of the next month.
					setNextMonth();
					refreshCalendar(d);
				}

				// Utility.startDates and Utility.nameOfEvent are parallel lists; each index whose
				// start date matches the tapped day contributes its name.
				for (int i = 0; i < Utility.startDates.size(); i++) {
					if (Utility.startDates.get(i).equals(selectedGridDate)) {
						desc.add(Utility.nameOfEvent.get(i));
					}
				}

				// Adds one black "Event:" row per matching name to the cleared container.
				if (desc.size() > 0) {
					for (int i = 0; i < desc.size(); i++) {
						TextView rowTextView = new TextView(SearchFlightActivity.this);
						rowTextView.setText("Event:" + desc.get(i));
						rowTextView.setTextColor(Color.BLACK);
						rLayout.addView(rowTextView);
					}

				}

				desc = null;

				// The grid date and today both stand at midnight, so today and later days pass. An
				// earlier day falls through to the "Invalid date" toast.
				if (date.after(today) || date.equals(today)) {
					cadapter.setSelected(v);
					// A new leave date also clears any return date, since the old return could now
					// fall before it.
					if (tripType == 1) {
						txtOneWayDate.setText(selectedGridDate);
						from = selectedGridDate;
						txtReturnDate.setText("");
						to = "";
					} else {		
						// A return date tapped before any leave date is refused and nothing is
						// stored.
						if(from == null || from.equals("")){
							Toast.makeText(SearchFlightActivity.this, "Please choose from date first", Toast.LENGTH_SHORT).show();
						} else{
							  
								try {
									// The return must be on or after the leave day: leave on the
									// 10th and return on the 9th of the same month gives "Invalid
									// date", while the 10th itself is accepted.
									Date fromdate = new SimpleDateFormat("yyyy-MM-dd").parse(from);						
									if(date.after(fromdate) || date.equals(fromdate)){
										txtReturnDate.setText(selectedGridDate);
										txtReturnDate.setTextColor(Color.parseColor("#343434"));
										to = selectedGridDate;
									} else {
										Toast.makeText(SearchFlightActivity.this, "Invalid date", Toast.LENGTH_SHORT).show();
									}
								} catch(Exception e){
									e.printStackTrace();
								}
														
						}
					}
				} else {
					Toast.makeText(SearchFlightActivity.this, "Invalid date", Toast.LENGTH_SHORT).show();
				}
				// The dialog closes on any tap of today or later, including a refused return date;
				// a past day leaves it open so another can be tried.
				if(date.after(today) || date.equals(today)) d.dismiss();
			}
		});
		return d;
	}

	/**
	 * Builds a new destination dialog on each call; a tap fills txtTo and cityCode from the same
	 * row and closes it.
	 */
	private Dialog getCityDialog() {
		// custom dialog
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_selectcity);

		TextView lblDestination = (TextView) d.findViewById(R.id.lblDestination);
		lblDestination.setTypeface(MuseoSans.getLightTypeface());

		ListView lstCity = (ListView) d.findViewById(R.id.lstCity);
		final SelectCityDialogAdapter adapter = new SelectCityDialogAdapter(SearchFlightActivity.this, country);
		lstCity.setAdapter(adapter);

		lstCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position is used as an index into country, the list the adapter was given.
				txtTo.setText(country.get(position).get("city"));
				cityCode = country.get(position).get("city_code");
				d.dismiss();
			}
		});
		return d;
	}

	/**
	 * At the last month (index 11 in the Gregorian calendar) it moves to January of the next year,
	 * day 1; otherwise it adds one month.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1), month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.add(GregorianCalendar.MONTH, 1);
		}
	}

	/**
	 * At January it moves to December of the previous year, day 1; otherwise it goes back one
	 * month.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1), month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.add(GregorianCalendar.MONTH, -1);
		}
	}

	/**
	 * Relies on getCalendarDialog having set cadapter and handler; it reloads the adapter's days,
	 * posts calendarUpdater again and retitles the dialog from month.
	 */
	public void refreshCalendar(Dialog d) {
		TextView title = (TextView) d.findViewById(R.id.title);

		cadapter.refreshDays();
		cadapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	/**
	 * Rebuilds items with every start date string from Utility.startDates and hands that list to
	 * the adapter for its event markers.
	 */
	public Runnable calendarUpdater = new Runnable() {
		@Override
		public void run() {
			items.clear();

			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			for (int i = 0; i < Utility.startDates.size(); i++) {
				df.format(itemmonth.getTime());
				itemmonth.add(GregorianCalendar.DATE, 1);
				items.add(Utility.startDates.get(i).toString());
			}
			cadapter.setItems(items);
			cadapter.notifyDataSetChanged();
		}
	};

	// Opens the destination selection dialog
	public class OnToClickListener implements OnClickListener {
		public void onClick(View view) {
			Dialog d = getCityDialog();
			d.show();
		}
	}
	
	/**
	 * Opens the calendar in leave-date mode; the transparent window background leaves only the
	 * layout's own background visible.
	 */
	@SuppressWarnings("deprecation")
	public class OneWayDateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Dialog d = getCalendarDialog(1);
			d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			d.show();
		}
	}

	/**
	 * Same as the leave-date listener, but tripType 2 sends picks to the return date.
	 */
	@SuppressWarnings("deprecation")
	public class ReturnDateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Dialog d = getCalendarDialog(2);
			d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			d.show();
		}
	}

	public class OnSearchClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The destination is checked first, so only one toast shows even when both fields are
			// empty.
			if (txtTo.getText().toString().equals("") || txtOneWayDate.getText().toString().equals(""))
			{
				if (txtTo.getText().toString().equals("")) {
					Toast.makeText(SearchFlightActivity.this, "Please select a destination", Toast.LENGTH_SHORT).show();
				} else if (txtOneWayDate.getText().toString().equals("")) {
					Toast.makeText(SearchFlightActivity.this, "Leave date is compulsory", Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					// The analytics payload has the same values as the intent plus a type; a
					// logging failure is caught so the search still starts.
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("arr", cityCode);
					articleParams.put("from", from);
					articleParams.put("to", to);
					articleParams.put("cabin", cabin);
					// The counts are read from the text views, which the plus and minus listeners
					// keep up to date.
					articleParams.put("adults", txtAdultNo.getText().toString());
					articleParams.put("children", txtChildrenNo.getText().toString());
					if (to.equals("")) {
						articleParams.put("type", "oneway");
					} else {
						articleParams.put("type", "roundtrip");
					}

					FlurryAgent.logEvent("Search flight searched", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The intent carries no type extra; an empty to is the only one-way marker it
				// receives.
				Intent intent = new Intent(SearchFlightActivity.this, SearchResultsActivity.class);
				intent.putExtra("cityCode", cityCode);
				intent.putExtra("from", from);
				intent.putExtra("to", to);
				intent.putExtra("cabin", cabin);
				intent.putExtra("adults", txtAdultNo.getText().toString());
				intent.putExtra("children", txtChildrenNo.getText().toString());
				startActivityForResult(intent, 1);
			}

		}
	}

	public class adultMinusClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Assumes the text view holds a number. A decrement is only shown while it stays above
			// 0, so 1 stays 1.
			int Adult = Integer.parseInt(txtAdultNo.getText().toString());
			Adult = Adult - 1;
			if (Adult > 0) {
				txtAdultNo.setText(Adult + "");
			}

		}

	}

	public class adultPlusClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// An increment is only shown while it stays at 10 or less, so 10 stays 10.
			int Adult = Integer.parseInt(txtAdultNo.getText().toString());
			Adult = Adult + 1;
			if (Adult <= 10) {
				txtAdultNo.setText(Adult + "");
			}

		}

	}

	public class ChildrenMinusClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Children may fall to 0 but no lower: 0 minus 1 gives -1, which is not shown.
			int Children = Integer.parseInt(txtChildrenNo.getText().toString());
			Children = Children - 1;
			if (Children >= 0) {
				txtChildrenNo.setText(Children + "");
			}

		}

	}

	public class ChildrenPlusClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Children are capped at 10, the same as adults.
			int Children = Integer.parseInt(txtChildrenNo.getText().toString());
			Children = Children + 1;
			if (Children <= 10) {
				txtChildrenNo.setText(Children + "");
			}
		}

	}

	/**
	 * The three cabin listeners set cabin to "economy", "first" or "business", the strings sent
	 * with the search.
	 */
	public class EcnomyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			lblEconomyFocus(true);
			FirstClassFocus(false);
			lblBusinessFocus(false);
			cabin = "economy";
		}

	}

	public class FirstClassClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			lblEconomyFocus(false);
			FirstClassFocus(true);
			lblBusinessFocus(false);
			cabin = "first";
		}

	}

	public class BusinessClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			lblEconomyFocus(false);
			FirstClassFocus(false);
			lblBusinessFocus(true);
			cabin = "business";
		}

	}

	/**
	 * Flattens DestinationChildren, keyed by each group's "destination" value, into city rows. A
	 * city listed under two groups appears twice.
	 */
	private void addCity() {
		for (int i = 0; i < Application.DestinationGroup.size(); i++) {
			for (int j = 0; j < Application.DestinationChildren.get(Application.DestinationGroup.get(i).get("destination")).size(); j++) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", Application.DestinationChildren.get(Application.DestinationGroup.get(i).get("destination")).get(j)
						.get("city"));
				map.put("city_code", Application.DestinationChildren.get(Application.DestinationGroup.get(i).get("destination")).get(j)
						.get("city_code"));
				country.add(map);
			}
		}

		// Orders rows by String.compareTo on "city", which is case-sensitive: "Zurich" sorts
		// before "amsterdam" because 'Z' (90) is below 'a' (97).
		Comparator<HashMap<String, String>> comparator = new Comparator<HashMap<String, String>>() {
			public int compare(final HashMap<String, String> object1, final HashMap<String, String> object2) {
				if (!object1.get("city").toString().equals(object2.get("city").toString())) {
					return object1.get("city").toString().compareTo(object2.get("city").toString());
				} else {
					return 0;
				}
			}
		};
		
		// Collections.sort is stable, so rows with the same city name keep their group order.
		Collections.sort(country, comparator);
	}

}
