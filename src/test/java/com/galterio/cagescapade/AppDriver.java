/*
 * Drives the app under Robolectric as a user would. It points the web-service preference at a
 * local backend, resets Application's static state, runs the splash until it starts the next
 * screen, then taps menu and list entries found through their adapters. Timed steps go through
 * waitFor, which alternates running the main looper with short sleeps so the app's worker threads
 * can post their results. A usual sequence is withBackend as a rule, startUp, open on the returned
 * intent, then menu, city or guide, with checks through text, find and assertPicture.
 */
package com.galterio.cagescapade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import com.cws.phonegap.cagapp.R;
import com.galterio.cagescapade.activities.SplashActivity;

import info.androidhive.slidingmenu.model.NavDrawerItem;

/** Drives the app in tests and in the start command as a user starts it. */
public class AppDriver {

	/** The backend stand-in of the running test, started and stopped around it by withBackend(). */
	public static Backend backend;

	/** A rule that starts the backend stand-in before each test and stops it after. */
	public static TestRule withBackend() {
		// ExternalResource runs after even when the test fails, so the backend is always stopped.
		return new ExternalResource() {
			@Override
			protected void before() {
				backend = startBackend();
			}

			@Override
			protected void after() {
				backend.stop();
			}
		};
	}

	/** Starts the backend stand-in on 127.0.0.1 (any free port unless backend.port says) and points the app's server setting at it. */
	public static Backend startBackend() {
		// Port 0 lets the system pick a free port; setting the system property backend.port fixes
		// it instead.
		Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
		// commit writes synchronously, so the next WSHelper.getServer call already returns the
		// backend URL.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ws_server", backend.url()).commit();
		return backend;
	}

	/** Empties the app's process-wide lists, as a new process starts with them empty. */
	public static void freshProcess() throws Exception {
		// Only static fields are touched: collections and maps are emptied in place, Boolean flags
		// are reset to false, and any other static value keeps what an earlier test left.
		for (Field field : Application.class.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Collection) {
				((Collection<?>) value).clear();
			} else if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (value instanceof Boolean) {
				field.set(null, false);
			}
		}
	}

	/** Starts a fresh process at the launcher until it opens the next screen; returns that intent. */
	public static Intent startUp() throws Exception {
		// The reset comes first, so this run does not reuse data loaded by an earlier test in the
		// same JVM.
		freshProcess();
		// setup drives the usual lifecycle through resume, so the splash begins its start-up work
		// here.
		final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// Polls for up to 30 seconds; getNextStartedActivity removes the intent it returns, so it
		// is stored once found.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(splash).getNextStartedActivity();
				return next[0] != null;
			}
		}, 30000);
		if (next[0] == null) {
			throw new AssertionError("the splash opened no screen");
		}
		return next[0];
	}

	/** Starts up on a device with this id, the app installed with the permissions its manifest asks for. */
	public static Intent startUpOnDevice(String deviceId) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// Written before startUp, so anything that reads ANDROID_ID during start-up sees this id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		return startUp();
	}

	/** Runs the content download that start-up asked for, as the system runs an IntentService. */
	public static boolean runDownloader() throws Exception {
		final Intent[] service = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedService removes the intent it returns, so each runDownloader call
				// handles one start request.
				service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
				return service[0] != null;
			}
		}, 10000);
		if (service[0] == null) {
			return false;
		}
		// onHandleIntent runs directly on this thread, so the download has finished when
		// runDownloader returns true.
		Robolectric.buildIntentService(Downloader.class, service[0]).create().get().onHandleIntent(service[0]);
		return true;
	}

	/** Opens the screen an intent names, as the system would. */
	public static Activity open(Intent intent) throws Exception {
		// The screen's class comes from the intent's component, so the intent must be explicit;
		// passing the intent lets the screen read its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Idling 300 ms lets work the screen started on opening post its results before the caller
		// inspects it.
		idle(300);
		return screen;
	}

	/** Runs the UI thread, letting the app's worker threads go on, until done holds or ms pass. */
	public static boolean waitFor(Callable<Boolean> done, int ms) throws Exception {
		// Only the 25 ms sleeps are counted, so ms=5000 allows up to 200 checks, and time spent
		// running the looper makes the real wait longer.
		for (int waited = 0; waited < ms; waited += 25) {
			// Runs every task queued on the main looper, including the WSCallbackWrapper that
			// WSHelper posts from its background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return true;
			}
			// The sleep leaves the worker threads time; without it the loop would use up its
			// budget before any response could arrive.
			Thread.sleep(25);
		}
		return false;
	}

	/** Taps the left-menu entry with this title; returns the intent of the screen it starts. */
	public static Intent menu(Activity screen, String title) {
		ListView menu = (ListView) screen.findViewById(R.id.lst_leftmenu);
		for (int i = 0; i < menu.getCount(); i++) {
			// Matches the exact, case-sensitive title, so it must be spelled as the menu shows it,
			// for example "DESTINATIONS".
			if (((NavDrawerItem) menu.getItemAtPosition(i)).getTitle().equals(title)) {
				// A fresh row view is built through the adapter; the id passed equals the
				// position, matching NavDrawerListAdapter's getItemId.
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	/** Taps the city in the Destinations screen's list; returns the intent of the guide it starts. */
	@SuppressWarnings("unchecked")
	public static Intent city(Activity destinations, String city) {
		ExpandableListView list = (ExpandableListView) destinations.findViewById(R.id.destination_list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Each child must be a map with a "city" value, or equals is called on null.
				if (((HashMap<String, String>) adapter.getChild(g, c)).get("city").equals(city)) {
					// Expanding first gives the child a flat position in the list; a child of a
					// collapsed group has none.
					list.expandGroup(g);
					// ExpandableListView maps the flat position back to the group and child and
					// calls the child-click listener; the view passed is null.
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					return shadowOf(destinations).getNextStartedActivity();
				}
			}
		}
		throw new AssertionError("no destination " + city);
	}

	/** Opens the city's guide through the menu's Destinations screen, as a user taps them. */
	public static Activity guide(Activity screen, String city) throws Exception {
		// Reads inside out: tap DESTINATIONS in the menu, open that screen, tap the city, then
		// open the guide it starts.
		return open(city(open(menu(screen, "DESTINATIONS")), city));
	}

	/** Waits until the image view shows a loaded picture. */
	public static void assertPicture(final ImageView image) throws Exception {
		// Visibility is checked at once; only the drawable is waited for, up to 5 seconds.
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue("no picture shown", waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// setImageBitmap, as ImageLoader uses it, wraps the bitmap in a BitmapDrawable,
				// while a failed URL load leaves null and the wait goes on.
				return image.getDrawable() instanceof BitmapDrawable;
			}
		}, 5000));
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The first view of this type in the tree under v, or null. */
	public static <T> T find(View v, Class<T> type) {
		// Depth-first in child order, with v itself checked before its children.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The condition is never true, so waitFor spends its whole budget and the main looper runs for
	 * about ms milliseconds.
	 */
	public static void idle(int ms) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, ms);
	}
}
