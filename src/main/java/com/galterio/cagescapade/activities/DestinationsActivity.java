/*
 * Shows destinations as an expandable list whose group rows come from Application.DestinationGroup
 * and whose child rows come from Application.DestinationChildren, keyed by each group's
 * "destination" string. Two labels switch between a "show all" view with the list visible and a
 * "match me up" view with the list hidden. The match button keeps only children whose "keyword"
 * contains every ticked category and passes the result to DestinationMatchDetail. Tapping a child
 * opens LocationDetailActivity with that child's id and city code. onCreate builds everything
 * once, and onResume refreshes the list and d.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.DestinationListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.widget.ExpandableListView;

public class DestinationsActivity extends Activity {
	ExpandableListView expListView;

	TextView lblMatchMeUp;
	TextView lblShowall;
	TextView lblShowme;
	Button btnMatch;

	/**
	 * Each checkbox maps to one fixed category label that OnMatchMeUpClicked searches for in a
	 * child's "keyword" text.
	 */
	CheckBox chbShopaholic;
	CheckBox chbFoodie;
	CheckBox chbRomantic;
	CheckBox chbKids;
	CheckBox chbAdventure;
	CheckBox chbCulture;

	DestinationListAdapter listAdapter;

	/**
	 * Rebuilt on every match click; it holds only those shared group entries that have at least
	 * one matching child.
	 */
	private ArrayList<HashMap<String, String>> Group = new ArrayList<HashMap<String, String>>();
	/**
	 * Category labels ticked at the last match click, added in a fixed order: Culture, Foodie,
	 * Romantic Getaway, Kids-friendly, Adventure, Shopaholic.
	 */
	private ArrayList<String> choose = new ArrayList<String>();
	/**
	 * Filtered child lists, keyed by the same destination string as the entries in Group.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> Children = new HashMap<String, ArrayList<HashMap<String, String>>>();

	@Override
	public void onBackPressed() {
		// Back does not simply finish this screen; it calls showQuitAlert() instead.
		showQuitAlert();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_destinations);

		// restore() is called only when the shared attraction list is empty, before any view is
		// built from the shared data.
		if (Application.Attractions.size() == 0) {
			restore();
		}

		addLeftMenu();
		SetClue();

		addWidgets();

		// The analytics call sits in a try block so a failure there cannot abort onCreate.
		try {
			FlurryAgent.logEvent("DESTINATIONS LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addWidgets() {
		lblShowme = (TextView) findViewById(R.id.lblShowme);
		lblShowall = (TextView) findViewById(R.id.lblShowall);
		lblMatchMeUp = (TextView) findViewById(R.id.lblMatchMeUp);

		chbShopaholic = (CheckBox) findViewById(R.id.chbShopaholic);
		chbFoodie = (CheckBox) findViewById(R.id.chbFoodie);
		chbRomantic = (CheckBox) findViewById(R.id.chbRomantic);
		chbKids = (CheckBox) findViewById(R.id.chbKids);
		chbAdventure = (CheckBox) findViewById(R.id.chbAdventure);
		chbCulture = (CheckBox) findViewById(R.id.chbCulture);
		btnMatch = (Button) findViewById(R.id.btnMatch);

		chbShopaholic.setTypeface(MuseoSans.getLightTypeface());
		chbFoodie.setTypeface(MuseoSans.getLightTypeface());
		chbRomantic.setTypeface(MuseoSans.getLightTypeface());
		chbKids.setTypeface(MuseoSans.getLightTypeface());
		chbAdventure.setTypeface(MuseoSans.getLightTypeface());
		chbCulture.setTypeface(MuseoSans.getLightTypeface());

		lblShowall.setTypeface(MuseoSans.getBookTypeface());
		lblMatchMeUp.setTypeface(MuseoSans.getBookTypeface());
		lblShowme.setTypeface(MuseoSans.getBookTypeface());
		btnMatch.setTypeface(MuseoSans.getBookTypeface());

		// ------- opening menu---------------------
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		View myLayout = findViewById(R.id.incTopbar);

		// slide menu button
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);

		TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("DESTINATIONS");

		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
		});

		expListView = (ExpandableListView) findViewById(R.id.destination_list);

		Display newDisplay = getWindowManager().getDefaultDisplay();
		int width = newDisplay.getWidth();

		// Places the group indicator between 50dp and 10dp from the right edge; at width 1080 and
		// density 3 the bounds are 1080-150=930 to 1080-30=1050.
		expListView.setIndicatorBounds(width
				- GetPixelFromDips(50), width
				- GetPixelFromDips(10));

		// Orders groups by the natural, case-sensitive String order of "destination"; equal names
		// give 0, so the sort keeps their relative order.
		Comparator<HashMap<String, String>> comparator = new Comparator<HashMap<String, String>>() {
			public int compare(HashMap<String, String> result1,
					HashMap<String, String> result2) {
				return result1.get("destination").toString()
						.equals(result2.get("destination").toString()) ? 0
						: result1
								.get("destination")
								.toString()
								.compareTo(
										result2.get("destination")
												.toString());
			}
		};

		// Sorts the shared list in place, so every other user of Application.DestinationGroup sees
		// this order too, and the group positions used by the child-click handler index into the
		// sorted list.
		Collections.sort(Application.DestinationGroup, comparator);

		listAdapter = new DestinationListAdapter(this,
				Application.DestinationGroup, Application.DestinationChildren);
		expListView.setAdapter(listAdapter);

		expListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(
							ExpandableListView parent,
							View v,
							int groupPosition,
							long id) {

						// Returning false leaves the click unhandled, so the list performs its own
						// expand or collapse.
						return false;

					}
				});

		expListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {}
				});

		// Listview Group collasped listener
		expListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {}
				});

		// Listview on child click listener
		expListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(
							ExpandableListView parent,
							View v,
							int groupPosition,
							int childPosition,
							long id) {

						// A child's data is reached in three steps: group position gives the
						// destination name, the name gives the child list in DestinationChildren,
						// and the child position gives the row.
						try {
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams
									.put("id",
											Application.DestinationChildren
													.get(Application.DestinationGroup
															.get(groupPosition)
															.get("destination")
															.toString())
													.get(childPosition)
													.get("id")
													.toString());

							articleParams
									.put("opened_from",
											"listing");
							FlurryAgent.logEvent(
									"Destination detail viewed",
									articleParams);

						} catch (Exception e) {
							e.printStackTrace();
						}

						Intent i = new Intent(
								DestinationsActivity.this,
								LocationDetailActivity.class);
						i.putExtra(
								"id",
								Application.DestinationChildren
										.get(Application.DestinationGroup
												.get(groupPosition)
												.get("destination")
												.toString())
										.get(childPosition)
										.get("id")
										.toString());
						i.putExtra(
								"cityCode",
								Application.DestinationChildren
										.get(Application.DestinationGroup
												.get(groupPosition)
												.get("destination")
												.toString())
										.get(childPosition)
										.get("city_code")
										.toString());

						// "from" is today's date as four-digit year, month and day joined by
						// hyphens; the US locale keeps the digits Western whatever the device
						// locale is.
						DateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String from = df
								.format(Long.valueOf(new Date()
										.getTime()));
						i.putExtra("from", from);
						i.putExtra("to", "");
						i.putExtra("adults", "1");
						i.putExtra("children", "0");
						i.putExtra("cabin", "economy");

						startActivityForResult(i, 1);

						return false;
					}
				});

		// all clicked
		lblMatchMeUp.setOnClickListener(new OnMatchClicked());

		lblShowall.setOnClickListener(new OnAllClicked());

		btnMatch.setOnClickListener(new OnMatchMeUpClicked());

		try {
			// getExtras() returns null when the intent has no extras; the resulting exception is
			// caught, so the screen stays in the default show-all view.
			if (getIntent().getExtras().containsKey("match")) {
				lblMatchFocus(true);
				lblAllhFocus(false);

				expListView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to the match view: the match label is highlighted, the show-all label is dimmed and
	 * the list is hidden.
	 */
	private class OnMatchClicked implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			lblMatchFocus(true);
			lblAllhFocus(false);

			expListView.setVisibility(View.GONE);
		}
	}

	/**
	 * true gives white text on the focused border; false gives #FF981F text on the unfocused
	 * border.
	 */
	private void lblAllhFocus(boolean ft) {
		if (ft) {
			lblShowall.setTextColor(Color.parseColor("#FFFFFF"));
			lblShowall.setBackgroundResource(R.drawable.border_budget);
		} else {
			lblShowall.setTextColor(Color.parseColor("#FF981F"));
			lblShowall
					.setBackgroundResource(R.drawable.border_budget_unfocus);
		}
	}

	private void lblMatchFocus(boolean ft) {
		if (ft) {
			lblMatchMeUp.setTextColor(Color.parseColor("#FFFFFF"));
			lblMatchMeUp.setBackgroundResource(R.drawable.border_lux);
		} else {
			lblMatchMeUp.setTextColor(Color.parseColor("#FF981F"));
			lblMatchMeUp.setBackgroundResource(R.drawable.border_lux_unfocus);
		}
	}

	private class OnAllClicked implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			lblMatchFocus(false);
			lblAllhFocus(true);

			expListView.setVisibility(View.VISIBLE);
		}
	}

	private class OnMatchMeUpClicked implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			// choose is rebuilt from scratch on each click, so categories unticked since the last
			// click are dropped.
			choose = new ArrayList<String>();

			if (chbCulture.isChecked()) {
				choose.add("Culture");
			}

			if (chbFoodie.isChecked()) {
				choose.add("Foodie");
			}

			if (chbRomantic.isChecked()) {
				choose.add("Romantic Getaway");
			}

			if (chbKids.isChecked()) {
				choose.add("Kids-friendly");
			}

			if (chbAdventure.isChecked()) {
				choose.add("Adventure");
			}

			if (chbShopaholic.isChecked()) {
				choose.add("Shopaholic");
			}

			Group = new ArrayList<HashMap<String, String>>();
			Children = new HashMap<String, ArrayList<HashMap<String, String>>>();

			for (int i = 0; i < Application.DestinationGroup.size(); i++) {
				String s = Application.DestinationGroup.get(i).get("destination").toString();
				ArrayList<HashMap<String, String>> childList = Application.DestinationChildren.get(s);

				ArrayList<HashMap<String, String>> matchedChildren = new ArrayList<HashMap<String, String>>();

				// Set to "get" once any child of this destination matches; destinations with no
				// matching child are left out of Group entirely.
				String dest = "";

				// keep only children whose keywords contain every chosen category
				for (int j = 0; j < childList.size(); j++) {
					String keyword = childList.get(j).get("keyword").toString();

					for (int k = 0; k < choose.size(); k++) {
						// A child matches only if the loop reaches the last category without
						// breaking. For example, choose=[Culture, Foodie] with keyword "Culture,
						// Adventure" passes k=0, then breaks at k=1, so that child is not added.
						// Matching is a case-sensitive substring test. When nothing is ticked the
						// loop never runs, so Group and Children come out empty.
						if (keyword.contains(choose.get(k)) == false) {
							break;
						} else {
							if (k == choose.size() - 1) {
								dest = "get";
								matchedChildren.add(childList.get(j));
							}
						}
					}
				}

				if (dest.equals("get")) {
					Group.add(Application.DestinationGroup.get(i));
					Children.put(s, matchedChildren);
				}
			}

			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				String categories = "";
				for (int h = 0; h < choose.size(); h++) {
					// Each label is prefixed with ", ", so [Culture, Foodie] is logged as ",
					// Culture, Foodie".
					categories += ", "+choose.get(h);
				}
				articleParams.put("category", categories);
				// push the event
				FlurryAgent.logEvent("Match me up filtered", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// ArrayList and HashMap are Serializable, so these extras are passed through
			// putExtra(String, Serializable).
			Intent i = new Intent(DestinationsActivity.this, DestinationMatchDetail.class);
			i.putExtra("group", Group);
			i.putExtra("children", Children);
			i.putExtra("choose", choose);
			startActivityForResult(i, 1);
		}
	}

	/**
	 * Multiplies dips by the display density and adds 0.5 so the int cast rounds to the nearest
	 * pixel; 10 dips at density 2.625 gives 26.25+0.5=26.75, which becomes 26.
	 */
	@Override
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}

	@Override
	protected void onResume() {
		// Only when d exists and Application.found is true: imgFound is switched to the thank-you
		// image, imgFoundWhite is hidden, and imgFound gets a click listener that does nothing.
		if (d != null) {
			if (Application.found == true) {
				Log.d("dialogloaded", "dialogloaded");
				((ImageView) d.findViewById(R.id.imgFound)).setImageResource(R.drawable.clue_thankyou);
				((ImageView) d.findViewById(R.id.imgFoundWhite)).setVisibility(View.GONE);

				ImageView imgFound = (ImageView) d.findViewById(R.id.imgFound);
				imgFound.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {}
				});
			}
		}

		try {
			// Redraws the list from the shared group and child lists, picking up changes made
			// while this screen was in the background.
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onResume();
	}
}
