/*
 * Robolectric tests that drive the flight search end to end through AppDriver: the menu's search
 * form and the guide's flight panel, then polling, sorting, loading more, the calendar rules and
 * booking in the browser. Each test opens screens through AppDriver, acts with click, tap and
 * pick, and lets the app's repeated polls finish with poll before reading rows with texts. Every
 * helper idles the main looper after acting, so the screen is settled before the next step. The
 * toast helper clears what it reads, so each test checks only the message from its latest step.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cws.phonegap.cagapp.R;
import com.galterio.cagescapade.activities.SearchFlightActivity;

import info.androidhive.slidingmenu.adapter.CalendarAdapter;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Flight search from the menu (U17) and from a destination's guide (U16), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlightSearchJobsTest {

	/**
	 * AppDriver.withBackend supplies the backend that the app's searches and polls are answered
	 * by, in every test of this class.
	 */
	@Rule
	public TestRule backend = AppDriver.withBackend();

	@Test
	public void searchFromTheMenuShowsGroupedFaresLoadsMoreAndBooks() throws Exception {
		// The form opens from the menu entry on the start-up screen; the city picker comes up as a
		// dialog, so its list is read from the latest dialog.
		Activity form = AppDriver.open(AppDriver.menu(AppDriver.open(AppDriver.startUp()), "SEARCH FLIGHT"));
		click(form, R.id.txtTo);
		ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstCity);
		assertEquals(Arrays.asList("Bangkok", "Chiang Mai", "Osaka", "Tokyo"), texts(cities, R.id.lbl_city));
		tap(cities, R.id.lbl_city, "Tokyo");
		assertEquals("Tokyo", text(form, R.id.txtTo));
		click(form, R.id.lblRoundtrip);
		click(form, R.id.txtOneWayDate);
		pick(day(5));
		click(form, R.id.txtReturnDate);
		pick(day(9));
		// One tap on plus turns the default single adult into two, which is the "2" in the search
		// extras below.
		click(form, R.id.imgAdultPlus);
		click(form, R.id.lblBusiness);
		click(form, R.id.btnSearch);

		Intent search = shadowOf(form).getNextStartedActivity();
		// The search extras are joined into one string so a single assertion shows every field;
		// TYO is the code behind the chosen Tokyo.
		assertEquals("TYO " + day(5) + " " + day(9) + " 2 0 business", search.getStringExtra("cityCode") + " " + search.getStringExtra("from") + " "
				+ search.getStringExtra("to") + " " + search.getStringExtra("adults") + " " + search.getStringExtra("children") + " "
				+ search.getStringExtra("cabin"));
		// The intent the form started is opened by hand, because Robolectric only records started
		// activities and does not launch them.
		Activity results = AppDriver.open(search);
		poll(results);
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.lstResult);
		// 2 adults, business (x3.2), round trip (x1.8): three airlines, each shown once though every poll repeats them
		assertEquals(Arrays.asList("$5391", "$5242", "$4596"), texts(list, R.id.textView1));
		tap(list, R.id.textView1, "$4596");
		// its return flight, then its outbound one, both with a stop in Hong Kong; times as the phone's zone shows them
		assertEquals(Arrays.asList("via HKG", "via HKG"), texts(list, R.id.lbl_flight_type));
		assertEquals(Arrays.asList("TYO", "SIN"), texts(list, R.id.lbl_from));
		assertEquals(Arrays.asList(singapore("08:30"), singapore("10:00")), texts(list, R.id.lbl_depart_time));
		assertEquals(Arrays.asList(singapore("19:50"), singapore("20:10")), texts(list, R.id.lbl_arrival_time));
		assertEquals(Arrays.asList("11h 20min", "10h 10min"), texts(list, R.id.lbl_flight_duration));

		// Each of three taps on Load more asks for another page; after the third the button is
		// gone, and the fares stay the same three because repeated answers are merged, not added.
		View more = results.findViewById(R.id.btnLoadmore);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, more.getVisibility());
			more.performClick();
			AppDriver.idle(300);
		}
		assertEquals(View.GONE, more.getVisibility());
		assertEquals(Arrays.asList("$5391", "$5242", "$4596"), texts(list, R.id.textView1));

		Intent browser = book(results, list);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://booking.example/flights?airline=CX&from=SIN&to=TYO&depart=" + day(5) + "&return=" + day(9)
				+ "&adults=2&children=0&cabin=business", browser.getDataString());
	}

	@Test
	public void guidePanelSearchesOnOpeningSortsRefreshesAndBooks() throws Exception {
		Activity guide = AppDriver.guide(AppDriver.open(AppDriver.startUp()), "Chiang Mai");
		assertEquals("FLIGHTS TO CHIANG MAI", text(guide, R.id.lbl_flight_toptitle));
		// Refresh stays disabled until the panel has opened and run its first search.
		assertFalse(guide.findViewById(R.id.lbl_refresh).isEnabled());
		guide.findViewById(R.id.button1).performClick();
		// 500 ms at 16 ms a frame gives 32 draws, enough for the panel to finish sliding before
		// the polls start.
		frames(guide, 500);
		poll(guide);
		ExpandableListView list = (ExpandableListView) guide.findViewById(R.id.lst_rightmenu);
		// one adult, economy, one way, today: the fares as they came
		assertEquals(Arrays.asList("$236", "$198", "$214"), texts(list, R.id.textView1));
		// Two taps on the price header give ascending fares.
		click(guide, R.id.lbl_price);
		click(guide, R.id.lbl_price);
		assertEquals(Arrays.asList("$198", "$214", "$236"), texts(list, R.id.textView1));
		// A third tap on price, then the airline header, sorts by airline, and the price header
		// then shows "Airline".
		click(guide, R.id.lbl_price);
		click(guide, R.id.lblAirline);
		assertEquals("Airline", text(guide, R.id.lbl_price));
		assertEquals(Arrays.asList("$214", "$236", "$198"), texts(list, R.id.textView1));

		click(guide, R.id.lblRoundtrip);
		click(guide, R.id.img_singletrip_calendar);
		pick(day(3));
		click(guide, R.id.img_returntrip_calendar);
		pick(day(8));
		click(guide, R.id.lbl_refresh);
		poll(guide);
		// round trip (x1.8)
		assertEquals(Arrays.asList("$425", "$356", "$385"), texts(list, R.id.textView1));
		tap(list, R.id.textView1, "$425");
		assertEquals(Arrays.asList("Direct", "Direct"), texts(list, R.id.lbl_flight_type));
		Intent browser = book(guide, list);
		assertEquals("https://booking.example/flights?airline=SQ&from=SIN&to=CNX&depart=" + day(3) + "&return=" + day(8)
				+ "&adults=1&children=0&cabin=economy", browser.getDataString());
	}

	@Test
	public void searchFormShowsItsMessagesAndRefusesOnlyDaysBeforeToday() throws Exception {
		Activity form = AppDriver.open(AppDriver.menu(AppDriver.open(AppDriver.startUp()), "SEARCH FLIGHT"));
		click(form, R.id.btnSearch);
		assertEquals("Please select a destination", toast());
		click(form, R.id.txtTo);
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstCity), R.id.lbl_city, "Osaka");
		click(form, R.id.btnSearch);
		assertEquals("Leave date is compulsory", toast());
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		// 1 to 10 adults, 0 to 10 children
		click(form, R.id.imgAdultMinus);
		// Minus on one adult and on zero children changes nothing, so 1 and 0 are the lower
		// bounds.
		click(form, R.id.imgChildrenMinus);
		assertEquals("1 0", text(form, R.id.txtAdultNo) + " " + text(form, R.id.txtChildrenNo));
		// Eleven taps from 1 and from 0 would reach 12 and 11, so "10 10" shows that both counts
		// stop at 10.
		for (int i = 0; i < 11; i++) {
			click(form, R.id.imgAdultPlus);
			click(form, R.id.imgChildrenPlus);
		}
		assertEquals("10 10", text(form, R.id.txtAdultNo) + " " + text(form, R.id.txtChildrenNo));

		click(form, R.id.lblRoundtrip);
		click(form, R.id.txtReturnDate);
		// A return date picked before any leave date is refused and left empty.
		pick(day(2));
		assertEquals("Please choose from date first", toast());
		assertEquals("", text(form, R.id.txtReturnDate));

		click(form, R.id.txtOneWayDate);
		// Yesterday is refused with a toast and the calendar stays open; today is accepted, with
		// no toast, and the calendar closes.
		Dialog calendar = pick(day(-1));
		assertEquals("Invalid date", toast());
		assertTrue(calendar.isShowing());
		pick(day(0));
		assertEquals(null, toast());
		assertFalse(calendar.isShowing());
		assertEquals(day(0), text(form, R.id.txtOneWayDate));

		click(form, R.id.txtOneWayDate);
		pick(day(3));
		click(form, R.id.txtReturnDate);
		pick(day(2));
		assertEquals("Invalid date", toast());
		assertEquals("", text(form, R.id.txtReturnDate));
		click(form, R.id.txtReturnDate);
		pick(day(3));
		assertEquals(day(3), text(form, R.id.txtReturnDate));
		// a new leave date clears the return date
		click(form, R.id.txtOneWayDate);
		pick(day(4));
		assertEquals("", text(form, R.id.txtReturnDate));

		// a calendar opened on the 31st turns one month at a time
		click(form, R.id.txtOneWayDate);
		View title = ShadowDialog.getLatestDialog().findViewById(R.id.title);
		((SearchFlightActivity) form).month.set(2027, Calendar.JANUARY, 31);
		ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
		assertEquals("February 2027", ((TextView) title).getText().toString());
		((SearchFlightActivity) form).month.set(2027, Calendar.MARCH, 31);
		ShadowDialog.getLatestDialog().findViewById(R.id.previous).performClick();
		assertEquals("February 2027", ((TextView) title).getText().toString());
	}

	@Test
	public void guideCalendarRefusesOnlyDaysBeforeTodayAndRefreshRefusesReturnBeforeLeave() throws Exception {
		Activity guide = AppDriver.guide(AppDriver.open(AppDriver.startUp()), "Bangkok");
		guide.findViewById(R.id.button1).performClick();
		frames(guide, 500);
		poll(guide);
		SimpleDateFormat label = new SimpleDateFormat("dd MMM", Locale.US);
		click(guide, R.id.img_singletrip_calendar);
		pick(day(2));
		// The guide panel shows the picked day as "dd MMM", so the yyyy-MM-dd string from day is
		// parsed and formatted again for comparison.
		assertEquals(label.format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(2))), text(guide, R.id.lbl_depart_time));
		click(guide, R.id.img_singletrip_calendar);
		Dialog calendar = pick(day(-1));
		assertEquals("Invalid date", toast());
		assertTrue(calendar.isShowing());
		pick(day(0));
		assertEquals(null, toast());
		assertEquals(label.format(new java.util.Date()), text(guide, R.id.lbl_depart_time));

		click(guide, R.id.lblRoundtrip);
		click(guide, R.id.img_singletrip_calendar);
		pick(day(4));
		click(guide, R.id.img_returntrip_calendar);
		pick(day(2));
		click(guide, R.id.lbl_refresh);
		// In the guide, a return before the leave date is only refused on refresh, not when the
		// day is picked.
		assertEquals("Return date must not early than leave date.", toast());
	}

	// ---- helpers

	/** Lets a panel slide: draws the screen's frames 16 ms apart, as the display would. */
	private static void frames(Activity screen, int ms) {
		// The 480 by 800 bitmap only gives draw a target; what is drawn into it is never read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// Each step moves the looper clock 16 ms and then draws the decor view, so animations tied
		// to both time and drawing move forward together.
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.getWindow().getDecorView().draw(canvas);
		}
	}

	private static void click(Activity screen, int id) {
		// A disabled view can still fire its listener on performClick, so this check keeps the
		// tests to controls a user could press.
		assertTrue(screen.findViewById(id).isEnabled());
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the views with this id in the list's rows, top to bottom, scrolling as needed. */
	private static List<String> texts(AbsListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int p = 0; p < list.getCount(); p++) {
			View v = at(list, p).findViewById(id);
			// Rows without this id are skipped, so in an expandable list the fare group rows and
			// the flight child rows can be read apart.
			if (v != null) {
				out.add(((TextView) v).getText().toString());
			}
		}
		return out;
	}

	/** Scrolls the list to a row and returns the row's view. */
	private static View at(AbsListView list, int position) {
		// Idling first lets any pending layout finish, so the visible range read next is current.
		shadowOf(Looper.getMainLooper()).idle();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Child views exist only for visible rows, so the index is counted from the first visible
		// position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list until a row shows this text in the view with this id; returns that row. */
	private static View row(AbsListView list, int id, String text) {
		for (int p = 0; p < list.getCount(); p++) {
			TextView v = (TextView) at(list, p).findViewById(id);
			if (v != null && v.getText().toString().equals(text)) {
				// The row is fetched again after the match, which returns the view that is laid
				// out at that moment.
				return at(list, p);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the row that shows this text. */
	private static void tap(AbsListView list, int id, String text) {
		View row = row(list, id, text);
		int position = list.getPositionForView(row);
		// The row's adapter id is passed along, as a real tap would pass it to the click listener.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A Singapore time of day as the phone shows it in its own zone. */
	private static String singapore(String time) throws Exception {
		// The day is parsed as a Singapore time at GMT+08:00 and formatted in the default zone,
		// which tests the app's zone conversion on any machine; using day(5) keeps any
		// daylight-saving shift of that date.
		SimpleDateFormat sgt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		sgt.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		return new SimpleDateFormat("HH:mm").format(sgt.parse(day(5) + " " + time));
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, fromToday);
		// The US locale keeps the digits ASCII, and the yyyy-MM-dd form matches the calendar's day
		// strings and the booking URL; a negative count gives past days.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	/** Taps a day in the calendar dialog on screen, turning its months until the day shows; returns the dialog. */
	private static Dialog pick(String day) {
		Dialog d = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// The static day list holds the strings of the month now shown. Because yyyy-MM-dd strings
		// sort in date order, comparing against the first entry tells whether to move back or
		// forward.
		while (!CalendarAdapter.dayString.contains(day)) {
			d.findViewById(day.compareTo(CalendarAdapter.dayString.get(0)) < 0 ? R.id.previous : R.id.next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		GridView grid = (GridView) d.findViewById(R.id.gridview);
		// The grid's positions follow the day list one to one, so the day's index is also its cell
		// and item id.
		int position = CalendarAdapter.dayString.indexOf(day);
		grid.performItemClick(at(grid, position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** The text of the toast shown since the last call, or null. */
	private static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		// Clearing after reading means that a later null proves no toast was shown in between.
		ShadowToast.reset();
		return text;
	}

	/** Lets the polls run: the app asks again every 5 s until its progress bar is full (six answers) and leaves. */
	private static void poll(final Activity screen) throws Exception {
		Callable<Boolean> done = new Callable<Boolean>() {
			public Boolean call() {
				ProgressBar bar = (ProgressBar) screen.findViewById(R.id.ldBar);
				// Polling counts as done only when the bar reads 85 and is no longer visible,
				// meaning the last answer has been handled.
				return bar.getProgress() == 85 && bar.getVisibility() != View.VISIBLE;
			}
		};
		// At most 20 rounds; each waits briefly for the done state and then moves the looper 5 s
		// ahead to trigger the next poll.
		for (int i = 0; i < 20 && !done.call(); i++) {
			AppDriver.waitFor(done, 300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		assertTrue("the polls did not finish", done.call());
	}

	/** Taps Book on the first flight shown, confirms, and returns the intent opened. */
	private static Intent book(Activity screen, ExpandableListView list) {
		// The first row showing Book is the first flight under the expanded fare.
		View row = row(list, R.id.lblBook, "Book");
		row.findViewById(R.id.lblBook).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Opening booking page in browser. You may only book flights that take place at least 12 hours from now \nConfirm?",
				shadowOf(confirm).getMessage().toString());
		// Booking starts only after the positive button is pressed; the browser intent is then
		// read from the screen's started activities.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}
}
