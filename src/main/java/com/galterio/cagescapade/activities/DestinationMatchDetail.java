/*
 * Lists destinations, grouped by destination name, in an expandable list and opens a detail screen
 * for a tapped entry. onCreate fills the list from the "group" and "children" intent extras.
 * onResume, which Android always runs after onCreate, rebuilds both collections from
 * Application.DestinationGroup and Application.DestinationChildren, keeping only entries whose
 * keyword holds every term in the "choose" extra, and swaps in a new adapter. Tapping an entry
 * logs a Flurry event and starts LocationDetailActivity with the entry's id and city code plus a
 * fixed set of search values.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.widget.ExpandableListView;

public class DestinationMatchDetail extends Activity {

	// group rows
	private ArrayList<HashMap<String, String>> Group = new ArrayList<HashMap<String, String>>();

	// child rows keyed by destination
	private HashMap<String, ArrayList<HashMap<String, String>>> Children = new HashMap<String, ArrayList<HashMap<String, String>>>();

	DestinationListAdapter listAdapter;
	ExpandableListView expListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide title bar of application
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Shared data is restored before the layout and list are built when the attraction list is
		// empty.
		if (Application.Attractions.size() == 0) {
			restore();
		}
		setContentView(R.layout.activity_destinationmatch);
		addLeftMenu();
		SetClue();
		addWidgets();
	}

	private ImageView imgNotFound;
	private TextView lblNotFound;

	private void addWidgets() {
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		View myLayout = (View) findViewById(R.id.incTopbar);
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);

		TextView lblview_Topbar_lable = (TextView) myLayout
				.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("DESTINATIONS");

		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
		});

		lblNotFound = (TextView) findViewById(R.id.lblNotFound);
		imgNotFound = (ImageView) findViewById(R.id.imgNotFound);

		lblNotFound.setTypeface(MuseoSans.getLightTypeface());

		// get the listview
		expListView = (ExpandableListView) findViewById(R.id.destination_list);

		Display newDisplay = getWindowManager().getDefaultDisplay();
		int width = newDisplay.getWidth();

		// Puts the expand indicator near the right edge: at width 1080 and density 3, the bounds
		// are 1080-150=930 to 1080-30=1050 pixels.
		expListView.setIndicatorBounds(width - GetPixelFromDips(50),
				width - GetPixelFromDips(10));

		// Unchecked casts: the extras must hold exactly these collection types or a
		// ClassCastException is thrown.
		Group = (ArrayList<HashMap<String, String>>) getIntent().getExtras()
				.get("group");
		// With no groups the not-found image and label show and the list hides; onResume does not
		// change these visibilities.
		if(Group.size() == 0)
		{
			lblNotFound.setVisibility(View.VISIBLE);
			imgNotFound.setVisibility(View.VISIBLE);
			
			expListView.setVisibility(View.GONE);
		}
		Children = (HashMap<String, ArrayList<HashMap<String, String>>>) getIntent()
				.getExtras().get("children");

		// The adapter is given these same Group and Children objects.
		listAdapter = new DestinationListAdapter(this, Group, Children);

		// setting list adapter
		expListView.setAdapter(listAdapter);

		expListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false leaves expanding and collapsing to the list's default
						// handling.
						return false;
					}
				});

		expListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					public void onGroupExpand(int groupPosition) {
					}
				});

		expListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					public void onGroupCollapse(int groupPosition) {
					}
				});

		expListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						try {
							Map<String, String> articleParams = new HashMap<String, String>();
							// The group's "destination" value picks the child list, and
							// childPosition indexes into it.
							articleParams.put("id", Children
									.get(Group.get(groupPosition)
											.get("destination").toString())
									.get(childPosition).get("id").toString());
							articleParams.put("opened_from", "match me up");
							
				            FlurryAgent.logEvent("Destination detail viewed", articleParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Intent i = new Intent(DestinationMatchDetail.this,
								LocationDetailActivity.class);
						i.putExtra(
								"id",
								Children
										.get(Group
												.get(groupPosition)
												.get("destination").toString())
										.get(childPosition).get("id")
										.toString());
						i.putExtra(
								"cityCode",
								Children
										.get(Group
												.get(groupPosition)
												.get("destination").toString())
										.get(childPosition).get("city_code")
										.toString());
						// Locale.US keeps the yyyy-MM-dd output in ASCII digits; DateFormat.format
						// accepts the Long as epoch milliseconds, giving today's date.
						DateFormat df = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US);
						String from = df
								.format(java.lang.Long.valueOf(new Date()
										.getTime()));
						i.putExtra("from", from);
						// Fixed search defaults: no return date, one adult, no children, economy
						// cabin.
						i.putExtra("to", "");
						i.putExtra("adults", "1");
						i.putExtra("children", "0");
						i.putExtra("cabin", "economy");
						startActivityForResult(i, 1);
						return false;
					}
				});
	}

	@Override
	protected void onResume() {

		try {
			// When d exists and found is set, imgFound switches to the thank-you image,
			// imgFoundWhite hides, and imgFound's click listener is replaced with one that does
			// nothing.
			if (d != null) {
				if (Application.found) {
					Log.d("dialogloaded", "dialogloaded");
					ImageView img = (ImageView) d.findViewById(R.id.imgFound);
					img.setImageResource(R.drawable.clue_thankyou);

					ImageView imgFoundWhite = (ImageView) d
							.findViewById(R.id.imgFoundWhite);
					imgFoundWhite.setVisibility(View.GONE);
					ImageView imgFound = (ImageView) d
							.findViewById(R.id.imgFound);

					imgFound.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}
					});

				}
			}

			// New collections are built on each resume, so the earlier adapter's data is left
			// untouched.
			Group = new ArrayList<HashMap<String, String>>();
			Children = new HashMap<String, ArrayList<HashMap<String, String>>>();

			ArrayList<String> choose = getIntent().getExtras()
					.getStringArrayList("choose");

			// keep only the children whose keywords contain every chosen term
			ArrayList<HashMap<String, String>> childList;
			ArrayList<HashMap<String, String>> matchedChildren;
			String s;
			// Example: with choose ["beach","family"], keyword "beach,family,city" passes k=0,
			// then matches at the last k=1 and is added; "beach,city" fails at k=1 and breaks. The
			// test is case-sensitive, and an empty choose list matches nothing.
			for (int i = 0; i < Application.DestinationGroup.size(); i++) {

				s = Application.DestinationGroup.get(i).get("destination")
						.toString();

				childList = Application.DestinationChildren.get(s);

				matchedChildren = new ArrayList<HashMap<String, String>>();
				// Used as a flag: it becomes "get" once any child in this group matches, and only
				// then is the group added.
				String dest = "";
				for (int j = 0; j < childList.size(); j++) {

					String keyword = childList.get(j).get("keyword").toString();

					for (int k = 0; k < choose.size(); k++) {
						if (keyword.contains(choose.get(k))) {
							if (k == choose.size() - 1) {
								dest = "get";
								matchedChildren.add(childList.get(j));
							}
						} else {
							break;
						}
					}
				}

				if (dest.equals("get")) {
					Group.add(Application.DestinationGroup.get(i));
					Children.put(s, matchedChildren);
				}

			}

			// Replaces the adapter set in addWidgets with one over the filtered data.
			listAdapter = new DestinationListAdapter(this, Group, Children);
			expListView.setAdapter(listAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Called outside the try so it always runs; Android requires super.onResume.
		super.onResume();
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
	 * + 0.5 = 28.
	 */
	@Override
	public int GetPixelFromDips(float pixels) {
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);

	}
}
