/*
 * Walks the city guide jobs through the app's own screens: the Destinations list and Match Me Up,
 * a city guide's tabs, the detail, address, map and gallery screens. Taps are followed by short
 * runs of the main looper so posted work, tab changes and list layout finish before the asserts.
 * Helpers read what is on screen: visible texts, row titles and the gallery page in view. Some
 * tests change Application's shared data (Configuration, Attractions, ShopDineStay, gallery) and
 * then reopen or refresh a screen to check that it reads the new data.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.assertPicture;
import static com.galterio.cagescapade.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import com.NYXDigital.NiceSupportMapFragment;
import com.cws.phonegap.cagapp.R;
import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.google.android.gms.maps.GoogleMap;


/** The destination guide jobs U3-U6 and U10-U15, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DestinationGuideJobsTest {
	@Rule
	public TestRule backend = AppDriver.withBackend();

	@Test
	public void browseDestinationsByCountryAndOpenACity() throws Exception {
		Activity destinations = destinations();
		ExpandableListView list = (ExpandableListView) destinations.findViewById(R.id.destination_list);
		list.expandGroup(0);
		list.expandGroup(1);
		// Group rows show the country and child rows the city followed by its thumbs-up count.
		assertEquals(Arrays.asList("Japan", "Osaka", "117", "Tokyo", "152", "Thailand", "Bangkok", "128", "Chiang Mai", "96"),
				texts(list));
		Activity guide = AppDriver.open(next(clickRow(destinations, list, "Bangkok")));
		assertEquals("bangkok_thailand", guide.getIntent().getStringExtra("id"));
		assertEquals("BKK", guide.getIntent().getStringExtra("cityCode"));
		assertEquals("BANGKOK", text(guide, R.id.lblview_Topbar_lable));
	}

	@Test
	public void matchMeUpListsCitiesWithEveryTickedInterest() throws Exception {
		Activity destinations = destinations();
		destinations.findViewById(R.id.lblMatchMeUp).performClick();
		// Match Me Up mode hides the destination list and shows the interest checkboxes.
		assertEquals(View.GONE, destinations.findViewById(R.id.destination_list).getVisibility());
		destinations.findViewById(R.id.chbCulture).performClick();
		destinations.findViewById(R.id.chbFoodie).performClick();
		destinations.findViewById(R.id.btnMatch).performClick();
		Activity match = AppDriver.open(next(destinations));
		ExpandableListView list = (ExpandableListView) match.findViewById(R.id.destination_list);
		list.expandGroup(0);
		list.expandGroup(1);
		// Only cities that have every ticked interest are listed: Culture and Foodie leave Tokyo
		// and Bangkok.
		assertEquals(Arrays.asList("Japan", "Tokyo", "152", "Thailand", "Bangkok", "128"), texts(list));
		assertEquals(View.GONE, match.findViewById(R.id.lblNotFound).getVisibility());
		assertEquals("tokyo_japan", next(clickRow(match, list, "Tokyo")).getStringExtra("id"));
	}

	@Test
	public void matchMeUpWithNothingTickedOrNoMatchShowsNotFound() throws Exception {
		Activity destinations = destinations();
		destinations.findViewById(R.id.lblMatchMeUp).performClick();
		destinations.findViewById(R.id.btnMatch).performClick();
		// With nothing ticked the result screen shows the not-found picture and label.
		assertNotFound(AppDriver.open(next(destinations)));
		destinations.findViewById(R.id.chbRomantic).performClick();
		destinations.findViewById(R.id.chbShopaholic).performClick();
		destinations.findViewById(R.id.btnMatch).performClick();
		assertNotFound(AppDriver.open(next(destinations)));
	}

	@Test
	public void aboutTabShowsTheGuide() throws Exception {
		// The time is taken before and after opening the guide because the minute may change in
		// between; either value is accepted.
		String timeBefore = bangkokTime();
		Activity guide = guide("Bangkok");
		assertEquals("A busy river capital of temples, markets and late-night street food.", text(guide, R.id.lbl_location_des));
		assertEquals("2h 25m", text(guide, R.id.lbl_flight_duration));
		assertEquals("Several full-service and low-cost carriers fly direct every day.", text(guide, R.id.lbl_flight_all));
		String time = text(guide, R.id.lbl_current_time);
		// The first forecast day is labelled with today's short weekday name.
		assertTrue(time, time.equals(timeBefore) || time.equals(bangkokTime()));
		assertEquals(new SimpleDateFormat("EEE", Locale.US).format(new Date()), text(guide, R.id.lbl_nextday_one));
		assertEquals("34/26", text(guide, R.id.lbl_temperature_one));
		assertEquals("33/26", text(guide, R.id.lbl_temperature_four));
		assertPicture((ImageView) guide.findViewById(R.id.img_weathernext_two));
		assertEquals("The Singapore embassy is in the central business district.", text(guide, R.id.lbl_sgembassy_des));
		assertEquals("Tourist police: 1155", text(guide, R.id.lbl_police_des));
		assertEquals("November to February is cooler and drier.", text(guide, R.id.lblWhenToGoDes));
		// This 1 hour matches the 60 minutes bangkokTime takes off the local clock.
		assertEquals("Local time of Bangkok is behind Singapore's local time by 1 hour(s) ", text(guide, R.id.lblTimeZoneDes));
		assertEquals("+66", text(guide, R.id.lblDialCodeDes));
		assertEquals("Visa-free for short visits on a Singapore passport; check before you fly.", text(guide, R.id.lblVisaReqDes));
		assertEquals("Skytrain, metro, river boats and metered taxis.", text(guide, R.id.lblTransportDes));
		assertEquals("Cash is common at stalls; cards work in malls and hotels.", text(guide, R.id.lblMoneyDes));
		assertEquals("Drink bottled water, use sunscreen and keep valuables close in crowds.", text(guide, R.id.lblHSBDes));
		assertEquals(3, ((ViewGroup) guide.findViewById(R.id.grid_photos)).getChildCount());
		AbsListView photos = (AbsListView) guide.findViewById(R.id.grid_photos);
		photos.getAdapter().getView(0, null, photos);
		assertPicture((ImageView) photos.getAdapter().getView(0, null, photos).findViewById(R.id.img_detail));
	}

	@Test
	public void currencyConvertsBothWaysAndSwaps() throws Exception {
		Activity guide = guide("Bangkok");
		EditText sgd = (EditText) guide.findViewById(R.id.lbl_currency_sg);
		EditText local = (EditText) guide.findViewById(R.id.lbl_currency_transfered);
		// Bangkok's rate is 25.95 per SGD: 10.00 gives 259.50, and 51.90 typed in the local field
		// gives back 2.00.
		assertEquals("1.00 25.95", sgd.getText() + " " + local.getText());
		sgd.setText("10.00");
		assertEquals("259.50", local.getText().toString());
		// Focus tells the screen which field the user is editing, so the other field is the one
		// recomputed.
		local.requestFocus();
		local.setText("51.90");
		assertEquals("2.00", sgd.getText().toString());
		// Swapping exchanges the currency labels and the two amounts; after it, 519.00 THB gives
		// 20.00 SGD (519 / 25.95).
		guide.findViewById(R.id.img_currency_swap).performClick();
		assertEquals("THB", text(guide, R.id.lbl_sg_short));
		assertEquals("SGD", text(guide, R.id.lbl_transferd_short));
		assertEquals("51.90 2.00", sgd.getText() + " " + local.getText());
		sgd.requestFocus();
		sgd.setText("519.00");
		assertEquals("20.00", local.getText().toString());
		// Clearing the edited field sets both fields to 0.00; clearing the local field alone
		// leaves it at 0.00.
		sgd.setText("");
		assertEquals("0.00 0.00", sgd.getText() + " " + local.getText());
		local.requestFocus();
		local.setText("");
		assertEquals("0.00", local.getText().toString());
		// The default locale is JVM-wide, so it is restored right after typing to keep it from
		// leaking into later tests.
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		sgd.requestFocus();
		sgd.setText("1038.00");
		Locale.setDefault(before);
		// Typed under a German default locale, 1038.00 still becomes "1,038.00" with 40.00 beside
		// it, so the conversion does not follow the default locale's number format.
		assertEquals("1,038.00 40.00", sgd.getText() + " " + local.getText());
	}

	@Test
	public void attractionsTabOpensAttractionDetail() throws Exception {
		Activity guide = guide("Bangkok");
		tab(guide, "Attractions");
		ListView list = (ListView) guide.findViewById(R.id.lst_attractions);
		assertEquals(Arrays.asList("Grand Palace", "214", "Wat Arun", "187", "Chatuchak Market", "156"), texts(list));
		Activity detail = AppDriver.open(next(clickRow(guide, list, "Wat Arun")));
		assertEquals("Wat Arun", text(detail, R.id.lblTitle));
		assertEquals("A riverside temple whose tall spire is covered in coloured porcelain.", text(detail, R.id.lblDes));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.layImages)).getChildCount());
		assertEquals("Arun Amarin Road, Bangkok Yai", text(detail, R.id.lblLocation));
		assertEquals("187", text(detail, R.id.lblThumbsUp));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.imgThumbs).getVisibility());

		// Turning show_thumbs_up off in the shared configuration hides the count and icon on the
		// next detail screen opened.
		Application.Configuration.get(0).put("show_thumbs_up", "0");
		detail = AppDriver.open(next(clickRow(guide, list, "Wat Arun")));
		assertEquals(View.GONE, detail.findViewById(R.id.lblThumbsUp).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.imgThumbs).getVisibility());

		// Leaves only the second and third Bangkok attractions; the pause and resume make the
		// guide reload them, and tapping Chatuchak Market must open that attraction and not the
		// one at its old position.
		Application.Attractions.put("bangkok_thailand",
				new ArrayList<HashMap<String, String>>(Application.Attractions.get("bangkok_thailand").subList(1, 3)));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(guide);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(guide);
		detail = AppDriver.open(next(clickRow(guide, list, "Chatuchak Market")));
		assertEquals("Chatuchak Market", text(detail, R.id.lblTitle));
	}

	@Test
	public void itinerariesTabOpensItineraryDetail() throws Exception {
		Activity guide = guide("Bangkok");
		tab(guide, "Itineraries");
		ListView list = (ListView) guide.findViewById(R.id.lst_itineraries);
		assertEquals(Arrays.asList("Temples by Boat", "Ride the river boat between the palace, Wat Arun and the flower market.",
				"Street Food Night", "Start at a night market, then walk the food lanes of the old quarter."), texts(list));
		Activity detail = AppDriver.open(next(clickRow(guide, list, "Street Food Night")));
		assertEquals("Street Food Night", text(detail, R.id.lblType));
		assertEquals("Start at a night market, then walk the food lanes of the old quarter.", text(detail, R.id.lblDes));
		detail.findViewById(R.id.btnClose).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void shopDineStayTabFiltersByBudgetAndOpensARowsToolbar() throws Exception {
		Activity guide = guide("Bangkok");
		tab(guide, "Shop, Dine, Stay");
		ListView list = (ListView) guide.findViewById(R.id.lstShop);
		// The list starts on the budget filter; section headers such as "Shop" and "Dine" are
		// counted as titles too.
		assertEquals(Arrays.asList("Shop", "Riverside Night Bazaar", "Dine", "Soi Noodle Corner"), titles(list));
		guide.findViewById(R.id.lblMidRange).performClick();
		assertEquals(Arrays.asList("Dine", "Canal House Kitchen", "Stay", "Old Town Guesthouse"), titles(list));
		guide.findViewById(R.id.lblLux).performClick();
		assertEquals(Arrays.asList("Dine", "Sky Terrace Grill", "Stay", "Chao Phraya Grand Hotel"), titles(list));
		clickRow(guide, list, "Sky Terrace Grill");
		// Tapping a row opens only that row's toolbar.
		assertEquals(View.VISIBLE, row(list, "Sky Terrace Grill").findViewById(R.id.toolbar).getVisibility());
		assertEquals(View.GONE, row(list, "Chao Phraya Grand Hotel").findViewById(R.id.toolbar).getVisibility());

		// Changing the style in the shared data moves the row under a Stay header once the budget
		// filter is applied again.
		for (HashMap<String, Object> item : Application.ShopDineStay.get("bangkok_thailand")) {
			if (item.get("title").equals("Soi Noodle Corner")) {
				item.put("style", "stay");
			}
		}
		guide.findViewById(R.id.lblBudget).performClick();
		assertEquals(Arrays.asList("Shop", "Riverside Night Bazaar", "Stay", "Soi Noodle Corner"), titles(list));
	}

	@Test
	public void addressShowsMapPictureAndOpensMapAtThePlace() throws Exception {
		Activity guide = guide("Bangkok");
		tab(guide, "Shop, Dine, Stay");
		ListView list = (ListView) guide.findViewById(R.id.lstShop);
		clickRow(guide, list, "Soi Noodle Corner");
		row(list, "Soi Noodle Corner").findViewById(R.id.imgAddress).performClick();
		Activity address = AppDriver.open(next(guide));
		assertEquals("Soi Noodle Corner", text(address, R.id.lblLocationTitle));
		assertEquals("Soi Rambuttri", text(address, R.id.lblLocationAddress));
		assertPicture((ImageView) address.findViewById(R.id.imgMap));
		address.findViewById(R.id.imgEnlarge).performClick();
		FragmentActivity map = (FragmentActivity) AppDriver.open(next(address));
		// The map fragment's map records the marker and the camera target and zoom it was given.
		GoogleMap shown = ((NiceSupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, shown.markers.size());
		assertEquals("Soi Noodle Corner", shown.markers.get(0).title);
		assertEquals("Soi Rambuttri", shown.markers.get(0).snippet);
		assertEquals(13.7610, shown.markers.get(0).position.latitude, 1e-9);
		assertEquals(100.4960, shown.cameraTarget.longitude, 1e-9);
		assertEquals(15f, shown.cameraZoom, 0f);
	}

	@Test
	public void galleryOpensFullScreenAtTheTappedPicture() throws Exception {
		Activity guide = guide("Bangkok");
		clickRow(guide, (AbsListView) guide.findViewById(R.id.grid_photos), 1);
		Activity photos = AppDriver.open(next(guide));
		// Gallery titles count from one, so tapped position 1 shows "2 of 3".
		assertEquals("2 of 3", text(photos, R.id.lblview_Topbar_lable));
		assertEquals("Bangkok", text(page(photos), R.id.lblTitle));

		tab(guide, "Gallery");
		clickRow(guide, (AbsListView) guide.findViewById(R.id.grdAttraction), 0);
		photos = AppDriver.open(next(guide));
		// The first attraction picture is the fourth of six pictures in the full-screen gallery.
		assertEquals("4 of 6", text(photos, R.id.lblview_Topbar_lable));
		View page = page(photos);
		assertEquals("Grand Palace, Bangkok", text(page, R.id.lblTitle));
		assertEquals("picture credit", text(page, R.id.lblUrl));
		page.findViewById(R.id.lblUrl).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Open picture source in browser?", shadowOf(ask).getMessage().toString());
		// Confirming the question opens the picture source in a browser through an ACTION_VIEW
		// intent.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent browser = next(photos);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/", browser.getDataString());
		((ViewPager) photos.findViewById(R.id.pagerforgallery)).setCurrentItem(4);
		assertEquals("5 of 6", text(photos, R.id.lblview_Topbar_lable));

		ArrayList<HashMap<String, Object>> pictures = Application.gallery.get("bangkok_thailand");
		// Moves the fourth picture to the front and rebuilds the guide; the attraction picture
		// must still open on itself and the first destination picture now shows as "2 of 6".
		pictures.add(0, pictures.remove(3));
		guide = AppDriver.guide(guide, "Bangkok");
		tab(guide, "Gallery");
		clickRow(guide, (AbsListView) guide.findViewById(R.id.grdAttraction), 0);
		assertEquals("Grand Palace, Bangkok", text(page(AppDriver.open(next(guide))), R.id.lblTitle));
		clickRow(guide, (AbsListView) guide.findViewById(R.id.grdDestination), 0);
		assertEquals("2 of 6", text(AppDriver.open(next(guide)), R.id.lblview_Topbar_lable));
	}

	@Test
	public void aGuideKeepsItsCityWhenAnotherGuideOpensBeforeItsTabsAreBuilt() throws Exception {
		// The Bangkok guide is created but not started while a Tokyo guide opens; once it resumes,
		// every tab must still show Bangkok's content.
		Activity main = AppDriver.open(AppDriver.startUp());
		ActivityController<LocationDetailActivity> bangkok = Robolectric.buildActivity(LocationDetailActivity.class,
				AppDriver.city(AppDriver.open(AppDriver.menu(main, "DESTINATIONS")), "Bangkok")).create();
		AppDriver.guide(main, "Tokyo");
		Activity guide = bangkok.start().postCreate(null).resume().visible().get();
		tab(guide, "Attractions");
		assertTrue(texts(guide.findViewById(R.id.lst_attractions)).contains("Wat Arun"));
		tab(guide, "Itineraries");
		assertTrue(texts(guide.findViewById(R.id.lst_itineraries)).contains("Temples by Boat"));
		tab(guide, "Shop, Dine, Stay");
		assertTrue(titles((ListView) guide.findViewById(R.id.lstShop)).contains("Soi Noodle Corner"));
		tab(guide, "Event");
		assertTrue(texts(guide.findViewById(R.id.lst_event)).contains("Loy Krathong"));
		tab(guide, "Gallery");
		clickRow(guide, (AbsListView) guide.findViewById(R.id.grdAttraction), 0);
		assertEquals("Grand Palace, Bangkok", text(page(AppDriver.open(next(guide))), R.id.lblTitle));
	}

	@Test
	public void phrasebookTabListsPhrasePairs() throws Exception {
		Activity guide = guide("Bangkok");
		tab(guide, "Phrasebook");
		assertEquals(Arrays.asList("Hello", "Sawasdee", "Thank you", "Khop khun", "How much?", "Tao rai?", "Not spicy", "Mai phet"),
				texts(guide.findViewById(R.id.lst_phrasebook)));
	}

	// ---- helpers: the user's taps and what the screen shows

	private static Activity destinations() throws Exception {
		Activity main = AppDriver.open(AppDriver.startUp());
		return AppDriver.open(AppDriver.menu(main, "DESTINATIONS"));
	}

	private static Activity guide(String city) throws Exception {
		return AppDriver.guide(AppDriver.open(AppDriver.startUp()), city);
	}

	private static void tab(Activity guide, String title) {
		// The indicator's first child holds the tab labels; every label whose text equals title is
		// clicked, then 700 ms lets the page change finish.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.indicator)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
				tabs.getChildAt(i).performClick();
			}
		}
		run(700);
	}

	private static String bangkokTime() {
		// The local clock moved back 60 minutes, formatted as hour without padding and two-digit
		// minutes, e.g. 14:05.
		Calendar there = Calendar.getInstance();
		there.add(Calendar.MINUTE, -60);
		return String.format(Locale.US, "%d:%02d", there.get(Calendar.HOUR_OF_DAY), there.get(Calendar.MINUTE));
	}

	private static void assertNotFound(Activity match) {
		assertEquals(View.VISIBLE, match.findViewById(R.id.lblNotFound).getVisibility());
		assertEquals(View.VISIBLE, match.findViewById(R.id.imgNotFound).getVisibility());
		assertEquals(View.GONE, match.findViewById(R.id.destination_list).getVisibility());
	}

	/**
	 * Takes the adapter position from the row view and its item id from the list; returns the
	 * screen so the call can feed next().
	 */
	private static Activity clickRow(Activity screen, AbsListView list, String text) {
		run(100);
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		run(100);
		return screen;
	}

	private static Activity clickRow(Activity screen, AbsListView list, int position) {
		run(100);
		// getChildAt counts only attached rows, so the adapter position is shifted by the first
		// visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return screen;
	}

	/**
	 * Only rows currently laid out are searched; the error lists the texts that were shown.
	 */
	private static View row(AbsListView list, String text) {
		run(100);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " not shown in " + texts(list));
	}

	/**
	 * Rows without a lblTitle view are skipped.
	 */
	private static List<String> titles(ListView list) {
		run(100);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.lblTitle);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/**
	 * The page shown is the child whose left edge equals the pager's scroll offset.
	 */
	private static View page(Activity gallery) {
		run(100);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pagerforgallery);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page in view");
	}

	/**
	 * Fails with "no screen opened" when the last action started no activity.
	 */
	private static Intent next(Activity screen) {
		run(100);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull("no screen opened", next);
		return next;
	}

	private static List<String> texts(View view) {
		run(100);
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	/**
	 * A view that is not VISIBLE hides its whole subtree; empty texts are skipped.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void run(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
