/*
 * Base Android activity that the app's screens extend. It supplies a shared slide-out navigation
 * drawer, analytics and cache hooks in the lifecycle, a refetch of the featured feed when the app
 * returns from the background, and the contest clue dialogs. restore() and GetFeatureTask2 read
 * the destination array from the "results" preference, or from bundled assets when that is empty.
 * They pass it through the get* parsers, each of which fills a static collection on Application
 * keyed by destination id or country. getFeatured then derives the top-ten tabs, the must-visit
 * picks, the promotions and the featured entry from the feed. Drawer navigation and
 * onActivityResult pass RESULT_CLOSE_ALL along so that a chain of stacked screens finishes when
 * the user jumps elsewhere.
 */
package com.galterio.cagescapade.helpers;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.ContestActivity;
import com.galterio.cagescapade.activities.DestinationsActivity;
import com.galterio.cagescapade.activities.EventActivity;
import com.galterio.cagescapade.activities.InfoActivity;
import com.galterio.cagescapade.activities.MainActivity;
import com.galterio.cagescapade.activities.MyPlannerActivity;
import com.galterio.cagescapade.activities.PromotionsActivity;
import com.galterio.cagescapade.activities.SearchFlightActivity;
import com.galterio.cagescapade.activities.SplashActivity;
import com.galterio.cagescapade.activities.TopTenActivity;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.NavDrawerListAdapter;
import info.androidhive.slidingmenu.model.NavDrawerItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.drawable.ColorDrawable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screens that want the drawer must call addLeftMenu after setting a layout that has the expected
 * view ids. SetClue and the drawer rebuild in the feature tasks read imgSearch, navMenuTitles and
 * lst_leftmenu, which only addLeftMenu assigns.
 */
public class Activity extends org.holoeverywhere.app.Activity {
	/**
	 * Result code passed from screen to screen to unwind the stack. A drawer pick sets it before
	 * finishing, and onActivityResult re-sets it and finishes on receipt, so each activity started
	 * with startActivityForResult closes in turn.
	 */
	public static final int RESULT_CLOSE_ALL = 12;
	/**
	 * Static, so all instances share it. onPause stamps it with wall-clock milliseconds and
	 * onStart compares against it. Because it starts at 0, the first onStart in a process sees a
	 * huge gap and clears the cache.
	 */
	protected static long lastInteraction = 0;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView lst_leftmenu;
	private ImageView imgPlane;
	private ImageView imgSearch;
	/**
	 * Set in onStop only when another package's task is on top, checked in onRestart to trigger a
	 * refetch, and reset to false by the feature tasks after they rebuild the drawer.
	 */
	public boolean background = false;
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	/**
	 * The found dialog kept by showFoundDialog. onResume checks it to switch to the thank-you
	 * state. The clue dialog built in SetClue is a local and is not stored here.
	 */
	protected Dialog d;
	/**
	 * Scratch list that the five-argument addValue appends to. getPromotion replaces it before
	 * each promotion's items, so that addValue only produces correct output when called from
	 * inside that loop.
	 */
	private ArrayList<HashMap<String, Object>> proList;

	ProgressDialog pdia1;

	private NavDrawerListAdapter adapter;

	private Animation animTranslate;

	@Override
	protected void onStart() {

		super.onStart();

		// The cache survives only short gaps between any instance's pause and this start. Example:
		// pause at 5000 ms and start at 5050 ms gives 50, which keeps the cache; a gap of 101 ms
		// or more clears it.
		if (System.currentTimeMillis() - lastInteraction > 100) {
			WSHelper.clearCache();
		}
		// Paired with the onEndSession call in onStop, so each visible period of a screen is one
		// Flurry session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		// Records the concrete subclass name, such as "MainActivity". The feature tasks compare it
		// to decide whether to rebuild the drawer and whether to relaunch the main screen. It
		// stays null until the first onStart.
		sActivity = this.getClass().getSimpleName();

	}

	private ArrayList<NavDrawerItem> navDrawerItems;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is examined and requestCode is ignored. Any child that finishes with
		// RESULT_CLOSE_ALL therefore closes this screen too and passes the code further up.
		switch (resultCode) {
			case RESULT_CLOSE_ALL:
				setResult(RESULT_CLOSE_ALL);
				finish();
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// Moving between this app's own screens leaves the flag false. It becomes true only when
		// the top task belongs to another package.
		if (isApplicationBroughtToBackground(this)) {
			background = true;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A refetch happens only after a real trip to the background and only with a network
		// connection. It uses GetFeatureTask, which blocks the screen with a progress dialog until
		// the response is handled.
		if (background) {
			if (isOnline()) {
				TaskHelper.execute(new GetFeatureTask());

			}

		}
	}

	@Override
	protected void onResume() {
		// d is non-null only after showFoundDialog ran on this instance. When Application.found is
		// set, the dialog switches to the clue_thankyou image, hides the white overlay and
		// replaces the tap handler with an empty one. After that, tapping no longer sends the
		// clue-result request wired in getFoundDialog.
		if (d != null) {
			if (Application.found) {
				Log.d("dialogloaded", "dialogloaded");
				ImageView imgFound = (ImageView) d.findViewById(R.id.imgFound);
				imgFound.setImageResource(R.drawable.clue_thankyou);
				ImageView imgFoundWhite = ((ImageView) d.findViewById(R.id.imgFoundWhite));
				imgFoundWhite.setVisibility(ImageView.GONE);

				imgFound.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

			}
		}

		// Reports app activation to the Facebook SDK using the ID from the facebookID string
		// resource. Any exception is printed and swallowed so the resume still completes.
		try {
			String APP_ID = getResources().getString(R.string.facebookID);
			AppEventsLogger.activateApp(this, APP_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// super.onResume runs last, after the dialog state and the analytics call have been
		// handled.
		super.onResume();
	}

	/**
	 * Requests a garbage collection after teardown; the VM is free to ignore it.
	 */
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stamps the pause time that the next onStart of any instance compares against.
		lastInteraction = System.currentTimeMillis();
	}

	/**
	 * Both getters return null until addLeftMenu has run on this instance.
	 */
	public ActionBarDrawerToggle getLeftMenu() {
		return mDrawerToggle;
	}

	public DrawerLayout getDrawerLayout() {
		return mDrawerLayout;
	}

	/**
	 * Resets Application.found, sizes the drawer, wires the top bar's menu icon and builds the
	 * drawer list. The layout must contain relative_left, drawer_layout, lst_leftmenu and an
	 * incTopbar holding imgMenu, imgSearch and lblview_Topbar_lable; otherwise a findViewById
	 * result is null and this method throws.
	 */
	public void addLeftMenu() {

		Application.found = false;
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);

		// Converts 280 dp to pixels using the display density; for example, density 2.0 gives 560.
		// The int cast truncates, and the same width is applied to both the panel and the list.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources()
				.getDisplayMetrics());
		relative_left.getLayoutParams().width = (int) px;

		View myLayout = findViewById(R.id.incTopbar);
		final ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);
		imgSearch = (ImageView) myLayout.findViewById(R.id.imgSearch);

		TextView lblview_Topbar_lable = (TextView) myLayout
				.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads mDrawerLayout when the click happens, so assigning the field a few lines
				// below is early enough.
				mDrawerLayout.openDrawer(relative_left);
			}
		});

		// Indexes 0 to 7 are read from both arrays, so each resource must hold at least eight
		// entries.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// A transparent scrim keeps the content behind the open drawer from being dimmed.
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);

		lst_leftmenu = (ListView) findViewById(R.id.lst_leftmenu);
		lst_leftmenu.getLayoutParams().width = (int) px;
		navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));

		// The contest entry becomes the third item, and only when a contest is loaded, a network
		// is present and offline mode is off. It reuses icon index 1 and passes contest_icon
		// separately. The items after it shift down by one, which is harmless because
		// SlideMenuClickListener matches by title, not by position.
		if (Application.Contest.size() > 0 && isOnline() && !Application.offlineMode) {
			navDrawerItems.add(new NavDrawerItem(Application.Contest.get(0).get("name"),
					navMenuIcons.getResourceId(1, -1), Application.Contest.get(0).get(
							"contest_icon")));
		}
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons.getResourceId(6, -1)));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons.getResourceId(7, -1)));

		// The TypedArray is released after the last getResourceId call. The feature tasks obtain a
		// fresh one rather than reusing this one.
		navMenuIcons.recycle();
		adapter = new NavDrawerListAdapter(Activity.this.getApplicationContext(), navDrawerItems);

		lst_leftmenu.setAdapter(adapter);
		lst_leftmenu.setOnItemClickListener(new SlideMenuClickListener());

		// Apart from logging the opened drawer's view id, the overridden callbacks do nothing.
		// getLeftMenu exposes the toggle to subclasses.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.app_name, /* "open drawer" description for accessibility */
		R.string.app_name /* "close drawer" description for accessibility */
		) {
			public void onDrawerClosed(View view) {

			}

			public void onDrawerOpened(View drawerView) {
				Log.d("drawerView", drawerView.getId() + "");

			}

			@SuppressLint("NewApi")
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			};
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Routes a drawer click by the item's title, compared exactly with fixed upper-case strings.
	 * nav_drawer_items must therefore spell the titles the same way, or the click falls through to
	 * the contest check. Each matched branch logs a "Menu clicked" Flurry event, sets
	 * RESULT_CLOSE_ALL, starts the target with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
	 */
	private class SlideMenuClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Analytics failures are caught so they cannot stop the navigation that follows.
			if (navDrawerItems.get(position).getTitle().equals("DESTINATIONS")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "DESTINATIONS");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}
				// The result is set before finish so that the screen below receives
				// RESULT_CLOSE_ALL and closes too, leaving the newly started screen on top.
				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), DestinationsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			} else if (navDrawerItems.get(position).getTitle().equals("TOP PICKS")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "TOP PICKS");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}

				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), TopTenActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			} else if (navDrawerItems.get(position).getTitle().equals("HOME")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "HOME");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}
				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			} else if (navDrawerItems.get(position).getTitle().equals("EVENTS")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "EVENTS");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}

				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), EventActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			}

			else if (navDrawerItems.get(position).getTitle().equals("SEARCH FLIGHT")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "SEARCH FLIGHT");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}
				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), SearchFlightActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			} else if (navDrawerItems.get(position).getTitle().equals("PROMOTIONS")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "PROMOTIONS");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}
				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), PromotionsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			}

			else if (navDrawerItems.get(position).getTitle().equals("MY BOOKMARKS")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "MY BOOKMARKS");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}
				setResult(RESULT_CLOSE_ALL);
				// This branch builds its Intent from the activity itself, while most of the others
				// use the application context.
				Intent i = new Intent(Activity.this, MyPlannerActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			} else if (navDrawerItems.get(position).getTitle().equals("INFO")) {
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("title", "INFO");
					FlurryAgent.logEvent("Menu clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();

				}
				setResult(RESULT_CLOSE_ALL);
				Intent i = new Intent(getApplicationContext(), InfoActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
			} else if (navDrawerItems.get(position).getTitle()
					.equals(Application.Contest.get(0).get("name"))) {
				// Reached only when no fixed title matched. The contest item's title is the first
				// Contest entry's name, as added in addLeftMenu, so a match by name routes here.
				// Evaluating the condition reads Contest.get(0), which needs a non-empty Contest
				// list.
				if (navDrawerItems.get(position).getTitle()
						.equals(Application.Contest.get(0).get("name"))) {
					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						// Logged under the fixed label "Contest" instead of the contest's own
						// name.
						articleParams.put("title", "Contest");
						FlurryAgent.logEvent("Menu clicked", articleParams);
					} catch (Exception e) {
						e.printStackTrace();

					}

					setResult(RESULT_CLOSE_ALL);
					Intent i = new Intent(Activity.this, ContestActivity.class);
					i.putExtra("", "");
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(i, 1);

					finish();

				}
			}

		}

	}

	/**
	 * Builds a {"results": [...]} string from every file under assets/destinations_auto, with one
	 * parsed object per file in the order AssetManager.list returns. A file that is not a valid
	 * JSON object is skipped. An IOException on any file makes the whole call return null. A
	 * failure to list the directory yields {"results":[]}.
	 */
	public String getAllDestinationFromAssets() {
		JSONObject js = null;
		JSONArray arry = new JSONArray();
		try {
			String destination_auto_list[] = getAssets().list("destinations_auto");
			for (int i = 0; i < destination_auto_list.length; i++) {
				try {
					InputStream is = getAssets().open(
							"destinations_auto/" + destination_auto_list[i]);
					// The whole file is taken in one read into a buffer sized by available().
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();
					String json = new String(buffer, "UTF-8");
					js = new JSONObject(json);
					arry.put(js);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject jsonall = new JSONObject();
		try {
			jsonall.put("results", arry);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonall.toString();
	}

	/**
	 * If online, starts a silent featured refetch, then synchronously rebuilds the Application
	 * data from cached text. The asset fallback returns a wrapper object, so only its "results"
	 * array is taken. Most parsers catch their own errors. A failure while parsing the array
	 * itself lands in the outer catch and skips every parser.
	 */
	public void restore() {
		try {
			// This task finishes later and calls getFeatured again with fresh data, replacing the
			// lists that the cached featured_str builds below.
			if (isOnline()) {
				TaskHelper.execute(new GetFeatureTaskWhenRestore());
			}

			String json;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			json = preferences.getString("results", "");
			if (json.equals("")) {
				json = new JSONObject(getAllDestinationFromAssets()).getJSONArray("results").toString();
			}

			String featured_content = preferences.getString("featured_str", "");
			// Each element is a destination object carrying id, title, country and the section
			// keys that the parsers below read.
			JSONArray arry = new JSONArray(json);
			// getDestinationGroup must run before getDestinationChildren, because the latter
			// groups cities under the countries already stored in Application.DestinationGroup.
			getDestinationGroup(arry);
			getDestinationChildren(arry);
			getPhraseBook(arry);
			getAbout(arry);
			getGallery(arry);
			getAttractions(arry);
			getItineraries(arry);
			getShopDineStay(arry);
			getEvent(arry);
			getFeatured(featured_content, "");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("restore", "restore()");
		}
	}

	/**
	 * Wraps each destination's country as a one-key map {"destination": country}. Each map is
	 * appended to Application.DestinationGroup as it is read, then groupDestinationGroup replaces
	 * that list with a deduplicated one. A JSONException part-way leaves the appended entries in
	 * place and skips the grouping.
	 */
	private void getDestinationGroup(JSONArray results) {
		try {
			ArrayList<HashMap<String, String>> allDesti = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < results.length(); i++) {
				HashMap<String, String> hash = new HashMap<String, String>();
				String destination = results.getJSONObject(i).get("country").toString();
				hash.put("destination", destination);
				Application.DestinationGroup.add(hash);
				allDesti.add(hash);

			}
			groupDestinationGroup(allDesti);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("restore", "getDestinationGroup(JSONArray results)");
		}

	}

	/**
	 * HashMap equality compares entries, so two maps holding the same country collapse into one.
	 * Example: countries Japan, Thailand, Japan give two maps. The resulting order is the
	 * HashSet's iteration order, not the JSON order.
	 */
	private void groupDestinationGroup(ArrayList<HashMap<String, String>> allDesti) {

		// Drop duplicate countries
		Set<HashMap<String, String>> uniqueValues = new HashSet<HashMap<String, String>>(
				allDesti);

		// Get the array of unique elements
		Object[] o = uniqueValues.toArray();
		ArrayList<HashMap<String, String>> newDestina = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < o.length; i++) {

			// Every element came from allDesti, so the cast to HashMap holds.
			newDestina.add((HashMap<String, String>) o[i]);
		}
		Application.DestinationGroup = newDestina;

	}

	/**
	 * For each destination, copies every gallery entry and tags it with the destination's id and
	 * its title as "city", then stores the list in Application.gallery under the id. A missing key
	 * throws to the outer catch and stops the remaining destinations; those already stored are
	 * kept.
	 */
	private void getGallery(JSONArray results) {

		try {
			for (int i = 0; i < results.length(); i++) {
				ArrayList<HashMap<String, Object>> gallery = new ArrayList<HashMap<String, Object>>();

				JSONObject listinggallery = results.getJSONObject(i);
				String id = listinggallery.get("id").toString();
				String city = listinggallery.get("title").toString();
				JSONArray arry = listinggallery.getJSONArray("gallery");

				for (int j = 0; j < arry.length(); j++) {
					HashMap<String, Object> hash = new HashMap<String, Object>();
					JSONObject jsongallery = arry.getJSONObject(j);

					String galleryid = jsongallery.get("id").toString();
					String img = jsongallery.get("img").toString();
					String dest = jsongallery.get("dest").toString();
					String category = jsongallery.get("category").toString();
					String img_thumbnail = jsongallery.get("img_thumbnail").toString();
					String url = jsongallery.get("url").toString();
					String item = jsongallery.get("item").toString();
					hash.put("galleryid", galleryid);
					hash.put("dest", dest);
					hash.put("category", category);
					hash.put("img", img);
					hash.put("img_thumbnail", img_thumbnail);
					hash.put("url", url);
					hash.put("item", item);
					hash.put("city", city);
					hash.put("id", id);
					gallery.add(hash);
				}

				Application.gallery.put(id, gallery);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds attraction entries from listing.see and stores one list per destination id in
	 * Application.Attractions. Each entry also carries the destination's city_code, img_big, title
	 * as "city" and country as "destination". A missing key stops the loop, and destinations
	 * processed before it remain stored.
	 */
	private void getAttractions(JSONArray results) {

		try {
			for (int i = 0; i < results.length(); i++) {

				ArrayList<HashMap<String, String>> attractions = new ArrayList<HashMap<String, String>>();
				JSONObject listinggallery = results.getJSONObject(i);
				String id = listinggallery.get("id").toString();
				String city = listinggallery.get("title").toString();
				String img_big = listinggallery.get("img_big").toString();
				String country = listinggallery.get("country").toString();
				String city_code = listinggallery.get("city_code").toString();

				JSONObject listjson = listinggallery.getJSONObject("listing");
				JSONArray arry = listjson.getJSONArray("see");
				for (int j = 0; j < arry.length(); j++) {
					HashMap<String, String> hash = new HashMap<String, String>();
					JSONObject jsongallery = arry.getJSONObject(j);

					String attractionsid = jsongallery.get("id").toString();
					String img = jsongallery.get("img").toString();
					String dest = jsongallery.get("dest").toString();
					String description = jsongallery.get("description").toString();
					String title = jsongallery.get("title").toString();
					String thumbs_up = jsongallery.get("thumbs_up").toString();
					String img_map = jsongallery.get("img_map").toString();
					String address = jsongallery.get("address").toString();
					String lat = jsongallery.get("lat").toString();
					String lng = jsongallery.get("lng").toString();

					JSONArray ar = jsongallery.getJSONArray("img_att");

					hash.put("lat", lat);
					hash.put("lng", lng);
					hash.put("city_code", city_code);
					hash.put("thumbs_up", thumbs_up);
					hash.put("img_map", img_map);
					hash.put("address", address);
					hash.put("attractionsid", attractionsid);
					hash.put("dest", dest);
					hash.put("description", description);
					hash.put("img", img);
					hash.put("title", title);
					// img_att is kept as JSON text, so readers must parse it again.
					hash.put("img_att", ar.toString());
					hash.put("img_big", img_big);
					hash.put("city", city);
					hash.put("destination", country);
					hash.put("id", id);
					attractions.add(hash);
				}

				Application.Attractions.put(id, attractions);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one summary map per destination and records every id in Application.Allid, which is
	 * appended to here and never cleared. It then hands the maps to groupDestinationChildren. The
	 * image URL is stored under "image", not "img".
	 */
	private void getDestinationChildren(JSONArray results) {

		try {
			ArrayList<HashMap<String, String>> localcities = new ArrayList<HashMap<String, String>>();

			for (int i = 0; i < results.length(); i++) {
				HashMap<String, String> cities = new HashMap<String, String>();

				JSONObject listinggallery = results.getJSONObject(i);
				String city = listinggallery.get("title").toString();

				String img = listinggallery.get("img").toString();
				String img_big = listinggallery.get("img_big").toString();
				String country = listinggallery.get("country").toString();
				String id = listinggallery.get("id").toString();
				String city_code = listinggallery.get("city_code").toString();
				String keyword = listinggallery.get("keyword").toString();
				String cheapest_fare = listinggallery.get("cheapest_fare").toString();
				String dest_thumbs_up = listinggallery.get("dest_thumbs_up").toString();

				cities.put("city", city);
				cities.put("image", img);
				cities.put("img_big", img_big);
				cities.put("keyword", keyword);
				cities.put("cheapest_fare", cheapest_fare);
				cities.put("id", id);
				Application.Allid.add(id);
				cities.put("destination", country);
				cities.put("city_code", city_code);
				cities.put("dest_thumbs_up", dest_thumbs_up);
				localcities.add(cities);

			}
			groupDestinationChildren(localcities);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * For each country in DestinationGroup, collects the cities whose "destination" equals it, in
	 * JSON order, and stores them in DestinationChildren under that country. Example:
	 * DestinationGroup Japan, Thailand with cities Tokyo (Japan), Bangkok (Thailand), Osaka
	 * (Japan) gives Japan → Tokyo, Osaka and Thailand → Bangkok. A put replaces any older list for
	 * the same country.
	 */
	private void groupDestinationChildren(ArrayList<HashMap<String, String>> localcities) {
		for (int i = 0; i < Application.DestinationGroup.size(); i++) {
			String country = Application.DestinationGroup.get(i).get("destination").toString();
			ArrayList<HashMap<String, String>> lastarrayList = new ArrayList<HashMap<String, String>>();
			for (int j = 0; j < localcities.size(); j++) {
				String destination = localcities.get(j).get("destination").toString();
				if (country.equals(destination)) {
					lastarrayList.add(localcities.get(j));
				}
			}
			Application.DestinationChildren.put(country, lastarrayList);
		}

	}

	/**
	 * Stores each destination's phrasebook as a list of english/local pairs in
	 * Application.PhraseBook under the destination id. A JSONException ends the loop, and earlier
	 * destinations are kept.
	 */
	private void getPhraseBook(JSONArray results) {
		try {

			for (int i = 0; i < results.length(); i++) {
				JSONObject listinggallery = results.getJSONObject(i);
				JSONArray arry = listinggallery.getJSONArray("phrasebook");
				String id = listinggallery.get("id").toString();
				ArrayList<HashMap<String, Object>> phrase = new ArrayList<HashMap<String, Object>>();

				for (int j = 0; j < arry.length(); j++) {
					JSONObject jsonPh = arry.getJSONObject(j);
					HashMap<String, Object> PhraseBook = new HashMap<String, Object>();

					String foreign = jsonPh.get("foreign").toString();
					String english = jsonPh.get("english").toString();

					PhraseBook.put("english", english);
					// The feed's "foreign" text is stored under the key "local".
					PhraseBook.put("local", foreign);
					phrase.add(PhraseBook);

				}
				Application.PhraseBook.put(id, phrase);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores one single-element list per destination in Application.About, holding the descriptive
	 * fields plus four numbered weather slots, each with max, min and icon.
	 */
	private void getAbout(JSONArray results) {
		try {
			for (int i = 0; i < results.length(); i++) {
				ArrayList<HashMap<String, Object>> about = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> hash = new HashMap<String, Object>();

				JSONObject listinggallery = results.getJSONObject(i);
				String id = listinggallery.get("id").toString();
				String cityName = listinggallery.get("title").toString();
				String city_code = listinggallery.get("city_code").toString();
				String currency = listinggallery.get("currency").toString();
				String introduction = listinggallery.get("introduction").toString();
				String img_big = listinggallery.get("img_big").toString();
				String img = listinggallery.get("img").toString();
				String dialing_code = listinggallery.get("dialing_code").toString();
				String visa = listinggallery.get("visa").toString();
				String healthy_safety_tips = listinggallery.get("healthy_safety_tips").toString();
				String sin_embassy = listinggallery.get("sin_embassy").toString();
				String airlines_serving = listinggallery.get("airlines_serving").toString();
				String time_zone = listinggallery.get("time_zone").toString();
				String when_to_go = listinggallery.get("when_to_go").toString();
				String money = listinggallery.get("money").toString();
				String transport = listinggallery.get("transport").toString();
				String police = listinggallery.get("police").toString();
				String travel_time = listinggallery.get("travel_time").toString();
				String exchange_rate = listinggallery.get("exchange_rate").toString();
				String weather_max_1 = listinggallery.get("weather_max_1").toString();
				String weather_max_2 = listinggallery.get("weather_max_2").toString();
				String weather_max_3 = listinggallery.get("weather_max_3").toString();
				String weather_max_4 = listinggallery.get("weather_max_4").toString();
				String weather_min_1 = listinggallery.get("weather_min_1").toString();
				String weather_min_2 = listinggallery.get("weather_min_2").toString();
				String weather_min_3 = listinggallery.get("weather_min_3").toString();
				String weather_min_4 = listinggallery.get("weather_min_4").toString();
				String weather_icon_1 = listinggallery.get("weather_icon_1").toString();
				String weather_icon_2 = listinggallery.get("weather_icon_2").toString();
				String weather_icon_3 = listinggallery.get("weather_icon_3").toString();
				String weather_icon_4 = listinggallery.get("weather_icon_4").toString();

				JSONArray img_dest = listinggallery.getJSONArray("img_dest");

				hash.put("cityName", cityName);
				hash.put("img", img);
				hash.put("city_code", city_code);
				hash.put("currency", currency);
				hash.put("introduction", introduction);
				hash.put("img_big", img_big);
				hash.put("dialing_code", dialing_code);
				hash.put("visa", visa);
				hash.put("healthy_safety_tips", healthy_safety_tips);
				hash.put("sin_embassy", sin_embassy);
				hash.put("airlines_serving", airlines_serving);
				hash.put("time_zone", time_zone);
				hash.put("when_to_go", when_to_go);
				hash.put("money", money);
				hash.put("transport", transport);
				hash.put("travel_time", travel_time);
				hash.put("police", police);
				hash.put("exchange_rate", exchange_rate);
				hash.put("weather_max_1", weather_max_1);
				hash.put("weather_max_2", weather_max_2);
				hash.put("weather_max_3", weather_max_3);
				hash.put("weather_max_4", weather_max_4);
				hash.put("weather_min_1", weather_min_1);
				hash.put("weather_min_2", weather_min_2);
				hash.put("weather_min_3", weather_min_3);
				hash.put("weather_min_4", weather_min_4);
				hash.put("weather_icon_1", weather_icon_1);
				hash.put("weather_icon_2", weather_icon_2);
				hash.put("weather_icon_3", weather_icon_3);
				hash.put("weather_icon_4", weather_icon_4);
				// Unlike img_att in getAttractions, img_dest is stored as the JSONArray object
				// itself, not as text.
				hash.put("img_dest", img_dest);
				hash.put("id", id);

				about.add(hash);
				Application.About.put(id, about);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies each destination's "suggestions" array into Application.Itineraries under the
	 * destination id, with the entry id renamed "Itinerariesid".
	 */
	private void getItineraries(JSONArray results) {

		try {
			for (int i = 0; i < results.length(); i++) {
				ArrayList<HashMap<String, Object>> itineraries = new ArrayList<HashMap<String, Object>>();

				JSONObject listinggallery = results.getJSONObject(i);
				String id = listinggallery.get("id").toString();

				JSONArray arry = listinggallery.getJSONArray("suggestions");

				for (int j = 0; j < arry.length(); j++) {
					HashMap<String, Object> hash = new HashMap<String, Object>();
					JSONObject jsongallery = arry.getJSONObject(j);

					String Itinerariesid = jsongallery.get("id").toString();
					String img = jsongallery.get("img").toString();
					String dest = jsongallery.get("dest").toString();
					String img_header = jsongallery.get("img_header").toString();
					String description = jsongallery.get("description").toString();
					String title = jsongallery.get("title").toString();

					hash.put("Itinerariesid", Itinerariesid);
					hash.put("dest", dest);
					hash.put("img_header", img_header);
					hash.put("img", img);
					hash.put("description", description);
					hash.put("title", title);
					itineraries.add(hash);

				}

				Application.Itineraries.put(id, itineraries);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Merges the shop, eat and stay arrays into one list per destination, in that order, tagging
	 * each entry with style "shop", "dine" or "stay" ("eat" becomes "dine"). getdiffstyle swallows
	 * its own errors, so a bad item ends only that category. A missing category array throws here
	 * and stops the remaining destinations.
	 */
	private void getShopDineStay(JSONArray results) {
		try {
			for (int i = 0; i < results.length(); i++) {
				ArrayList<HashMap<String, Object>> ShopDineStay = new ArrayList<HashMap<String, Object>>();

				JSONObject listinggallery = results.getJSONObject(i);
				String id = listinggallery.get("id").toString();
				JSONObject listjson = listinggallery.getJSONObject("listing");
				JSONArray arry = listjson.getJSONArray("shop");
				getdiffstyle(arry, ShopDineStay, "shop", id);
				arry = listjson.getJSONArray("eat");
				getdiffstyle(arry, ShopDineStay, "dine", id);
				arry = listjson.getJSONArray("stay");
				getdiffstyle(arry, ShopDineStay, "stay", id);

				Application.ShopDineStay.put(id, ShopDineStay);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends one map per item to ShopDineStay. The address is stored as "location" and the
	 * description as "detail", with a blank "type" and "open" set to "no". Any exception ends the
	 * loop silently, and items already appended stay.
	 */
	private void getdiffstyle(JSONArray arry, ArrayList<HashMap<String, Object>> ShopDineStay,
			String style, String id) {
		try {
			for (int j = 0; j < arry.length(); j++) {
				HashMap<String, Object> hash = new HashMap<String, Object>();
				JSONObject jsongallery = arry.getJSONObject(j);

				String attractionsid = jsongallery.get("id").toString();
				String img = jsongallery.get("img").toString();
				String dest = jsongallery.get("dest").toString();
				String description = jsongallery.get("description").toString();
				String title = jsongallery.get("title").toString();
				String thumbs_up = jsongallery.get("thumbs_up").toString();
				String img_map = jsongallery.get("img_map").toString();
				String address = jsongallery.get("address").toString();
				String lat = jsongallery.get("lat").toString();
				String lng = jsongallery.get("lng").toString();
				String price_range = jsongallery.get("price_range").toString();
				String phone = jsongallery.get("phone").toString();
				String url = jsongallery.get("url").toString();

				hash.put("lat", lat);
				hash.put("lng", lng);
				hash.put("thumbs_up", thumbs_up);
				hash.put("img_map", img_map);
				hash.put("location", address);
				hash.put("attractionsid", attractionsid);
				hash.put("dest", dest);
				hash.put("detail", description);
				hash.put("img", img);
				hash.put("title", title);
				hash.put("type", "");

				hash.put("style", style);
				hash.put("price_range", price_range);
				hash.put("phone", phone);
				hash.put("url", url);
				hash.put("open", "no");
				hash.put("id", id);
				ShopDineStay.add(hash);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds two views of the events. Each destination's full list goes into Application.Event
	 * under its id. Each event is also sorted into one of sixteen buckets by the first two
	 * characters of "month": 01 to 12, Bi, Mo, Va and Ye. The buckets are sorted by city and
	 * stored in Application.EventActivity. An exception anywhere, such as a month shorter than two
	 * characters, reaches the outer catch, and no bucket is stored.
	 */
	private void getEvent(JSONArray results) {
		try {
			ArrayList<HashMap<String, Object>> Janlist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Feblist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Marlist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Aprlist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Maylist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Junlist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Jullist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Auglist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Seplist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Octlist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Novlist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Declist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Bilist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Molist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Valist = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> Yelist = new ArrayList<HashMap<String, Object>>();

			// Orders events by city with case-sensitive String.compareTo, so "Bangkok" comes
			// before "Tokyo". Equal cities return 0, and because Collections.sort is stable,
			// events of one city keep their input order.
			Comparator cmp = new Comparator<HashMap>() {
				@Override
				public int compare(HashMap first, HashMap second) {
					if (!first.get("city").toString().equals(second.get("city").toString())) {
						return first.get("city").toString()
								.compareTo(second.get("city").toString());
					} else {
						return 0;
					}
				}
			};

			for (int i = 0; i < results.length(); i++) {
				ArrayList<HashMap<String, Object>> event = new ArrayList<HashMap<String, Object>>();
				JSONObject listinggallery = results.getJSONObject(i);
				String id = listinggallery.get("id").toString();
				String city = listinggallery.get("title").toString();
				String country = listinggallery.get("country").toString();
				String city_code = listinggallery.get("city_code").toString();
				JSONArray arry = listinggallery.getJSONArray("events");

				for (int j = 0; j < arry.length(); j++) {
					HashMap<String, Object> hash = new HashMap<String, Object>();
					JSONObject jsongallery = arry.getJSONObject(j);

					String display_date = jsongallery.get("display_date").toString();
					String description = jsongallery.get("description").toString();
					String title = jsongallery.get("title").toString();
					String dest = jsongallery.get("dest").toString();
					String img = jsongallery.get("img").toString();
					String img_header = jsongallery.get("img_header").toString();
					String event_id = jsongallery.get("id").toString();
					// For example, a month value beginning "07" lands in Jullist and one beginning
					// "Ye" in Yelist. Values starting with any other pair stay only in the
					// destination's own list.
					String month = jsongallery.get("month").toString().substring(0, 2);

					hash.put("date", display_date);
					hash.put("event_detail", description);
					hash.put("title", title);
					hash.put("dest", dest);
					hash.put("img", img);
					hash.put("img_header", img_header);
					hash.put("event_id", event_id);
					hash.put("month", month);
					hash.put("city", city);
					hash.put("country", country);
					hash.put("id", id);
					hash.put("city_code", city_code);

					if (month.equals("01")) {
						Janlist.add(hash);
					} else if (month.equals("02")) {
						Feblist.add(hash);
					} else if (month.equals("03")) {
						Marlist.add(hash);
					} else if (month.equals("04")) {
						Aprlist.add(hash);
					} else if (month.equals("05")) {
						Maylist.add(hash);
					} else if (month.equals("06")) {
						Junlist.add(hash);
					} else if (month.equals("07")) {
						Jullist.add(hash);
					} else if (month.equals("08")) {
						Auglist.add(hash);
					} else if (month.equals("09")) {
						Seplist.add(hash);
					} else if (month.equals("10")) {
						Octlist.add(hash);
					} else if (month.equals("11")) {
						Novlist.add(hash);
					} else if (month.equals("12")) {
						Declist.add(hash);
					} else if (month.equals("Bi")) {
						Bilist.add(hash);
					} else if (month.equals("Mo")) {
						Molist.add(hash);
					} else if (month.equals("Va")) {
						Valist.add(hash);
					} else if (month.equals("Ye")) {
						Yelist.add(hash);
					}

					// Every event goes into the destination's list, whether or not it matched a
					// bucket.
					event.add(hash);

				}

				Application.Event.put(id, event);

			}

			// Each bucket is sorted on its own, so the order of these calls does not matter.
			Collections.sort(Janlist, cmp);
			Collections.sort(Junlist, cmp);
			Collections.sort(Novlist, cmp);
			Collections.sort(Feblist, cmp);
			Collections.sort(Jullist, cmp);
			Collections.sort(Declist, cmp);
			Collections.sort(Marlist, cmp);
			Collections.sort(Auglist, cmp);
			Collections.sort(Bilist, cmp);
			Collections.sort(Aprlist, cmp);
			Collections.sort(Seplist, cmp);
			Collections.sort(Yelist, cmp);
			Collections.sort(Maylist, cmp);
			Collections.sort(Octlist, cmp);
			Collections.sort(Molist, cmp);
			Collections.sort(Valist, cmp);

			// The keys are the same two-character codes used when bucketing above.
			Application.EventActivity.put("01", Janlist);
			Application.EventActivity.put("02", Feblist);
			Application.EventActivity.put("03", Marlist);
			Application.EventActivity.put("04", Aprlist);
			Application.EventActivity.put("05", Maylist);
			Application.EventActivity.put("06", Junlist);
			Application.EventActivity.put("07", Jullist);
			Application.EventActivity.put("08", Auglist);
			Application.EventActivity.put("09", Seplist);
			Application.EventActivity.put("10", Octlist);
			Application.EventActivity.put("11", Novlist);
			Application.EventActivity.put("12", Declist);
			Application.EventActivity.put("Bi", Bilist);
			Application.EventActivity.put("Mo", Molist);
			Application.EventActivity.put("Va", Valist);
			Application.EventActivity.put("Ye", Yelist);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hold the top_10 subsections only while getFeatured runs. addDifferentMust and addmust read
	 * top_fav_dest, top_culture, top_foodie and top_kids_friendly directly, so those helpers work
	 * only inside that call, before the fields are nulled at its end.
	 */
	JSONObject top_dest, top_adventure, top_culture, top_foodie, top_shared_dest, top_see,

	top_romantic, top_fav_dest, top_shopaholic, top_kids_friendly;

	/**
	 * MustVisit, the promotion list, TopTenTabtitle, featured, Configuration and Contest are
	 * rebuilt on each call. The contest is parsed first, before any other section can throw.
	 */
	private void getFeatured(String json, String status) {
		try {
			Application.MustVisit = new ArrayList<HashMap<String, Object>>();
			Application.TopTenTabtitle = new ArrayList<String>();
			Application.featured = new ArrayList<HashMap<String, String>>();
			Application.Configuration = new ArrayList<HashMap<String, String>>();
			Application.Contest = new ArrayList<HashMap<String, String>>();

			// Expects an object whose "results" holds contest, featured, promotion and top_10
			// sections.
			JSONObject results = new JSONObject(json).getJSONObject("results");
			SplashActivity.getContest(results);

			JSONObject featured_section_obj = results.getJSONObject("featured");
			JSONArray promotion_section_arr = results.getJSONArray("promotion");
			// The promotion array is serialised back to text because getPromotion takes a string
			// and parses it again.
			getPromotion(promotion_section_arr.toString());
			JSONObject top_10_section_obj = results.getJSONObject("top_10");

			// All ten subsections must exist. A missing one throws before any top-ten list is
			// built, leaving TopTenTabtitle, MustVisit and featured empty.
			top_dest = top_10_section_obj.getJSONObject("top_dest");
			top_adventure = top_10_section_obj.getJSONObject("top_adventure");
			top_culture = top_10_section_obj.getJSONObject("top_culture");
			top_foodie = top_10_section_obj.getJSONObject("top_foodie");
			top_shared_dest = top_10_section_obj.getJSONObject("top_shared_dest");
			top_see = top_10_section_obj.getJSONObject("top_see");
			top_romantic = top_10_section_obj.getJSONObject("top_romantic");
			top_fav_dest = top_10_section_obj.getJSONObject("top_fav_dest");
			top_shopaholic = top_10_section_obj.getJSONObject("top_shopaholic");
			top_kids_friendly = top_10_section_obj.getJSONObject("top_kids_friendly");

			// put data to arraylist top 10
			addValue(top_dest, "thumbs_up");
			// Tab order in TopTenTabtitle follows these calls, starting with top_dest just above.
			// top_shared_dest and top_fav_dest get no tab and serve only the must-visit picks
			// below.
			addValue(top_see, "thumbs_up");
			addValue(top_shopaholic, "thumbs_up");
			addValue(top_foodie, "thumbs_up");
			addValue(top_romantic, "thumbs_up");
			addValue(top_adventure, "thumbs_up");
			addValue(top_culture, "thumbs_up");
			addValue(top_kids_friendly, "thumbs_up");

			Calendar calendar = Calendar.getInstance();
			// The weekday in the device's default zone picks the two lists that feed MustVisit:
			// Monday and Saturday rated and favorited, Tuesday and Sunday culture and foodie,
			// Wednesday shared and kid-friendly, Thursday romantic and culture, Friday shopping
			// and kid-friendly. When the pair's leading items share an id, addDifferentMust looks
			// for another partner so that the two picks differ.
			int day = calendar.get(Calendar.DAY_OF_WEEK);

			/* Monday */
			if (Calendar.MONDAY == day) {

				String id1 = top_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
				String id2 = top_fav_dest.getJSONArray("items").getJSONObject(0).get("id")
						.toString();

				if (id1.equals(id2)) {

					addDifferentMust(top_dest, "Top Rated Destination");

				} else {

					addmust(top_dest, top_fav_dest, "Top Rated Destination",
							"Top Most Favorited Destination");
				}

			} else if (Calendar.TUESDAY == day) {// Day Tuesday
				String id1 = top_culture.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				String id2 = top_foodie.getJSONArray("items").getJSONObject(0).get("id").toString();
				if (id1.equals(id2)) {
					addDifferentMust(top_culture, "Top Culture Destination");
				} else {
					addmust(top_culture, top_foodie, "Top Culture Destination",
							"Top Foodie Destination");
				}

			} else if (Calendar.WEDNESDAY == day) {// Day Wednesday
				String id1 = top_shared_dest.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				String id2 = top_kids_friendly.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				if (id1.equals(id2)) {
					addDifferentMust(top_shared_dest, "Top Most Shared Destination");
				} else {
					addmust(top_shared_dest, top_kids_friendly, "Top Most Shared Destination",
							"Top Kid-friendly Destination");
				}
			} else if (Calendar.THURSDAY == day) { // Day Thursday
				String id1 = top_romantic.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				String id2 = top_culture.getJSONArray("items").getJSONObject(0).get("id").toString();
				if (id1.equals(id2)) {
					addDifferentMust(top_romantic, "Top Romantic Getaways Destination");
				} else {
					addmust(top_romantic, top_culture, "Top Romantic Getaways Destination",
							"Top Culture Destination");
				}
			} else if (Calendar.FRIDAY == day) {// Day Friday
				String id1 = top_shopaholic.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				String id2 = top_kids_friendly.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				if (id1.equals(id2)) {
					addDifferentMust(top_shopaholic, "Top Shopping Destination");
				} else {
					addmust(top_shopaholic, top_kids_friendly, "Top Shopping Destination",
							"Top Kid-friendly Destination");
				}
			} else if (Calendar.SATURDAY == day) {// Day Saturday
				String id1 = top_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
				String id2 = top_fav_dest.getJSONArray("items").getJSONObject(0).get("id")
						.toString();

				if (id1.equals(id2)) {

					addDifferentMust(top_dest, "Top Rated Destination");

				} else {

					addmust(top_dest, top_fav_dest, "Top Rated Destination",
							"Top Most Favorited Destination");
				}
			} else if (Calendar.SUNDAY == day) {
				String id1 = top_culture.getJSONArray("items").getJSONObject(0).get("id")
						.toString();
				String id2 = top_foodie.getJSONArray("items").getJSONObject(0).get("id").toString();
				if (id1.equals(id2)) {
					addDifferentMust(top_culture, "Top Culture Destination");
				} else {
					addmust(top_culture, top_foodie, "Top Culture Destination",
							"Top Foodie Destination");
				}

			}

			// featured ends up with a single map holding only the featured section's id. A missing
			// id throws after MustVisit has already been filled.
			HashMap<String, String> hash = new HashMap<String, String>();

			hash.put("id", featured_section_obj.get("id").toString());

			Application.featured.add(hash);

			// Cleared after use, so the helpers that read these fields must not be called outside
			// getFeatured.
			top_dest = null;
			top_adventure = null;
			top_culture = null;
			top_foodie = null;
			top_shared_dest = null;
			top_see = null;
			top_romantic = null;
			top_fav_dest = null;
			top_shopaholic = null;
			top_kids_friendly = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds PromotionListNew with one inner list per promotion, in feed order. Each item is
	 * formatted by the five-argument addValue along with its promotion's url, logo, phone and
	 * code. A JSONException ends the loop, and promotions already added stay.
	 */
	public void getPromotion(String json) {
		try {

			Log.d("Promotion", json);
			JSONArray results = null;

			Application.PromotionListNew = new ArrayList<ArrayList<HashMap<String, Object>>>();
			results = new JSONArray(json);
			for (int j = 0; j < results.length(); j++) {

				// Must be replaced before the items loop, because addValue appends to this field
				// rather than to a local.
				proList = new ArrayList<HashMap<String, Object>>();
				JSONObject listinggallery = results.getJSONObject(j);
				String code = listinggallery.get("code").toString();

				String PromotionUrl = listinggallery.get("url").toString();
				String Logo = listinggallery.get("logo").toString();
				String Phone = listinggallery.get("phone").toString();

				JSONArray arry = listinggallery.getJSONArray("items");

				for (int i = 0; i < arry.length(); i++) {

					JSONObject obj = arry.getJSONObject(i);
					addValue(obj, PromotionUrl, Logo, Phone, code);
				}
				Application.PromotionListNew.add(proList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called when the day's pair lead with the same id. Tries top_fav_dest, then top_culture, then
	 * top_foodie, then top_kids_friendly, and pairs topList with the first whose leading id
	 * differs. Example: top_dest and top_fav_dest both lead with x and top_culture leads with y,
	 * giving a "Top Culture Destination" second pick. When all four match, nothing is added.
	 */
	private void addDifferentMust(JSONObject topList, String Title) {
		try {
			String id1 = topList.getJSONArray("items").getJSONObject(0).get("id").toString();
			String id2 = top_fav_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
			if (!id1.equals(id2)) {
				addmust(topList, top_fav_dest, Title, "Top Favorited Destination");
			} else {

				id2 = top_culture.getJSONArray("items").getJSONObject(0).get("id").toString();

				if (!id1.equals(id2)) {
					addmust(topList, top_culture, Title, "Top Culture Destination");

				} else {

					id1 = topList.getJSONArray("items").getJSONObject(0).get("id").toString();
					id2 = top_foodie.getJSONArray("items").getJSONObject(0).get("id").toString();

					if (!id1.equals(id2)) {
						addmust(topList, top_foodie, Title, "Top Foodie Destination");

					} else {
						id1 = topList.getJSONArray("items").getJSONObject(0).get("id")
								.toString();
						id2 = top_kids_friendly.getJSONArray("items").getJSONObject(0).get("id")
								.toString();

						if (!id1.equals(id2)) {
							addmust(topList, top_kids_friendly, Title,
									"Top Kid-friendly Destination");

						}

					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Appends two MustVisit entries: the leading item of firstList labelled First, then that of
	 * secondList labelled Second, each carrying its list's own title and type. If the second
	 * fails, the first remains added.
	 */
	private void addmust(JSONObject firstList, JSONObject secondList, String First,
			String Second) {
		try {

			JSONArray items = firstList.getJSONArray("items");
			String title = firstList.get("title").toString();
			String typeName = firstList.get("type").toString();

			JSONObject inside2 = items.getJSONObject(0);
			addMustVistList(inside2, First, title, typeName);

			JSONObject inside3 = secondList.getJSONArray("items").getJSONObject(0);
			addMustVistList(inside3, Second, secondList.get("title").toString(), secondList.get("type").toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns every item of one top list into a map of id, score, list title and list type. The
	 * score is read from the key named by the second argument. The list is stored in TopTenList
	 * under title plus type joined with no separator (title "A" and type "b" give "Ab"), and that
	 * key is appended to TopTenTabtitle. A missing key in any item means nothing is added for that
	 * list.
	 */
	private void addValue(JSONObject topList, String thumbs_up) {

		try {
			JSONArray arry = topList.getJSONArray("items");
			String title = topList.get("title").toString();
			String type = topList.get("type").toString();
			ArrayList<HashMap<String, String>> rateList = new ArrayList<HashMap<String, String>>();

			for (int i = 0; i < arry.length(); i++) {
				HashMap<String, String> top = new HashMap<String, String>();
				JSONObject inside1 = arry.getJSONObject(i);
				top.put("id", inside1.get("id").toString());
				top.put("thumbs_up", inside1.get(thumbs_up).toString());
				// Debug logging only, limited to ids containing "bangkok".
				if (inside1.get("id").toString().contains("bangkok")) {
					Log.d("thumbs", inside1.get(thumbs_up).toString());
				}
				top.put("title", title);
				top.put("type", type);
				rateList.add(top);
			}

			Application.TopTenTabtitle.add(title + type);

			Application.TopTenList.put(title + type, rateList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the score from "fav" when present, otherwise from "shared", otherwise from
	 * "thumbs_up", so favorited and shared lists show their own counts. "type" receives the
	 * display label such as "Top Rated Destination", and "typeName" receives the list's own type
	 * field.
	 */
	private void addMustVistList(JSONObject item, String type, String title, String typeName) {
		try {
			HashMap<String, Object> top1 = new HashMap<String, Object>();
			top1.put("id", item.get("id").toString());
			String thumbs_up = "";
			if (item.has("fav")) {
				thumbs_up = item.get("fav").toString();
			} else {
				if (item.has("shared")) {
					thumbs_up = item.get("shared").toString();
				} else {
					thumbs_up = item.get("thumbs_up").toString();
				}
			}

			top1.put("thumbs_up", thumbs_up);
			top1.put("type", type);
			top1.put("title", title);
			top1.put("typeName", typeName);
			Application.MustVisit.add(top1);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats one promotion item into display fields and appends it to proList. The from and to
	 * dates are parsed as yyyy-MM-dd and rendered as dd MMM yyyy. If one fails to parse, it and
	 * any later date stay empty, producing for instance "Travel from <from> to ". lbl_from names
	 * the via stop only for type "transfer".
	 */
	private void addValue(JSONObject obj, String PromotionUrl, String Logo, String Phone,
			String code) {
		try {
			HashMap<String, Object> promo = new HashMap<String, Object>();
			promo.put("lbl_price", obj.get("price").toString());
			Date date = new Date();
			String strFrom = "";
			String strTo = "";
			try {
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(obj.get("from")
						.toString());
				// Output uses the default locale for the month name, while input parsing is pinned
				// to English.
				SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
				strFrom = df.format(date);
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(obj.get("to")
						.toString());
				df = new SimpleDateFormat("dd MMM yyyy");
				strTo = df.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			promo.put("lbl_detail_light", "Travel from " + strFrom + " to " + strTo);
			promo.put("lbl_location", obj.get("destination").toString());

			if (obj.get("type").toString().equals("transfer")) {
				promo.put("lbl_from", "from Singapore, via " + obj.get("via").toString());
			} else {
				promo.put("lbl_from", "from Singapore");
			}
			promo.put("url", PromotionUrl);
			promo.put("logo", Logo);
			promo.put("phone", Phone);
			promo.put("code", code);

			proList.add(promo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a Yes/No quit prompt with a custom "Exit" title view. Yes finishes only this activity,
	 * and No just closes the dialog.
	 */
	public void showQuitAlert() {
		TextView textView1 = new TextView(this);
		textView1.setTypeface(MuseoSans.getBookTypeface());
		textView1.setTextColor(Color.parseColor("#000000"));
		textView1.setText("Exit");
		textView1.setTextSize(GetPixelFromDips(8));
		textView1.setPadding(GetPixelFromDips(25), GetPixelFromDips(20), 0, GetPixelFromDips(20));

		AlertDialog dialog = new AlertDialog.Builder(this).setCustomTitle(textView1)
				.setMessage("Do you want to quit the app?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).create();
		dialog.show();
		// The message view is looked up after show(), once the dialog's content has been
		// installed, so its font and centring can be changed.
		TextView textView = (TextView) dialog.findViewById(android.R.id.message);
		textView.setTypeface(MuseoSans.getBookTypeface());
		textView.setGravity(Gravity.CENTER);

	}

	/**
	 * Multiplies dp by display density and adds 0.5 before truncating, which rounds positive
	 * values. Examples: 25 dp at density 1.5 gives 37.5 + 0.5 = 38, and 8 dp at 0.75 gives 6.5,
	 * which truncates to 6.
	 */
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	/**
	 * Uses imgSearch from addLeftMenu as the contest clue button. With no contest loaded, the icon
	 * is left untouched. Offline, it is hidden. Online, it is shown unless offline mode is on, and
	 * it gets the navbar_icon image and a tap handler that opens the clue dialog.
	 */
	public void SetClue() {
		if (Application.Contest.size() > 0) {

			if (!isOnline()) {
				imgSearch.setVisibility(ImageView.INVISIBLE);
			} else {
				if (!Application.offlineMode) {
					imgSearch.setVisibility(ImageView.VISIBLE);
				}

				// replace swaps every "jpg" in the name, so "clue.jpg" becomes "clue.png" before
				// getBitmap searches for it.
				imgSearch.setImageBitmap(getBitmap(Application.Contest.get(0).get("navbar_icon")
						.replace("jpg", "png")));

				imgSearch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// This local shadows the field d, so onResume's found-state update never
						// touches the clue dialog.
						Dialog d = getDialog(Application.Contest.get(0));

						d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						d.show();
					}
				});
			}
		}
	}

	/**
	 * Logs a "Clue shown" event and builds the clue dialog. The clue text comes from hash. The
	 * week, days-left line and overlay image come from the first Contest entry, so callers pass
	 * that same entry. The close icon only dismisses the dialog.
	 */
	private Dialog getDialog(HashMap<String, String> hash) {
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("name", Application.Contest.get(0).get("name"));
			articleParams.put("clue_id", Application.Contest.get(0).get("clue_id"));
			FlurryAgent.logEvent("Clue shown", articleParams);
		} catch (Exception e) {
			e.printStackTrace();

		}

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_thisweek_clue);

		Typeface book = MuseoSans.getBookTypeface();
		Typeface light = MuseoSans.getLightTypeface();
		Typeface italic = MuseoSans.getMediumTypeface();

		TextView lblHeader = (TextView) d.findViewById(R.id.lblHeader);
		lblHeader.setTypeface(book);
		TextView lblWeekOne = (TextView) d.findViewById(R.id.lblWeekOne);
		lblWeekOne.setTypeface(book);
		lblWeekOne.setText("Week " + Application.Contest.get(0).get("week"));
		TextView lblDes = (TextView) d.findViewById(R.id.lblDes);
		lblDes.setTypeface(light);
		lblDes.setText(hash.get("clue").toString());
		TextView lblDaysLeft = (TextView) d.findViewById(R.id.lblDaysLeft);
		lblDaysLeft.setTypeface(italic);
		lblDaysLeft.setText(calculateDays(Application.Contest.get(0).get("end_date")));

		ImageView imgClose = (ImageView) d.findViewById(R.id.imgClose);
		ImageView imgLuggage = (ImageView) d.findViewById(R.id.imgLuggage);
		imgLuggage
				.setImageBitmap(getBitmap(Application.Contest.get(0).get("clue_img_overlay")));

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		return d;
	}

	/**
	 * Blocking GET, so it is called only from the tasks' doInBackground. The timestamp is
	 * formatted in GMT, and the same string goes into both the WSHelper signature in X-SessionID
	 * and X-Timestamp. Any failure is printed and yields "", which the tasks treat as no data.
	 */
	private String connect(String url) {
		String data = "";
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("User-Agent", WSHelper.getUserAgent());

		final TimeZone timeZoneUTC = TimeZone.getTimeZone("GMT");
		// Sets the time zone on the shared static formatter, which changes it for every other user
		// of Helpers.DATEFORMAT_WS.
		Helpers.DATEFORMAT_WS.setTimeZone(timeZoneUTC);
		String timeStamp = Helpers.DATEFORMAT_WS.format(Calendar.getInstance().getTime());
		httpget.setHeader("X-SessionID", WSHelper.signUrl(url, timeStamp));
		httpget.setHeader("X-ClientID", "YOUR_CLIENT_ID");
		httpget.setHeader("X-Timestamp", timeStamp);
		try {

			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				data = convertStreamToString(instream);
				// Closing the input stream will trigger connection release
				instream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return data;
	}

	/**
	 * Reads the stream line by line and appends "\n" after each line, so the result ends with a
	 * newline even when the input did not. Bytes are decoded with the platform default charset,
	 * and the stream is closed in finally.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Fetches the featured feed behind a non-cancellable progress dialog. On a non-empty reply it
	 * re-runs getFeatured and, unless one of four detail screens is current, shows the clue icon
	 * and rebuilds the drawer so that a contest entry can appear. On the main screen it then
	 * relaunches MainActivity and finishes this instance. The dialog is dismissed in every case.
	 */
	public class GetFeatureTask extends AsyncTask<String, Void, String> {

		ProgressDialog pdia;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(Activity.this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = WSHelper.getServer() + "featured/";
			return connect(url);
		}

		@Override
		protected void onPostExecute(String data) {
			// connect returns "" rather than null on failure, so equals is never called on null
			// here.
			if (!data.equals("")) {
				Log.d("Loading contest", data);
				getFeatured(data, "success");
				if (!sActivity.equals("ItinerariesDetailActivity")
						&& !sActivity.equals("AttractionDetail")
						&& !sActivity.equals("AddressActivity")
						&& !sActivity.equals("GalleryActivity")) {

					if (imgSearch != null) {
						imgSearch.setVisibility(ImageView.VISIBLE);
					}

					navDrawerItems = new ArrayList<NavDrawerItem>();
					// A fresh TypedArray is needed because addLeftMenu recycled its own.
					navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
							.getResourceId(0, -1)));

					navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
							.getResourceId(1, -1)));
					// getFeatured assigns Contest a new list before parsing anything, so after it
					// runs the null test cannot fail. Whether the entry appears depends on size,
					// connectivity and offline mode.
					if (Application.Contest != null && Application.Contest.size() > 0
							&& isOnline() && !Application.offlineMode) {
						navDrawerItems.add(new NavDrawerItem(Application.Contest.get(0).get("name"),
								navMenuIcons.getResourceId(1, -1), Application.Contest.get(0).get(
										"contest_icon")));
					}
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
							.getResourceId(2, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
							.getResourceId(3, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
							.getResourceId(4, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons
							.getResourceId(5, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons
							.getResourceId(6, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons
							.getResourceId(7, -1)));

					navMenuIcons.recycle();
					adapter = new NavDrawerListAdapter(Activity.this.getApplicationContext(),
							navDrawerItems);

					// lst_leftmenu and navMenuTitles come from addLeftMenu, so this rebuild relies
					// on that method having run.
					lst_leftmenu.setAdapter(adapter);
					lst_leftmenu.setOnItemClickListener(new SlideMenuClickListener());
					background = false;

					Log.d("activity Name:", sActivity);
					// Relaunching with CLEAR_TOP and finishing re-creates the main screen, so its
					// content is built again from the refreshed Application lists.
					if (sActivity.equals("MainActivity")) {
						setResult(RESULT_CLOSE_ALL);
						Intent i = new Intent(getApplicationContext(), MainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(i, 1);
						finish();
					}

				}

			}
			pdia.dismiss();

		}

	}

	/**
	 * Silent variant started by restore: it has no progress dialog and does not relaunch
	 * MainActivity. Its skip list omits GalleryActivity, so the drawer is rebuilt there as well.
	 */
	public class GetFeatureTaskWhenRestore extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = WSHelper.getServer() + "featured/";
			return connect(url);
		}

		@Override
		protected void onPostExecute(String data) {

			if (!data.equals("")) {
				Log.d("Loading contest", data);
				getFeatured(data, "success");

				if (!sActivity.equals("ItinerariesDetailActivity")
						&& !sActivity.equals("AttractionDetail")
						&& !sActivity.equals("AddressActivity")) {
					if (imgSearch != null) {
						imgSearch.setVisibility(ImageView.VISIBLE);
					}
					navDrawerItems = new ArrayList<NavDrawerItem>();
					navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], navMenuIcons
							.getResourceId(0, -1)));

					navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], navMenuIcons
							.getResourceId(1, -1)));
					if (Application.Contest != null && Application.Contest.size() > 0
							&& isOnline() && !Application.offlineMode) {
						navDrawerItems.add(new NavDrawerItem(Application.Contest.get(0).get("name"),
								navMenuIcons.getResourceId(1, -1), Application.Contest.get(0).get(
										"contest_icon")));
					}
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], navMenuIcons
							.getResourceId(2, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], navMenuIcons
							.getResourceId(3, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], navMenuIcons
							.getResourceId(4, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], navMenuIcons
							.getResourceId(5, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], navMenuIcons
							.getResourceId(6, -1)));
					navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], navMenuIcons
							.getResourceId(7, -1)));

					navMenuIcons.recycle();
					adapter = new NavDrawerListAdapter(Activity.this.getApplicationContext(),
							navDrawerItems);

					lst_leftmenu.setAdapter(adapter);
					lst_leftmenu.setOnItemClickListener(new SlideMenuClickListener());
					background = false;

				}
			}
		}

	}

	/**
	 * Runs the same cached parse as restore on a worker thread behind a progress dialog. Parsed
	 * data lands in the Application statics, and the task's own result is always "".
	 */
	public class GetFeatureTask2 extends AsyncTask<String, Void, String> {

		ProgressDialog pdia;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia = new ProgressDialog(Activity.this);
			pdia.setMessage("Loading...");
			pdia.setCancelable(false);
			pdia.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				String json;
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(Activity.this);
				json = preferences.getString("results", "");
				if (json.equals("")) {
					json = getAllDestinationFromAssets();
				}

				String featured_content = preferences.getString("featured_str", "");

				JSONArray arry = new JSONArray(json);
				getDestinationGroup(arry);
				getDestinationChildren(arry);
				getPhraseBook(arry);
				getAbout(arry);
				getGallery(arry);
				getAttractions(arry);
				getItineraries(arry);
				getShopDineStay(arry);
				getEvent(arry);
				getFeatured(featured_content, "");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		@Override
		protected void onPostExecute(String data) {
			pdia.dismiss();
		}

	}

	/**
	 * Returns the ANDROID_ID secure setting, which getFoundDialog sends as device_id.
	 */
	public String getDeviceId_2() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Counts whole days from now to midnight of endDate in the default zone, plus one. Example: 36
	 * hours before the end gives 1 + 1 = 2. Long division truncates toward zero, so 12 hours past
	 * gives 1 and 36 hours past gives 0. A parse failure returns "".
	 */
	public String calculateDays(String endDate) {
		String strDaysLeft = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = new Date();
			Date date2 = df.parse(endDate);
			long diff = date2.getTime() - date1.getTime();
			long diffDays = (diff / (24 * 60 * 60 * 1000)) + 1;
			strDaysLeft = diffDays + " days left to find the luggage icon";
		} catch (Exception e) {
			e.printStackTrace();

		}

		return strDaysLeft;
	}

	/**
	 * Keeps the dialog in the field d so onResume can switch it to the thank-you state. It needs a
	 * non-empty Contest list.
	 */
	public void showFoundDialog() {
		d = getFoundDialog(Application.Contest.get(0));

		d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		d.show();
	}

	/**
	 * Builds the found dialog with the clue_img_found image on the white overlay. Tapping imgFound
	 * sends clue_id, device_id and contest_id to WSHelper.getClueResults with this activity as
	 * listener, so the subclass must implement WSListener; otherwise the cast throws and is
	 * caught. Dismissing the dialog resets Application.found.
	 */
	public Dialog getFoundDialog(HashMap<String, String> hash) {

		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_clue_found);

		ImageView imgFound = (ImageView) d.findViewById(R.id.imgFound);
		ImageView imgFoundWhite = ((ImageView) d.findViewById(R.id.imgFoundWhite));
		imgFoundWhite.setImageBitmap(getBitmap(Application.Contest.get(0).get("clue_img_found")
				.replace("jpg", "png")));
		imgFound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject json = new JSONObject();
					json.put("clue_id", Application.Contest.get(0).get("clue_id").toString());
					json.put("device_id", getDeviceId_2());
					json.put("contest_id", Application.Contest.get(0).get("contest_id").toString());
					WSHelper.getClueResults((WSListener) Activity.this, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		d.setOnDismissListener((new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Application.found = false;
			}

		}));

		return d;
	}

	/**
	 * Looks first in files/escapades, with "appbuttons" removed from the name and ".png" appended
	 * when neither "jpg" nor "png" appears. Example: "icons/clue" becomes
	 * <files>/escapades/icons/clue.png. An existing file is decoded as ARGB_8888 and returned,
	 * even if decoding yields null. Otherwise the asset at the unmodified name is tried, and null
	 * results when both fail.
	 */
	@SuppressWarnings("unused")
	private Bitmap getBitmap(String img) {
		InputStream istr = null;
		Bitmap bitmap = null;
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		String Filepath = getFilesDir() + "/escapades/";
		Filepath = Filepath.replace("appbuttons", "airline_logo");
		String imgName = Filepath + img.replace("appbuttons", "");

		if (!img.contains("jpg") && !img.contains("png")) {
			imgName += ".png";
		}
		Log.d("exist", imgName);
		File imgFile = new File(imgName);
		if (imgFile.exists()) {
			Log.d("exist", "exist");
			Bitmap bitmapw = null;
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try {
				FileInputStream in = new FileInputStream(imgFile);
				try {
					bitmapw = BitmapFactory.decodeStream(in, null, bmOptions);
				} finally {
					in.close();
				}
				return bitmapw;

			} catch (IOException e) {
				// An I/O error on the stored file falls through to the asset lookup below.
				e.printStackTrace();
			}
		}

		// Fall back to the bundled asset
		try {
			istr = getAssets().open(img);
			o2.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(istr, null, o2);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;

	}

	/** Check Phone is Online. */
	public boolean isOnline() {
		// True when an active network exists and is connected or connecting; with no active
		// network it returns false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		return netInfo != null && netInfo.isConnectedOrConnecting();

	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package. If
	 * no task is reported, it returns false.
	 */
	protected boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			Log.d("Package", topActivity.getPackageName());
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				// Another app is in front
				return true;
			}
		}
		return false;
	}

	/**
	 * Simple class name of the concrete screen, assigned in onStart and read by the feature tasks.
	 */
	String sActivity;
}
