/*
 * Exercises the top-picks, events and promotions screens after a normal start; setup opens home,
 * and each test reaches its screen through the drawer. Helpers find pager pages by the support
 * fragment manager's switcher tags, tap tabs and the sliding panel handle, and accept confirmation
 * dialogs. After each action they idle the main looper so delayed work runs before the assertions.
 * Expected values come from the data the backend rule serves.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.cws.phonegap.cagapp.R;
import com.galterio.cagescapade.activities.AttractionDetail;
import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.galterio.cagescapade.activities.TopTenActivity;
import com.galterio.cagescapade.fragment.PromotionFragment;
import com.galterio.cagescapade.fragment.UpcomingEventFragment;

import info.androidhive.slidingmenu.adapter.TopTenAttractionsAdapter;


@RunWith(RobolectricTestRunner.class)
public class TopPicksEventsPromotionsJobsTest {

	@Rule
	public TestRule backend = AppDriver.withBackend();
	/**
	 * Home screen opened in setup; the drawer navigation and the home fragments are read from it.
	 */
	private Activity home;

	@Before
	public void startUp() throws Exception {
		home = AppDriver.open(AppDriver.startUp());
	}

	@Test
	public void topPicksShowTheFeedsListsAndOpenTheirPlaces() throws Exception {
		Activity topPicks = AppDriver.open(AppDriver.menu(home, "TOP PICKS"));
		ViewGroup tabs = tabs(topPicks);
		// Per tab: tab label, page title, location with country, rating, row count after pulling
		// the panel up, and the ranking, name and thumbs-up of the row checked below.
		String[][] shown = { { "Featured Destinations", "TOP DESTINATIONS", "Tokyo,Japan", "152", "4", "2 Bangkok 128" },
				{ "Featured Attractions", "TOP SIGHTS", "Sensoji Temple,Japan", "231", "10", "2 Grand Palace, Bangkok 214" },
				{ "Shopping Destinations", "SHOPAHOLIC", "Tokyo,Japan", "152", "2", "2 Bangkok 128" },
				{ "Foodie Destinations", "FOODIE", "Tokyo,Japan", "152", "3", "2 Bangkok 128" },
				{ "Romantic Getaways Destinations", "ROMANTIC GETAWAYS", "Chiang Mai,Thailand", "96", "1", "1 Chiang Mai 96" },
				{ "Adventure Destinations", "ADVENTURE", "Chiang Mai,Thailand", "96", "1", "1 Chiang Mai 96" },
				{ "Culture Destinations", "CULTURE", "Tokyo,Japan", "152", "3", "2 Bangkok 128" },
				{ "Kid-friendly Destinations", "KIDS-FRIENDLY", "Tokyo,Japan", "152", "2", "2 Osaka 117" } };
		assertEquals(shown.length, tabs.getChildCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i][0], ((TextView) tabs.getChildAt(i)).getText().toString());
			View page = showTab(topPicks, i);
			assertEquals(shown[i][1], text(page, R.id.lblTitle));
			assertEquals(shown[i][2], text(page, R.id.lblLocation) + text(page, R.id.lblCountry));
			assertEquals(shown[i][3], text(page, R.id.lblRating));
			pullUp(page);
			ListView list = (ListView) page.findViewById(R.id.lst_top_ten_attractions);
			assertEquals(Integer.parseInt(shown[i][4]), list.getCount());
			// Checks row 1 when a list has more than one row, else row 0: a tab with one row gives
			// "1 Chiang Mai 96".
			View row = list.getChildAt(list.getCount() > 1 ? 1 : 0);
			assertEquals(shown[i][5], text(row, R.id.lblRanking) + " " + text(row, R.id.lbl_topten_name) + " "
					+ text(row, R.id.lbl_topten_thumbsup));
		}

		ListView places = (ListView) page(topPicks, 0).findViewById(R.id.lst_top_ten_attractions);
		// A second adapter over the same items lets the test call getView with its own convert
		// views.
		TopTenAttractionsAdapter rows = new TopTenAttractionsAdapter((com.galterio.cagescapade.helpers.Activity) topPicks,
				((TopTenAttractionsAdapter) places.getAdapter()).menuItems);
		ImageView second = (ImageView) rows.getView(1, null, places).findViewById(R.id.img_topten_attractions);
		AppDriver.assertPicture(second);
		// Feeds row 0's view back as the convert view for item 1; after idling it must hold the
		// same Bitmap object as a fresh view, so the picture is reused and row 0's picture is
		// replaced.
		View reused = rows.getView(0, null, places);
		rows.getView(1, reused, places);
		AppDriver.idle(500);
		assertSame(((BitmapDrawable) second.getDrawable()).getBitmap(),
				((BitmapDrawable) ((ImageView) reused.findViewById(R.id.img_topten_attractions)).getDrawable()).getBitmap());
		// A destination row opens the guide with its id and city code.
		places.performItemClick(places.getChildAt(1), 1, 1);
		Intent guide = shadowOf(topPicks).getNextStartedActivity();
		assertEquals(LocationDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("bangkok_thailand", guide.getStringExtra("id"));
		assertEquals("BKK", guide.getStringExtra("cityCode"));

		ListView sights = (ListView) page(topPicks, 1).findViewById(R.id.lst_top_ten_attractions);
		// A sight row opens the attraction detail with its title, location, thumbs-up count and
		// one image.
		sights.performItemClick(sights.getChildAt(1), 1, 1);
		Activity sight = AppDriver.open(shadowOf(topPicks).getNextStartedActivity());
		assertTrue(sight instanceof AttractionDetail);
		assertEquals("Grand Palace", text(sight, R.id.lblTitle));
		assertEquals("Na Phra Lan Road, Phra Nakhon 214", text(sight, R.id.lblLocation) + " " + text(sight, R.id.lblThumbsUp));
		assertEquals(1, ((ViewGroup) sight.findViewById(R.id.layImages)).getChildCount());
	}

	@Test
	public void eventsGroupByMonthAndLeadToTheirCitysGuide() throws Exception {
		Activity events = AppDriver.open(AppDriver.menu(home, "EVENTS"));
		ExpandableListView months = (ExpandableListView) events.findViewById(R.id.lstEvent);
		String[] groups = { "January", "February", "March", "April", "May", "June", "July", "August", "September",
				"October", "November", "December", "Bi-monthly from January", "Monthly", "Varies", "Year-round" };
		// Child counts per group in the same order as the group names.
		int[] counts = { 0, 1, 2, 1, 0, 0, 2, 0, 0, 0, 3, 1, 0, 0, 1, 1 };
		assertEquals(groups.length, months.getExpandableListAdapter().getGroupCount());
		for (int g = 0; g < groups.length; g++) {
			View group = months.getExpandableListAdapter().getGroupView(g, false, null, months);
			assertEquals(groups[g], text(group, R.id.lbl_destination_title));
			assertEquals(counts[g], months.getExpandableListAdapter().getChildrenCount(g));
		}
		// Group 10 is November; its child 1 is found by flat position, then by child index after
		// subtracting the first visible position.
		months.expandGroup(10);
		int flat = months.getFlatListPosition(ExpandableListView.getPackedPositionForChild(10, 1));
		months.setSelection(flat);
		AppDriver.idle(100);
		View row = months.getChildAt(flat - months.getFirstVisiblePosition());
		assertEquals("Yi Peng Lantern Festival", text(row, R.id.txt_title));
		assertEquals("Chiang Mai,Thailand", text(row, R.id.lblCity));
		// Copies the event's image into files/escapades so getChildView can load it from a local
		// file.
		String img = ((HashMap<?, ?>) months.getExpandableListAdapter().getChild(10, 1)).get("img").toString();
		File copy = new File(events.getFilesDir(), "escapades/" + img);
		copy.getParentFile().mkdirs();
		Files.copy(events.getAssets().open(img), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Counts this process's open file descriptors; 40 child views must add fewer than 20, so
		// the image streams are not left open.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 40; i++) {
			months.getExpandableListAdapter().getChildView(10, 1, false, null, months);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		// Tapping the event shows its dialog, whose check-out button opens the event city's guide.
		months.performItemClick(row, flat, flat);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Yi Peng Lantern Festival", text(dialog.getWindow().getDecorView(), R.id.lblTitle));
		TextView checkOut = (TextView) dialog.findViewById(R.id.btnCheckOut);
		assertEquals("Check out Chiang Mai", checkOut.getText().toString());
		checkOut.performClick();
		Activity guide = AppDriver.open(shadowOf(events).getNextStartedActivity());
		assertEquals("chiangmai_thailand", guide.getIntent().getStringExtra("id"));

		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(4);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		ListView own = (ListView) guide.findViewById(R.id.lst_event);
		assertEquals(3, own.getCount());
		assertEquals("Flower Festival", text(own.getChildAt(0), R.id.txt_title));
		assertEquals("Yi Peng Lantern Festival", text(own.getChildAt(1), R.id.txt_title));
		assertEquals("Thai Cooking Classes", text(own.getChildAt(2), R.id.txt_title));

		ListView upcoming = (ListView) fragment(home, UpcomingEventFragment.class).findViewById(R.id.lstUpcoming);
		String rows = "";
		for (int i = 0; i < upcoming.getCount(); i++) {
			View event = upcoming.getAdapter().getView(i, null, upcoming);
			rows += text(event, R.id.lblTitle) + " " + text(event, R.id.lblShortTitle) + "|";
		}
		assertEquals(10, upcoming.getCount());
		// The joined rows string is the failure message, so a miss shows every row.
		assertTrue(rows, rows.contains("Festival of Lights Osaka,Japan|"));
	}

	@Test
	public void promotionsListEachAirlinesOffersAndOpenItsWebsiteOrCall() throws Exception {
		Activity promotions = AppDriver.open(AppDriver.menu(home, "PROMOTIONS"));
		ListView airlines = (ListView) promotions.findViewById(R.id.lst_promotionlist);
		assertEquals(3, airlines.getCount());
		// Row 1 is the airline with one offer; its offers sit in a nested list.
		View mh = airlines.getChildAt(1);
		ListView offers = (ListView) mh.findViewById(R.id.Linear);
		assertEquals(1, offers.getCount());
		View offer = offers.getAdapter().getView(0, null, offers);
		assertEquals("Chiang Mai", text(offer, R.id.lbl_location));
		assertEquals("from Singapore, via Kuala Lumpur", text(offer, R.id.lbl_from));
		assertEquals("S$198", text(offer, R.id.lbl_price));
		// The travel window runs from 7 to 45 days after today.
		assertEquals("Travel from " + day(7) + " to " + day(45), text(offer, R.id.lbl_detail_light));

		// The link and phone each ask for confirmation first; accepting starts a view or a call
		// intent.
		mh.findViewById(R.id.imgLink).performClick();
		confirm("Open third-party website in browser?");
		Intent browser = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://airline-mh.example/offers/", browser.getDataString());
		mh.findViewById(R.id.lblPhone).performClick();
		confirm("Call phone number +65 6000 0202?");
		Intent call = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+65 6000 0202", call.getData().toString());

		ListView page = (ListView) fragment(home, PromotionFragment.class).findViewById(R.id.lst_promotionlist);
		assertEquals(3, page.getCount());
		View sq = page.getAdapter().getView(0, null, page);
		ListView sqOffers = (ListView) sq.findViewById(R.id.Linear);
		assertEquals(2, sqOffers.getCount());
		View tokyo = sqOffers.getAdapter().getView(1, null, sqOffers);
		assertEquals("Tokyo from Singapore S$498", text(tokyo, R.id.lbl_location) + " " + text(tokyo, R.id.lbl_from) + " "
				+ text(tokyo, R.id.lbl_price));
		// The offer's image opens the airline site; the intent is started from home, which owns
		// this fragment.
		tokyo.findViewById(R.id.imgCell).performClick();
		confirm("Open third-party website in browser?");
		assertEquals("https://airline-sq.example/deals/", shadowOf(home).getNextStartedActivity().getDataString());

		// Blanks url and phone on the third airline's offers, so its link is hidden; reusing that
		// view for row 1 must show link and phone again.
		for (HashMap<String, Object> cxOffer : Application.PromotionListNew.get(2)) {
			cxOffer.put("url", "");
			cxOffer.put("phone", "");
		}
		View cx = airlines.getAdapter().getView(2, null, airlines);
		assertEquals(View.INVISIBLE, cx.findViewById(R.id.imgLink).getVisibility());
		View reused = airlines.getAdapter().getView(1, cx, airlines);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.imgLink).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.lblPhone).getVisibility());
	}

	@Test
	public void topPicksRefreshCountsOnReturnAndListEachPlaceOnceWhenOpenedAgain() throws Exception {
		// Built through a controller so the test can stop and resume top picks around the visit to
		// the sight.
		ActivityController<TopTenActivity> topPicks = Robolectric.buildActivity(TopTenActivity.class, AppDriver.menu(home, "TOP PICKS")).setup();
		View page = showTab(topPicks.get(), 1);
		pullUp(page);
		ListView sights = (ListView) page.findViewById(R.id.lst_top_ten_attractions);
		sights.performItemClick(sights.getChildAt(1), 1, 1);
		// Stops top picks before opening the sight, as leaving the screen would.
		topPicks.pause().stop();
		Activity sight = AppDriver.open(shadowOf(topPicks.get()).getNextStartedActivity());
		sight.findViewById(R.id.btnLike).performClick();
		AppDriver.idle(300);
		sight.finish();
		topPicks.restart().resume();
		AppDriver.idle(300);
		// Liking raised the count from 214 to 215, and the list shows it after resuming.
		assertEquals("215", text(sights.getChildAt(1), R.id.lbl_topten_thumbsup));

		// Opening top picks again lists each destination once: four rows, not duplicated.
		Activity again = AppDriver.open(AppDriver.menu(topPicks.get(), "TOP PICKS"));
		page = page(again, 0);
		pullUp(page);
		assertEquals(4, ((ListView) page.findViewById(R.id.lst_top_ten_attractions)).getCount());

		// Removes the tenth of the ten sights; a fresh top-picks screen then lists nine.
		Application.TopTenList.get(Application.TopTenTabtitle.get(1)).remove(9);
		page = page(AppDriver.open(AppDriver.menu(topPicks.get(), "TOP PICKS")), 1);
		assertEquals("TOP SIGHTS", text(page, R.id.lblTitle));
		pullUp(page);
		assertEquals(9, ((ListView) page.findViewById(R.id.lst_top_ten_attractions)).getCount());
	}

	@Test
	public void topPicksTurnedWithTheDeviceKeepTheirPagesWhileScrolling() throws Exception {
		ActivityController<TopTenActivity> topPicks = Robolectric.buildActivity(TopTenActivity.class, AppDriver.menu(home, "TOP PICKS")).setup();
		// Lets the half second pass before recreating, as after turning the device.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		topPicks.recreate();
		View page = showTab(topPicks.get(), 1);
		ViewPager pager = (ViewPager) topPicks.get().findViewById(R.id.pager);
		// A small fake drag must neither finish the screen nor lose page 1's content.
		pager.beginFakeDrag();
		pager.fakeDragBy(-20);
		assertFalse(topPicks.get().isFinishing());
		assertEquals("TOP SIGHTS", text(page, R.id.lblTitle));
	}

	private static ViewGroup tabs(Activity screen) {
		// The indicator's first child holds one view per tab.
		return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
	}

	/** Taps a tab and lets the half second pass after which the screen marks it shown. */
	private static View showTab(Activity screen, int position) {
		tabs(screen).getChildAt(position).performClick();
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return page(screen, position);
	}

	private static View page(Activity screen, int position) {
		// Finds the fragment by the "android:switcher:<pager id>:<position>" tag; it must already
		// exist, or getView is called on null.
		return ((FragmentActivity) screen).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/**
	 * Returns the view of the first fragment of the given type; throws AssertionError when none is
	 * attached.
	 */
	private static View fragment(Activity screen, Class<?> type) {
		for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Taps the panel's handle, which slides it up. */
	private static void pullUp(View page) throws Exception {
		ViewGroup panel = (ViewGroup) page.findViewById(R.id.sliding_layout);
		// Taps 5 px below the top of the panel's second child, which is its handle.
		float y = panel.getChildAt(1).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		AppDriver.idle(200);
	}

	private static void confirm(String message) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Accepts with the positive button, then idles 100 ms so the started intent is recorded.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle(100);
	}

	/**
	 * Today plus the given number of days in dd MMM yyyy, the format the offer's travel window
	 * uses.
	 */
	private static String day(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new SimpleDateFormat("dd MMM yyyy").format(c.getTime());
	}
}
