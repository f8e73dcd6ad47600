/*
 * Checks the bookmark, like and share buttons on a city guide as a user taps them, against the
 * backend that AppDriver.withBackend runs and that AppDriver.backend exposes. Every test starts
 * from the Bangkok guide opened for device "dev1". Results are checked in three places: the icon's
 * drawable resource, the local handlers or default shared preferences, and the backend. The
 * backend is polled because its calls finish later. The static helpers shopRow, attraction, alert,
 * icon, later and thumbs are package-visible so other tests can reuse them.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.backend;
import static com.galterio.cagescapade.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import chintan.khetiya.android.Twitter_code.Twitt_Sharing;

import com.cws.phonegap.cagapp.R;
import com.galterio.cagescapade.helpers.MPAttractionHandler;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MPShopDineStayHandler;

import info.androidhive.slidingmenu.adapter.ShopDineStayAdapter;
import info.androidhive.slidingmenu.model.MPShopDineStay;

@RunWith(RobolectricTestRunner.class)
public class BookmarkLikeShareJobsTest {
	/**
	 * Compared for exact equality with the message of the latest alert dialog, so it must match
	 * the app's text character for character.
	 */
	static final String OFFLINE = "Unable to access internet. Please ensure you have a valid internet connection and try again.";
	static final String STORE = "https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp";
	@Rule
	public TestRule server = AppDriver.withBackend();
	/**
	 * Reassigned in likeDestination when the guide is reopened from the Destinations list;
	 * offline() and the preference lookups use whichever guide is current.
	 */
	Activity guide;

	@Before
	public void openBangkok() throws Exception {
		// Runs before every test, so each test gets a fresh start-up on device "dev1" and its own
		// guide for Bangkok.
		guide = AppDriver.guide(AppDriver.open(AppDriver.startUpOnDevice("dev1")), "Bangkok");
	}

	@Test
	public void bookmarkDestination() throws Exception {
		ImageView fav = (ImageView) guide.findViewById(R.id.btn_favourite);
		fav.performClick();
		assertEquals(R.drawable.btn_fav_ontap, icon(fav));
		// The tap saves the city locally at once; the backend copy under category "destination" is
		// checked separately because it arrives asynchronously.
		assertEquals("Bangkok", new MPDestinationHandler(guide).getAllContacts().get(0).getCityName());
		assertTrue(waitFor("destination", "bangkok_thailand", true));

		fav.performClick();
		assertEquals(R.drawable.btn_favourite_click, icon(fav));
		// A second tap on the same button removes the local row and flips the icon back to the
		// unselected drawable.
		assertEquals(0, new MPDestinationHandler(guide).getAllContacts().size());
		assertTrue(waitFor("destination", "bangkok_thailand", false));
	}

	@Test
	public void bookmarkShopDineStayRow() throws Exception {
		// Position 1 of the Shop, Dine, Stay list is "Riverside Night Bazaar" in the budget
		// filter.
		View row = shopRow(guide, 1);
		row.findViewById(R.id.btnFav).performClick();
		assertEquals(R.drawable.btn_fav_ontap, icon(row.findViewById(R.id.btnFav)));
		MPShopDineStay saved = new MPShopDineStayHandler(guide).getAllContacts().get(0);
		// Title, type, position and destination id joined by spaces, e.g. "Riverside Night Bazaar"
		// + "budget" + "1" + "bangkok_thailand".
		assertEquals("Riverside Night Bazaar budget 1 bangkok_thailand", saved.gettitle() + " " + saved.gettype() + " " + saved.getposition() + " " + saved.getDestinationId());
		// Bookmarking a row also stores its city, so the destination handler gains a row too.
		assertEquals("bangkok_thailand", new MPDestinationHandler(guide).getAllContacts().get(0).getDestinationId());
		// On the backend a shop row is filed under category "attraction" with an item id made of
		// the city prefix and the title's words joined by underscores.
		assertTrue(waitFor("attraction", "bangkok_Riverside_Night_Bazaar", true));

		row.findViewById(R.id.btnFav).performClick();
		assertEquals(R.drawable.btn_favourite_click, icon(row.findViewById(R.id.btnFav)));
		assertEquals(0, new MPShopDineStayHandler(guide).getAllContacts().size());
		assertTrue(waitFor("attraction", "bangkok_Riverside_Night_Bazaar", false));
	}

	@Test
	public void bookmarkAttraction() throws Exception {
		Activity detail = attraction(guide, 0);
		ImageView fav = (ImageView) detail.findViewById(R.id.btnFav);
		fav.performClick();
		assertEquals(R.drawable.btn_fav_ontap, icon(fav));
		assertEquals("Grand Palace", new MPAttractionHandler(detail).getAllContacts().get(0).gettitle());
		assertEquals("bangkok_thailand", new MPDestinationHandler(detail).getAllContacts().get(0).getDestinationId());
		assertTrue(waitFor("attraction", "bangkok_Grand_Palace", true));

		fav.performClick();
		assertEquals(R.drawable.btn_favourite_click, icon(fav));
		assertEquals(0, new MPAttractionHandler(detail).getAllContacts().size());
		assertTrue(waitFor("attraction", "bangkok_Grand_Palace", false));
	}

	@Test
	public void bookmarkOfflineShowsAlert() throws Exception {
		offline();
		guide.findViewById(R.id.btn_favourite).performClick();
		assertEquals(OFFLINE, alert());
		assertEquals(R.drawable.btn_favourite_click, icon(guide.findViewById(R.id.btn_favourite)));
		assertEquals(0, new MPDestinationHandler(guide).getAllContacts().size());

		// a row is kept on the phone first, then the alert shows and nothing is sent
		shopRow(guide, 1).findViewById(R.id.btnFav).performClick();
		assertEquals(OFFLINE, alert());
		assertEquals(1, new MPShopDineStayHandler(guide).getAllContacts().size());
		// waitFor polls for its full 3 seconds here before returning false, which is what proves
		// the offline bookmark never reached the backend.
		assertFalse(waitFor("attraction", "bangkok_Riverside_Night_Bazaar", true));
	}

	@Test
	public void likeDestination() throws Exception {
		ImageView like = (ImageView) guide.findViewById(R.id.btn_like);
		like.performClick();
		assertEquals(R.drawable.btn_like_ontap, icon(like));
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(guide);
		// The like id the backend returns is kept in the default preferences under the item id; an
		// empty string means the request has not come back yet.
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("bangkok_thailand", "").length() > 0;
			}
		}, 5000);
		String id = backend.likeId("dev1", "destination", "bangkok_thailand");
		assertNotNull(id);
		assertEquals(id, prefs.getString("bangkok_thailand", null));
		Activity list = AppDriver.open(AppDriver.menu(guide, "DESTINATIONS"));
		// Bangkok shows 128 thumbs before any like in this data, so 129 shows the like reached the
		// count behind the Destinations list.
		assertEquals("129", thumbs(list, "Bangkok"));

		guide = AppDriver.open(AppDriver.city(list, "Bangkok"));
		like = (ImageView) guide.findViewById(R.id.btn_like);
		assertEquals(R.drawable.btn_like_ontap, icon(like));
		like.performClick();
		assertEquals(R.drawable.btn_like_click, icon(like));
		// Unliking drops the preference key at once, before the backend has removed the like.
		assertFalse(prefs.contains("bangkok_thailand"));
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.likeId("dev1", "destination", "bangkok_thailand") == null;
			}
		}, 5000);
		assertNull(backend.likeId("dev1", "destination", "bangkok_thailand"));
		// Back to 128 once the backend like is gone.
		assertEquals("128", thumbs(AppDriver.open(AppDriver.menu(guide, "DESTINATIONS")), "Bangkok"));
	}

	@Test
	public void likeAttractionCountsInList() throws Exception {
		Activity detail = attraction(guide, 0);
		ImageView like = (ImageView) detail.findViewById(R.id.btnLike);
		like.performClick();
		assertEquals(R.drawable.btn_like_ontap, icon(like));
		// The detail screen raises its own count right away, from 214 to 215.
		assertEquals("215", text(detail, R.id.lblThumbsUp));
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(guide);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("bangkok_Grand_Palace", "").length() > 0;
			}
		}, 5000);
		assertEquals(backend.likeId("dev1", "attraction", "bangkok_Grand_Palace"), prefs.getString("bangkok_Grand_Palace", null));
		detail.findViewById(R.id.btnClose).performClick();
		// The guide is resumed by hand after closing the detail, so it can rebuild its attraction
		// list with the new count.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(guide);
		later(50);
		ListView list = (ListView) guide.findViewById(R.id.lst_attractions);
		assertEquals("215", ((TextView) list.getChildAt(0).findViewById(R.id.lbl_attractions_thumbsup)).getText().toString());

		// A fresh detail screen starts with the liked state, so this tap unlikes and the count
		// drops back to 214.
		detail = attraction(guide, 0);
		detail.findViewById(R.id.btnLike).performClick();
		assertEquals(R.drawable.btn_like_click, icon(detail.findViewById(R.id.btnLike)));
		assertEquals("214", text(detail, R.id.lblThumbsUp));
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.likeId("dev1", "attraction", "bangkok_Grand_Palace") == null;
			}
		}, 5000);
		assertNull(backend.likeId("dev1", "attraction", "bangkok_Grand_Palace"));
		assertFalse(prefs.contains("bangkok_Grand_Palace"));
	}

	@Test
	public void likeOfflineIsKeptAndUnlikeRefused() throws Exception {
		offline();
		ImageView like = (ImageView) shopRow(guide, 1).findViewById(R.id.btnLike);
		like.performClick();
		assertEquals(OFFLINE, alert());
		assertEquals(R.drawable.btn_like_ontap, icon(like));
		like.performClick();
		assertEquals(OFFLINE, alert());
		assertEquals(R.drawable.btn_like_ontap, icon(like));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(guide).contains("bangkok_Riverside_Night_Bazaar"));
		// Gives any background request time to run before checking the backend never received the
		// like.
		AppDriver.idle(300);
		assertNull(backend.likeId("dev1", "attraction", "bangkok_Riverside_Night_Bazaar"));
	}

	@Test
	public void shareDestination() throws Exception {
		guide.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblFaceBook).performClick();
		// The share dialog's Facebook label opens a dialog whose WebView loads the feed URL; its
		// query parameters carry the shared content.
		Uri feed = Uri.parse(shadowOf(AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		assertTrue(feed.getPath().endsWith("/dialog/stream.publish"));
		assertEquals("Bangkok", feed.getQueryParameter("name"));
		assertEquals(STORE, feed.getQueryParameter("link"));
		assertTrue(feed.getQueryParameter("description").length() > 20);
		// The picture is the first About entry's img for the city, appended to the image host
		// path.
		assertEquals("http://escapade-cdn.example/public/img/" + Application.About.get("bangkok_thailand").get(0).get("img"), feed.getQueryParameter("picture"));

		guide.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblTwitter).performClick();
		Dialog tweet = ShadowDialog.getLatestDialog();
		EditText status = (EditText) tweet.findViewById(R.id.txtStatus);
		assertEquals("Check out Bangkok", status.getText().toString());
		// The counter is the characters left: "Check out Bangkok" is 17 characters and shows 77,
		// and 18 characters show 76, so the two always add up to 94.
		assertEquals("77", ((TextView) tweet.findViewById(R.id.lblCounter)).getText().toString());
		status.setText("Check out Bangkok!");
		assertEquals("76", ((TextView) tweet.findViewById(R.id.lblCounter)).getText().toString());
		tweet.findViewById(R.id.btnPost).performClick();
		// Posting appends a space and the store link to whatever the user typed.
		assertEquals("Check out Bangkok! " + STORE, Twitt_Sharing.lastText);
		assertTrue(Twitt_Sharing.lastImage.length() > 0);

		guide.findViewById(R.id.btn_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblEmail).performClick();
		Intent send = shadowOf(guide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Check out Bangkok", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(STORE));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void shareShopDineStayRow() throws Exception {
		shopRow(guide, 1).findViewById(R.id.btnShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblTwitter).performClick();
		Dialog tweet = ShadowDialog.getLatestDialog();
		assertEquals("Check out Riverside Night Bazaar", ((EditText) tweet.findViewById(R.id.txtStatus)).getText().toString());
		tweet.findViewById(R.id.btnPost).performClick();
		// A shop row's tweet carries only the store host rather than the full store link used for
		// a destination.
		assertEquals("Check out Riverside Night Bazaar https://play.google.com/", Twitt_Sharing.lastText);
		assertTrue(Twitt_Sharing.lastImage.length() > 0);

		shopRow(guide, 1).findViewById(R.id.btnShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblEmail).performClick();
		Intent send = shadowOf(guide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Check out Riverside Night Bazaar", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("Evening stalls"));
		// Unlike the destination email, a shop row's email has no picture attached.
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

		((ShopDineStayAdapter) ((ListView) guide.findViewById(R.id.lstShop)).getAdapter()).menuItems.get(1).put("title", "Wine / Tapas Bar");
		shopRow(guide, 1).findViewById(R.id.btnShare).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.lblTwitter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnPost).performClick();
		assertEquals("Check out Wine / Tapas Bar https://play.google.com/", Twitt_Sharing.lastText);
	}

	/**
	 * Polls the backend up to 3000 ms until the favourite state of category and item for "dev1"
	 * equals saved, and returns whether that happened in time.
	 */
	private boolean waitFor(final String category, final String item, final boolean saved) throws Exception {
		return AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.isFavourite("dev1", category, item) == saved;
			}
		}, 3000);
	}

	/** The Shop, Dine, Stay tab's row at that position, opened by a tap. */
	static View shopRow(Activity guide, int position) throws Exception {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		ListView shops = (ListView) guide.findViewById(R.id.lstShop);
		if (pager.getCurrentItem() != 3) {
			pager.setCurrentItem(3);
			// 600 ms on the main looper lets the page change finish and the list lay out its rows
			// before the tap.
			later(600);
			shops.performItemClick(shops.getChildAt(position), position, position);
			later(50);
		}
		return shops.getChildAt(position);
	}

	/**
	 * Tab 1 holds the attractions list; the tap starts the detail activity, which is then opened
	 * from the guide's started intent.
	 */
	static Activity attraction(Activity guide, int position) throws Exception {
		((ViewPager) guide.findViewById(R.id.pager)).setCurrentItem(1);
		later(600);
		ListView list = (ListView) guide.findViewById(R.id.lst_attractions);
		list.performItemClick(list.getChildAt(position), position, position);
		return AppDriver.open(shadowOf(guide).getNextStartedActivity());
	}

	private void offline() {
		// With no active network the app treats the phone as offline.
		shadowOf((ConnectivityManager) guide.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Reads the latest alert's message, then dismisses it and resets the shadow so a later call
	 * cannot see this alert again and a missing new alert shows as a failure.
	 */
	static String alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(alert).getMessage().toString();
		alert.dismiss();
		ShadowAlertDialog.reset();
		return message;
	}

	/**
	 * Returns the drawable resource the image was created from, so tests compare against
	 * R.drawable constants rather than bitmaps.
	 */
	static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Advances the main looper clock by ms for posted work, then gives AppDriver.idle a further
	 * 100 ms.
	 */
	static void later(int ms) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppDriver.idle(100);
	}

	/** The thumbs-up count the Destinations list shows beside the city. */
	static String thumbs(Activity list, String city) throws Exception {
		// Every group is expanded first so the city rows exist as children; only rows currently
		// laid out are searched, and an AssertionError is thrown if none names the city.
		ExpandableListView dest = (ExpandableListView) list.findViewById(R.id.destination_list);
		for (int g = 0; g < dest.getExpandableListAdapter().getGroupCount(); g++) {
			dest.expandGroup(g);
		}
		later(50);
		for (int i = 0; i < dest.getChildCount(); i++) {
			TextView name = (TextView) dest.getChildAt(i).findViewById(R.id.lbl_destination_city);
			if (name != null && name.getText().toString().equals(city)) {
				return ((TextView) dest.getChildAt(i).findViewById(R.id.lbl_destination_thumbsup)).getText().toString();
			}
		}
		throw new AssertionError("no row " + city);
	}
}
