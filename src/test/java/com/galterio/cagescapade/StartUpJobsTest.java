/*
 * Runs the start-up and home flows under Robolectric with the backend rule, starting through
 * AppDriver.startUp, which returns the intent the splash starts next. Tests steer the network
 * through the connectivity shadow and the server through the ws_server preference. They then check
 * what the app kept: the destination maps in Application read by cities(), and the results and
 * featured_str preferences. AppDriver.freshProcess drops in-memory state so restoring from
 * preferences or bundled assets can be seen. Dialogs that appear asynchronously are awaited by
 * polling with waitFor.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

import com.cws.phonegap.cagapp.R;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.cagescapade.activities.ContestActivity;
import com.galterio.cagescapade.activities.DestinationsActivity;
import com.galterio.cagescapade.activities.EventActivity;
import com.galterio.cagescapade.activities.InfoActivity;
import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.galterio.cagescapade.activities.MainActivity;
import com.galterio.cagescapade.activities.MyPlannerActivity;
import com.galterio.cagescapade.activities.PromotionsActivity;
import com.galterio.cagescapade.activities.SearchFlightActivity;
import com.galterio.cagescapade.activities.SplashActivity;
import com.galterio.cagescapade.activities.TopTenActivity;

/** The start-up and home jobs (S1, S2, S4, S5, S6, U1, U2), run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobsTest {

	@Rule
	public TestRule backend = AppDriver.withBackend();
	/**
	 * Holds edited copies of the backend's data files for the feed-refresh test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void s1StartUpOnlineMergesLiveDataKeepsItAndOpensHome() throws Exception {
		Intent next = AppDriver.startUp();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// An online start merges four destinations into the country groups.
		assertEquals(new HashSet<String>(Arrays.asList("bangkok_thailand", "chiangmai_thailand",
				"osaka_japan", "tokyo_japan")), cities().keySet());
		// The fare served live is merged into Bangkok's entry.
		assertEquals("S$149", cities().get("bangkok_thailand").get("cheapest_fare"));
		// The results preference keeps four entries, which later offline starts rebuild from.
		assertEquals(4, new JSONArray(prefs("results")).length());
		assertTrue(prefs("featured_str").contains("top_10"));
		// Page 1 of the home pager names the featured destination in upper case.
		assertEquals("CHIANG MAI", text(page(AppDriver.open(next), 1), R.id.lbl_name));
	}

	@Test
	public void s2OfflineStartAfterOnlineRunRebuildsTheSameDestinationsAtTheSplash() throws Exception {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be switched back on after the offline check.
		NetworkInfo connected = network.getActiveNetworkInfo();
		// a first start offline, or with the server failing, has nothing kept: it says so and opens nothing
		shadowOf(network).setActiveNetworkInfo(null);
		assertNoInternet(Robolectric.buildActivity(SplashActivity.class).setup().get());
		shadowOf(network).setActiveNetworkInfo(connected);
		// Saves the real server address, swaps in one whose requests fail, checks the splash
		// behaves as if offline, then restores it.
		String server = prefs("ws_server");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ws_server", "http://127.0.0.1:1/escapade/api/").commit();
		assertNoInternet(Robolectric.buildActivity(SplashActivity.class).setup().get());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ws_server", server).commit();

		// An online start first, so there is kept data to fall back on.
		AppDriver.startUp();
		Map<String, Map<String, String>> online = cities();
		// a later start whose requests fail goes on with what the online run kept
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ws_server", "http://127.0.0.1:1/escapade/api/").commit();
		// Clears WSHelper's cache so this start cannot be served from responses kept from the
		// online run.
		WSHelper.clearCache();
		assertEquals(MainActivity.class.getName(), AppDriver.startUp().getComponent().getClassName());
		assertEquals(online, cities());
		// With the network off as well, start-up still reaches home, sets offlineMode and shows
		// the same destinations.
		shadowOf(network).setActiveNetworkInfo(null);
		Intent next = AppDriver.startUp();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Application.offlineMode);
		assertEquals(online, cities());
		assertEquals("CHIANG MAI", text(page(AppDriver.open(next), 1), R.id.lbl_name));
	}

	@Test
	public void s4ReturnFromAnotherAppRefreshesFeedUnderLoadingDialog() throws Exception {
		// Built through a controller so the test can drive pause, stop, restart and resume itself.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, AppDriver.startUp()).setup();
		// meanwhile the server's feed features Tokyo and renames the contest
		for (String name : new String[] { "featured.json", "destinations.json", "fares.json" }) {
			Files.copy(new File("stubs/backend/data", name).toPath(), new File(folder.getRoot(), name).toPath());
		}
		File feed = new File(folder.getRoot(), "featured.json");
		JSONObject changed = new JSONObject(new String(Files.readAllBytes(feed.toPath()), "UTF-8"));
		changed.getJSONObject("results").getJSONObject("featured").put("id", "tokyo_japan");
		changed.getJSONObject("results").getJSONObject("contest").put("name", "Find the Passport");
		Files.write(feed.toPath(), changed.toString().getBytes("UTF-8"));
		// The property is set only around startBackend, so only this second server serves the
		// edited folder.
		System.setProperty("backend.data", folder.getRoot().getPath());
		Backend server = AppDriver.startBackend();
		System.clearProperty("backend.data");
		try {
			// Returning from another app shows a "Loading..." dialog that must close within ten
			// seconds.
			returnFromAnotherApp(home);
			assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
			assertTrue(dialogGone());
		} finally {
			// Stopped in finally so a failed assertion does not leave the second server running.
			server.stop();
		}
		// The refresh restarts MainActivity with the new feed: the renamed contest in the drawer,
		// Tokyo featured and eight top-pick tabs.
		Intent restart = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(9, ((ListView) home.get().findViewById(R.id.lst_leftmenu)).getCount());
		assertEquals(ContestActivity.class.getName(), AppDriver.menu(home.get(), "Find the Passport").getComponent().getClassName());
		assertEquals("TOKYO", text(page(AppDriver.open(restart), 1), R.id.lbl_name));
		assertEquals(8, Application.TopTenTabtitle.size());
	}

	@Test
	public void s4LoadingDialogGoesAwayWhenTheFeedComesBackEmpty() throws Exception {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, AppDriver.startUp()).setup();
		// With every request failing, the feed comes back empty; the dialog must still close and
		// no restart happens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ws_server", "http://127.0.0.1:1/escapade/api/").commit();
		returnFromAnotherApp(home);
		assertTrue(dialogGone());
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	@Test
	public void s5RestoreAfterProcessDeathFromKeptDataOrBundledAssets() throws Exception {
		Intent next = AppDriver.startUp();
		Map<String, Map<String, String>> kept = cities();
		// Copied before freshProcess because MustVisit is static and may be rebuilt.
		List<HashMap<String, Object>> mustVisit = new ArrayList<HashMap<String, Object>>(Application.MustVisit);
		// After process death, opening the kept intent restores the same destinations and
		// must-visit list.
		AppDriver.freshProcess();
		assertEquals("CHIANG MAI", text(page(AppDriver.open(next), 1), R.id.lbl_name));
		assertEquals(kept, cities());
		assertEquals(mustVisit, Application.MustVisit);

		AppDriver.freshProcess();
		// With the results preference removed as well, the destinations screen falls back to
		// bundled assets: two country groups holding the same city ids.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("results").commit();
		Activity list = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DestinationsActivity.class));
		ExpandableListView destinations = (ExpandableListView) list.findViewById(R.id.destination_list);
		assertEquals(2, destinations.getExpandableListAdapter().getGroupCount());
		assertEquals(kept.keySet(), cities().keySet());
	}

	@Test
	public void s5RestoreOnATuesdayPairsTheCultureAndFoodieLeaders() throws Exception {
		AppDriver.startUp();
		// the kept feed's culture list now leads with Chiang Mai, its foodie list with Tokyo
		JSONObject feed = new JSONObject(prefs("featured_str"));
		JSONArray culture = feed.getJSONObject("results").getJSONObject("top_10").getJSONObject("top_culture").getJSONArray("items");
		// Overwrites the culture list's first item with its third.
		culture.put(0, culture.get(2));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("featured_str", feed.toString()).commit();
		AppDriver.freshProcess();
		// Offline, so the restore can only use the edited kept feed.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TimeZone zone = TimeZone.getDefault();
		// Days until the next Tuesday: Friday is 6, so (3 - 6 + 7) % 7 = 4; on a Tuesday it is 0.
		int days = (Calendar.TUESDAY - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
		// Shifts the default zone by that many days so the local date reads Tuesday; restored in
		// finally so later tests see the real zone.
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + days * 86400000, "Tuesday"));
		try {
			AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), DestinationsActivity.class));
		} finally {
			TimeZone.setDefault(zone);
		}
		// On a Tuesday the must-visit list leads with the culture leader and follows with the
		// foodie leader.
		assertEquals("chiangmai_thailand", Application.MustVisit.get(0).get("id"));
		assertEquals("Top Culture Destination", Application.MustVisit.get(0).get("type"));
		assertEquals("tokyo_japan", Application.MustVisit.get(1).get("id"));
	}

	@Test
	public void s6AnalyticsRunThroughTheirStandInsWithoutStoppingScreens() throws Exception {
		// Clears earlier tests' log entries so only this run's messages can match.
		ShadowLog.clear();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, AppDriver.startUp()).setup();
		// Waits 300 ms for the tracking calls to be logged.
		AppDriver.idle(300);
		assertTrue(logged("MMConversionTracking", "conversion YOUR_CONVERSION_ID"));
		assertTrue(logged("FlurryAgent", "start session MainActivity"));
		assertTrue(logged("FlurryAgent", "HOME"));
		// Stopping ends the session, and resuming afterwards must not finish the screen.
		home.pause().stop();
		assertTrue(logged("FlurryAgent", "end session MainActivity"));
		home.restart().resume();
		assertFalse(home.get().isFinishing());
	}

	@Test
	public void u1DrawerOpensEachScreenAndBackAsksToQuit() throws Exception {
		// The order matches the drawer's nine entries.
		Class<?>[] targets = { MainActivity.class, DestinationsActivity.class, ContestActivity.class,
				TopTenActivity.class, EventActivity.class, SearchFlightActivity.class, PromotionsActivity.class,
				MyPlannerActivity.class, InfoActivity.class };
		Activity screen = AppDriver.open(AppDriver.startUp());
		for (int i = 0; i < targets.length; i++) {
			ListView menu = (ListView) screen.findViewById(R.id.lst_leftmenu);
			assertEquals(targets.length, menu.getCount());
			// Asks the adapter for item i's view, since not every drawer row is laid out as a
			// child.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			Intent next = shadowOf(screen).getNextStartedActivity();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
			// Each drawer choice finishes the current screen, and the loop carries on from the
			// newly opened one.
			assertTrue(screen.isFinishing());
			screen = AppDriver.open(next);
			// Back on every screen asks whether to quit instead of leaving.
			screen.onBackPressed();
			assertEquals("Do you want to quit the app?",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	@Test
	public void u2HomeShowsItsPagesAndOpensTheFeaturedAndMustVisitGuides() throws Exception {
		Intent start = AppDriver.startUp();
		// Appends a must-visit entry whose id is not among the destinations; the list still shows
		// two rows, so such entries are left out.
		HashMap<String, Object> unlisted = new HashMap<String, Object>(Application.MustVisit.get(0));
		unlisted.put("id", "reykjavik_iceland");
		Application.MustVisit.add(unlisted);
		Activity main = AppDriver.open(start);
		View home = page(main, 1);
		assertEquals("CHIANG MAI", text(home, R.id.lbl_name));
		// The promotions page shows one row per airline group in PromotionListNew.
		assertEquals(Application.PromotionListNew.size(), ((ListView) page(main, 2).findViewById(R.id.lst_promotionlist)).getCount());
		ListView must = (ListView) page(main, 3).findViewById(R.id.lstMustVisit);
		assertEquals(2, must.getCount());
		View row = must.getAdapter().getView(1, null, must);
		assertEquals(Application.MustVisit.get(1).get("type"), text(row, R.id.lbl_mustvisit_type));
		assertTrue(((ListView) page(main, 4).findViewById(R.id.lstUpcoming)).getCount() > 0);

		// A down and up on the transparent overlay taps the featured page, which opens its guide
		// with id and city code.
		View overlay = home.findViewById(R.id.imgTransparent);
		long t = SystemClock.uptimeMillis();
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(LocationDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("chiangmai_thailand", guide.getStringExtra("id"));
		assertEquals("CNX", guide.getStringExtra("cityCode"));

		// A must-visit row opens the guide for that entry's id.
		must.performItemClick(row, 1, 1);
		guide = shadowOf(main).getNextStartedActivity();
		assertEquals(LocationDetailActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(Application.MustVisit.get(1).get("id"), guide.getStringExtra("id"));
	}

	/**
	 * Reports a task topped by another package while the screen pauses and stops, then an empty
	 * task list before it restarts, so the app sees a return from another app; it ends by
	 * requiring a showing dialog.
	 */
	private static void returnFromAnotherApp(ActivityController<MainActivity> screen) throws Exception {
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(other));
		screen.pause().stop();
		shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		screen.restart().resume();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the splash's no-internet dialog; the splash opens no screen. */
	private static void assertNoInternet(final Activity splash) throws Exception {
		// Polls up to ten seconds, since the dialog appears only after the start-up requests fail.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 10000));
		assertEquals("No internet Access", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Reset so the next call waits for a new dialog rather than seeing this one.
		ShadowAlertDialog.reset();
	}

	/**
	 * Polls up to ten seconds; the latest dialog must already exist, so callers first make sure it
	 * showed.
	 */
	private static boolean dialogGone() throws Exception {
		return AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		}, 10000);
	}

	/** Every destination the app built, by id, as its lists and pages read them. */
	private static Map<String, Map<String, String>> cities() {
		Map<String, Map<String, String>> all = new HashMap<String, Map<String, String>>();
		// Flattens every country's city list into one map keyed by id; a repeated id keeps the
		// last city.
		for (List<HashMap<String, String>> country : Application.DestinationChildren.values()) {
			for (HashMap<String, String> city : country) {
				all.put(city.get("id"), city);
			}
		}
		return all;
	}

	private static String prefs(String key) {
		// Returns an empty string when the key is absent.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, "");
	}

	/**
	 * Reads a page through the pager's adapter; the returned view is null if that fragment has not
	 * been laid out.
	 */
	private static View page(Activity main, int position) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	private static boolean logged(String tag, String message) {
		// Requires an exact message match under the tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
