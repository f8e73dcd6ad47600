/*
 * Shows one destination as seven swipeable tabs, each backed by a fragment, beside a right-hand
 * drawer that searches flights and lists the results. Opening the right drawer for the first time
 * while online calls WSHelper.getTripId. onTripIdReceived turns the reply into jObject, and
 * onSearchResultsReceived merges each batch of routes into Grouplist and Childrenlist, which the
 * ExpandableListAdapter displays. It then polls again every 5 seconds until the progress bar
 * reaches 85, and only then enables the date, trip-type, sort and refresh controls. The calendar
 * dialog writes the from and to dates that a refresh search sends, and the sort handlers reorder
 * Grouplist in place.
 */
package com.galterio.cagescapade.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.fragment.AttractionsFragment;
import com.galterio.cagescapade.fragment.EventsFragment;
import com.galterio.cagescapade.fragment.GalleryFragment;
import com.galterio.cagescapade.fragment.ItinerariesFragment;
import com.galterio.cagescapade.fragment.LocationDetailFragment;
import com.galterio.cagescapade.fragment.PhrasebookFragment;
import com.galterio.cagescapade.fragment.ShopDineStayFragment;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.TabPageIndicator;

import info.androidhive.slidingmenu.adapter.CalendarAdapter;
import info.androidhive.slidingmenu.adapter.ExpandableListAdapter;
import info.androidhive.slidingmenu.adapter.Utility;

import java.text.DateFormat;
import java.text.Format;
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
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Destination detail - Parent Activity
 */
public class LocationDetailActivity extends Activity implements
		WSListener {

	/**
	 * Index of the tab most recently selected in the pager, written by onPageSelected. It stays at
	 * -1 until a page is first selected. Being public and static, it is shared by every instance
	 * and readable from other classes.
	 */
	public static int pos = -1;
	private FragmentAdapter mAdapter;

	private ViewPager mPager;

	private ActionBarDrawerToggle mDrawerToggle;

	private Handler handler;

	private ImageView img_singletrip_calendar;

	private ImageView imgGrayBcak;
	private ImageView img_returntrip_calendar;
	private TextView lblOneWay;
	private TextView lblRoundtrip;
	private ImageView imgTypeBack;
	private TextView lblAirline;
	private ImageView imgDivider;
	
	private TextView lbl_depart_time;
	private TextView lbl_return_time;
	private TextView lbl_return;
	private ImageView imageView5;
	private ImageView imageView6;
	private ImageView imageView8;
	private ImageView imageView7;
	private TextView  lbl_refresh;
	private TextView  lbl_price;
	private ImageView button;
	/**
	 * Listener passed to WSHelper from anonymous classes, where "this" would mean the inner
	 * object. It is set to the activity in addWidgets before any click or poll can use it.
	 */
	private WSListener wsL;
	/**
	 * Read by the authenticatedFacebook field initializer further down. Instance field
	 * initializers run in textual order, so this value is already assigned when that Facebook
	 * object is built.
	 */
	private String APP_ID = "YOUR_FACEBOOK_APP_ID";

	private Typeface book;

	private LinearLayout rLayout;

	/*
	 * calendar
	 */
	private GregorianCalendar month, itemmonth;
	/**
	 * Calendar state shared by the dialog, calendarUpdater and refreshCalendar. Each call to
	 * getCalendarDialog replaces it, so these handlers always act on the most recently built
	 * dialog.
	 */
	private CalendarAdapter cadapter;
	private ArrayList<String> items;
	/**
	 * Event names for the grid date just tapped. The list is rebuilt on each tap and set back to
	 * null afterwards.
	 */
	private ArrayList<String> desc;

	/**
	 * Search dates in yyyy-MM-dd form. from starts as today in addWidgets; to stays empty for a
	 * one-way search and gets a value only through lblRoundFocus(true) or the return calendar.
	 */
	private String from="", to="";

	/*
	 * for right-to-left panel
	 */
	private ListView lst_rightmenu;

	/**
	 * X offset reached by the last pre-Honeycomb TranslateAnimation, so the next animation starts
	 * from where the button was left.
	 */
	private float lastTranslate = 0.0f;

	/**
	 * Request body holding search_id, trip_id and currency_code, built once per trip id. Every
	 * follow-up poll reuses it.
	 */
	private JSONObject jObject=null;
	
	private ProgressBar ldBar;
	/**
	 * Keys "1" to "4" mark tabs whose fragment has already been refreshed once. The values are not
	 * read anywhere.
	 */
	private HashMap<String, Integer> refreshedTabs;

	private LocationDetailFragment ldetail;

	private AttractionsFragment attraction;

	private ItinerariesFragment itineraries;

	private ShopDineStayFragment shop;

	private EventsFragment event;

	private GalleryFragment gallery;

	private PhrasebookFragment phrase;
	/**
	 * Values of the fare now being parsed. They are copied into every child row built for that
	 * fare, by both the outbound loop and inboundAdd, which is why they are fields rather than
	 * locals.
	 */
	private String deeplink = "";
	private String provider_code = "'";
	private String description = "";

	private ExpandableListAdapter listAdapter;
	private ExpandableListView expListView;
	/**
	 * The route under construction. map is its group row and child its list of flight rows. They
	 * are fields so that inboundAdd can append to the same route.
	 */
	private ArrayList<HashMap<String, String>> child;
	private HashMap<String, String> map;

	/**
	 * One map per distinct route, holding count, price, airline_code, id and flight_company_image.
	 * Childrenlist maps each route's id string to its rows. The adapter holds both collections, so
	 * they are only ever cleared, added to or sorted in place.
	 */
	private ArrayList<HashMap<String, String>> Grouplist = new ArrayList<HashMap<String, String>>();
	private HashMap<String, ArrayList<HashMap<String, String>>> Childrenlist = new HashMap<String, ArrayList<HashMap<String, String>>>();


	/**
	 * Source of route ids. It resets to 0 on refresh and is recalculated after every route in
	 * onSearchResultsReceived.
	 */
	private int uniqueID = 0;
	/**
	 * State of the two-step price sort. 0 means the next price click only switches the header to
	 * price mode; 1 means the next click performs the price sort.
	 */
	private int sortbytype = 0;

	/**
	 * Replaces the calendar items with the strings from Utility.startDates, one per entry, then
	 * tells the adapter to redraw. It also moves itemmonth forward one day for each entry, and
	 * that movement carries over between runs until getCalendarDialog clones a fresh itemmonth.
	 */
	public Runnable calendarUpdater = new Runnable() {

		@Override
		public void run() {
			// Clearing first makes each run replace the list instead of appending duplicates of
			// the same start dates.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of setup matters. Application data is restored if it is empty, then
		// addRightMenu builds mDrawerToggle and finds ldBar, and only then does addWidgets build
		// the views that use them. onPostCreate also relies on mDrawerToggle already existing.
		super.onCreate(savedInstanceState);
		// Created before addWidgets attaches the page listener, since onPageSelected writes into
		// this map.
		refreshedTabs= new HashMap<String, Integer>();
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_locationdetail);
        book = MuseoSans.getBookTypeface();
		/*
		 * restore if from saved
		 */
		
		if(Application.Attractions.size()==0) restore();
		
		/*
		 * Side menu setup
		 */
		addLeftMenu();
		addRightMenu();
        SetClue();
		addWidgets(savedInstanceState);

	}


	@SuppressWarnings("deprecation")
	private void addRightMenu() {

		ldBar = (ProgressBar)findViewById(R.id.ldBar);
		
		mDrawerToggle = new ActionBarDrawerToggle(this, getDrawerLayout(),
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {

			}

			public void onDrawerOpened(View drawerView) {

				if(drawerView.getId() == R.id.relative_right){
					
						// searchCalled lets only the first opening while online start a search;
						// later searches come from the refresh label. This first search takes its
						// dates from the intent extras "from" and "to", not from the from and to
						// fields.
						if(isOnline() && !searchCalled){
							WSHelper.getTripId(LocationDetailActivity.this, getIntent().getExtras().getString("cityCode"), getIntent().getExtras().getString("from"),getIntent().getExtras().getString("to"), getIntent().getExtras().getString("adults"), getIntent().getExtras().getString("children"), getIntent().getExtras().getString("cabin"));
							searchCalled = true;
						}
			
				}
			}

			@SuppressLint("NewApi")
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Only the right panel moves the button; slide events from the left panel are
				// ignored.
				if (-1.00f <= slideOffset && slideOffset <= 1.00f
						&& drawerView.getId() == R.id.relative_right) {
					// The button moves left by the revealed width of the list. For example, a 300
					// px list at offset 0.5 gives -150.
					float moveFactor = -(lst_rightmenu.getWidth() * slideOffset);

					// setTranslationX exists only from Honeycomb on. Older devices get a
					// zero-length TranslateAnimation whose fillAfter keeps the button at
					// moveFactor, starting from lastTranslate.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						button.setTranslationX(moveFactor);
					} else {
						TranslateAnimation anim = new TranslateAnimation(
								lastTranslate, moveFactor, 0.0f, 0.0f);
						anim.setDuration(0);
						anim.setFillAfter(true);
						button.startAnimation(anim);

						lastTranslate = moveFactor;
					}
				}
			}
		};

		getDrawerLayout().setDrawerListener(mDrawerToggle);
		
	}

	/**
	 * Empty on purpose so that setTitle calls do not change the window title; the top bar label is
	 * set in addWidgets instead.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Brings the drawer icon in line with the drawer's open or closed state once any restored
		// state has been applied.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * On a fresh start, builds the seven tab fragments from the "id" extra. After recreation, it
	 * takes them back from the bundle under the class-name keys that onSaveInstanceState wrote. It
	 * then wires the pager, both drawers, the flight search header, the calendars and the result
	 * list. Every search control starts disabled until onSearchResultsReceived finishes polling.
	 */
	private void addWidgets(Bundle saved) {

		if(saved==null)
		{
			ldetail = new LocationDetailFragment();
			// newInstance is called on a throwaway instance, and the fragment it returns replaces
			// that instance in the field.
			ldetail = ldetail.newInstance(getIntent().getExtras().get("id").toString());
	
			attraction = new AttractionsFragment();
			attraction = attraction.newInstance(getIntent().getExtras().get("id").toString());
	
			itineraries = new ItinerariesFragment();
			itineraries = itineraries.newInstance(getIntent().getExtras().get("id").toString());
	
			shop = new ShopDineStayFragment();
			shop = shop.newInstance(getIntent().getExtras().get("id").toString());
	
			event = new EventsFragment();
			event = event.newInstance(getIntent().getExtras().get("id").toString());
	
			gallery = new GalleryFragment();
			gallery = gallery.newInstance(getIntent().getExtras().get("id").toString());
	
			phrase = new PhrasebookFragment();
			phrase = phrase.newInstance(getIntent().getExtras().get("id").toString());
		}
		else
		{
			// The keys must match those used in onSaveInstanceState, otherwise the fields come
			// back null and the pager, onResume and tab refreshes fail on them.
			ldetail  = (LocationDetailFragment) getSupportFragmentManager().getFragment(saved,  LocationDetailFragment.class.getName());
			attraction  = (AttractionsFragment) getSupportFragmentManager().getFragment(saved,  AttractionsFragment.class.getName());
			itineraries  = (ItinerariesFragment) getSupportFragmentManager().getFragment(saved,  ItinerariesFragment.class.getName());
			shop  = (ShopDineStayFragment) getSupportFragmentManager().getFragment(saved,  ShopDineStayFragment.class.getName());
			event  = (EventsFragment) getSupportFragmentManager().getFragment(saved,  EventsFragment.class.getName());
			gallery  = (GalleryFragment) getSupportFragmentManager().getFragment(saved,  GalleryFragment.class.getName());
			phrase  = (PhrasebookFragment) getSupportFragmentManager().getFragment(saved,  PhrasebookFragment.class.getName());
			
			Log.d("ssssscalled", "ssssscalled");
		}

		wsL = this;

		// The same view as expListView below. Its width drives the button offset in onDrawerSlide.
		lst_rightmenu = (ExpandableListView) findViewById(R.id.lst_rightmenu);

		/*
		 * pager
		 */
		mAdapter = new FragmentAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.requestDisallowInterceptTouchEvent(true);
		// The limit of 7 is at least the tab count, so the pager keeps every fragment alive. That
		// is why each tab's one-time refresh in onPageSelected is not lost.
		mPager.setOffscreenPageLimit(7);
		mPager.setAdapter(mAdapter);

		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		indicator.setOnPageChangeListener(new ViewOnPageChangeListener());
		
		// An intent carrying the "shop" extra opens on tab 3, "Shop, Dine, Stay". The switch is
		// posted with a 10 ms delay instead of being made directly.
		if (getIntent().getExtras().containsKey("shop")) {
			indicator.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					indicator.setCurrentItem(3);		
				}
			}, 10);
		}

		// left and right panel
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		final RelativeLayout relative_right = (RelativeLayout) findViewById(R.id.relative_right);

		button = (ImageView) findViewById(R.id.button1);
		
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_right);
			}
		});

		View t = findViewById(R.id.incTopbar);
		ImageView imgMenu = (ImageView) t.findViewById(R.id.imgMenu);
		imgMenu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
				
			}});

		/*
		 * top title
		 */
		final TextView lbl_flight_toptitle = (TextView) findViewById(R.id.lbl_flight_toptitle);
		
		TextView lview_Topbar_lable = (TextView) t.findViewById(R.id.lblview_Topbar_lable);
		lview_Topbar_lable.setTypeface(book);
		// Looks up the city name in the first About entry stored under this destination's id and
		// shows it in upper case. A missing entry throws here, during onCreate.
		lview_Topbar_lable.setText(Application.About.get(getIntent().getExtras().get("id").toString()).get(0).get("cityName").toString().toUpperCase());
		
		final TextView lbl_from_to = (TextView) findViewById(R.id.lbl_from_to);
		
		lbl_from_to.setTypeface(book);
		
		// The route label is always the fixed prefix "SIN-" followed by the cityCode extra.
		lbl_from_to.setText("SIN-"+getIntent().getExtras().getString("cityCode"));
		
		final TextView lbl_depart = (TextView) findViewById(R.id.lbl_depart);
		lbl_depart.setTypeface(book);
		
		lbl_depart_time = (TextView) findViewById(R.id.lbl_depart_time);
		lbl_depart_time.setTypeface(book);
		
		
		lbl_return = (TextView) findViewById(R.id.lbl_return);
		lbl_return.setTypeface(book);
		
		lbl_return_time = (TextView) findViewById(R.id.lbl_return_time);
		lbl_return_time.setTypeface(book);
		
		
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imgDivider = (ImageView) findViewById(R.id.imgDivider);
		imageView7 = (ImageView) findViewById(R.id.imageView7);
		imageView6 = (ImageView) findViewById(R.id.imageView6);
		imageView8 = (ImageView) findViewById(R.id.imageView8);
		
		
		lblAirline = (TextView) findViewById(R.id.lblAirline);
		lblAirline.setTypeface(book);
		
		lbl_price = (TextView) findViewById(R.id.lbl_price);
		lbl_price.setTypeface(book);
		
		imageView6.setOnClickListener(new OnSortClicked());
		lbl_price.setOnClickListener(new OnSortClicked());
		
		// The price sort controls stay disabled until the final poll of a search enables them.
		imageView6.setEnabled(false);
		lbl_price.setEnabled(false);
		
		
		// Sorting by airline also puts the header back into its default state and sets sortbytype
		// to 0. So after an airline sort, the next price click only switches the header and does
		// not sort.
		lblAirline.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lbl_price.setText("Airline");
				imageView5.setBackgroundResource(R.drawable.border_forprice);
				
				imgDivider.setVisibility(View.INVISIBLE);
				
				imageView7.setVisibility(View.VISIBLE);
				imageView8.setVisibility(View.VISIBLE);
				
				lbl_refresh.setVisibility(View.VISIBLE);
				
				lblAirline.setVisibility(View.INVISIBLE);
				
				sortbytype = 0;
				
				// Returns compareTo on the airline codes, giving ascending order, and 0 when they
				// match. Collections.sort is stable, so routes with the same airline keep their
				// arrival order. A group without airline_code throws here.
				Comparator<HashMap<String, String>> comp = new Comparator<HashMap<String, String>>() {
				    @Override public int compare(HashMap<String, String> f1, HashMap<String, String> f2) {
				        // You should ensure that list doesn't contain null values!
				    	 if(!f1.get("airline_code").toString().equals(f2.get("airline_code").toString()))return f1.get("airline_code").toString().compareTo(f2.get("airline_code").toString());
				         return 0;
				    }
				};
				
				Collections.sort(Grouplist,comp);
				
				listAdapter.notifyDataSetChanged();
				
			}
		});
		
		// The airline listener above refers to lbl_refresh before this assignment. That works
		// because the listener only runs on a later click, after this line.
		lbl_refresh = (TextView) findViewById(R.id.lbl_refresh);
		lbl_refresh.setTypeface(book);
		
		lbl_flight_toptitle.setTypeface(book);
		lbl_flight_toptitle.setText("FLIGHTS TO "+Application.About.get(getIntent().getExtras().get("id").toString()).get(0).get("cityName").toString().toUpperCase());

		
		lblOneWay = (TextView) findViewById(R.id.lblOneWay);
		lblOneWay.setTypeface(book);
		
		lblRoundtrip = (TextView) findViewById(R.id.lblRoundtrip);
		lblRoundtrip.setTypeface(book);
		
		
		// Empties the results, sets progress back to 0 and starts a new trip-id search with the
		// current from and to. For a round trip, both dates lose their hyphens and are compared as
		// integers, because yyyyMMdd numbers sort in the same order as the dates.
		lbl_refresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				
				if (Helpers.checkConnectionAndShowAlert(LocationDetailActivity.this)) {
					
					Grouplist.clear();Childrenlist.clear(); uniqueID = 0;
					
					ldBar.setProgress(0);
						
					listAdapter.notifyDataSetChanged();
					
					if (Helpers.checkConnectionAndShowAlert(LocationDetailActivity.this)) {
					   
						   if(to.equals(""))
							   {
							   // Stays disabled until the final poll of the new search enables it
							   // again, which blocks overlapping searches.
							   lbl_refresh.setEnabled(false);
							   WSHelper.getTripId(wsL, getIntent().getExtras().getString("cityCode"), from,to, getIntent().getExtras().getString("adults"), getIntent().getExtras().getString("children"), getIntent().getExtras().getString("cabin"));
							   }
							   	else if( Integer.parseInt(from.replace("-", ""))<=Integer.parseInt(to.replace("-", "")))
							    {							    	
									lbl_refresh.setEnabled(false);
									WSHelper.getTripId(wsL, getIntent().getExtras().getString("cityCode"), from,to, getIntent().getExtras().getString("adults"), getIntent().getExtras().getString("children"), getIntent().getExtras().getString("cabin"));
							    }
							else
							{
								// The earlier result list has already been cleared at this point,
								// so the drawer stays empty until a valid search is run.
								Toast.makeText(LocationDetailActivity.this, "Return date must not early than leave date.", Toast.LENGTH_SHORT).show();
							}
					    }
				     }
			}
		});
		// Like the calendars and trip-type labels below, the refresh label is usable only after
		// the first search has finished.
		lbl_refresh.setEnabled(false);


		img_returntrip_calendar = (ImageView) findViewById(R.id.img_returntrip_calendar);

		img_returntrip_calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * popup calendar
				 */
				Dialog d = getCalendarDialog(1);
				d.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				d.show();

			}
		});
		
		img_returntrip_calendar.setEnabled(false);

		imgGrayBcak = (ImageView) findViewById(R.id.imgGrayBcak);

		imgGrayBcak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * Nothing
				 */
			}
		});

		imgTypeBack = (ImageView) findViewById(R.id.imgTypeBack);

		imgTypeBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/*
				 * Nothing
				 */
			}
		});
		
		// These formatters use the default locale. Today is shown as the departure and the return,
		// and from becomes today while to stays empty, so a refresh searches one way until the
		// round-trip option is chosen.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
		String currentDateandTime = sdf.format(new Date());
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		   
		 from = sdf1.format(new Date());
		
		lbl_depart_time.setText(currentDateandTime);
		
		lbl_return_time.setText(currentDateandTime);
				
		img_singletrip_calendar = (ImageView) findViewById(R.id.img_singletrip_calendar);
		img_singletrip_calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/*
				 * popup calendar
				 */
				Dialog d = getCalendarDialog(0);
				d.getWindow().setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
				d.show();

			}

		});
		
		img_singletrip_calendar.setEnabled(false);

		
		/*
		 * 
		 * Flights list
		 */
		
		expListView = (ExpandableListView) findViewById(R.id.lst_rightmenu);
		// The group indicator sits between 5 dp and 41 dp from the left, converted to pixels for
		// this screen's density.
		expListView.setIndicatorBounds(GetPixelFromDips(5), GetPixelFromDips(41));
		
		prepareListData();

		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return false;
			}
		});

		
		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {

			}

		});

		expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}

		});

		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		
		lblOneWay.setOnClickListener(new OnOneWayClicked());
		lblRoundtrip.setOnClickListener(new OnRoundClicked());
		
		lblOneWay.setEnabled(false);
		lblRoundtrip.setEnabled(false);
	}
	
	/**
	 * Round-trip styling. true also sets to to today, so the return date starts equal to the
	 * departure. false clears to, which makes refresh take the one-way path.
	 */
	private void lblRoundFocus(boolean ft){
		if(ft){
			lblRoundtrip.setTextColor(Color.parseColor("#FFFFFF"));
			lblRoundtrip.setBackgroundResource(R.drawable.border_lux);
			
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			   
			 to = sdf1.format(new Date());
			
		}
		else{
			lblRoundtrip.setTextColor(Color.parseColor("#FF981F"));
			lblRoundtrip.setBackgroundResource(R.drawable.border_roundtrip);
			to ="";
		}
	}
	
	/**
	 * Changes only the label's colours and background; the search state is changed by
	 * lblRoundFocus.
	 */
	private void lblOneFocus(boolean ft){
		if(ft){
			lblOneWay.setTextColor(Color.parseColor("#FFFFFF"));
			lblOneWay.setBackgroundResource(R.drawable.border_show_all_destinations);
		}
		else{
			lblOneWay.setTextColor(Color.parseColor("#FF981F"));
			lblOneWay.setBackgroundResource(R.drawable.border_budget_unfocus);
		}
	}

	@SuppressWarnings("deprecation")
	private void prepareListData() {
		
		// The adapter is given the Grouplist and Childrenlist collections themselves. Every later
		// change is made in place, so notifyDataSetChanged is enough to show it.
		listAdapter = new ExpandableListAdapter(this,Grouplist,Childrenlist);
		
		expListView.setAdapter(listAdapter);
		
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.0, 5 dp gives 10.5
	 * and becomes 10, and 41 dp gives 82.5 and becomes 82.
	 */
	@Override
	public int GetPixelFromDips(float pixels) {
	    // Get the screen's density scale
	    final float scale = getResources().getDisplayMetrics().density;
	    // Convert the dps to pixels, based on density scale
	    return (int) (pixels * scale + 0.5f);
	}

	@Override
	public void onBackPressed() {
		// Ends the activity directly, without first closing an open drawer.
		finish();
	}

	/**
	 * @param triplegTitle
	 *            0 is single, 1 is round
	 */
	private Dialog getCalendarDialog(final int triplegTitle) {
		
		// Each call builds a new dialog and resets month to the current month. It also replaces
		// cadapter, items and handler, so navigation always works on this latest dialog.
		// triplegTitle 0 writes the departure label and from; 1 writes the return label and to.
		final Dialog d = new Dialog(this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_calendar);
		
		final TextView t1,t2,t3,t4,t5,t6,t7;
		// Changes the default locale for the whole process. Every later SimpleDateFormat built
		// without an explicit locale, such as the "dd MMM" and "MMM" formatters, then formats in
		// US English.
		Locale.setDefault(Locale.US);
		t1 = (TextView)d.findViewById(R.id.textView1);
		t2 = (TextView)d.findViewById(R.id.textView2);
		t3 = (TextView)d.findViewById(R.id.textView3);
		t4 = (TextView)d.findViewById(R.id.textView4);
		t5 = (TextView)d.findViewById(R.id.textView5);
		t6 = (TextView)d.findViewById(R.id.textView6);
		t7 = (TextView)d.findViewById(R.id.textView7);
		
		t1.setTypeface(MuseoSans.getLightTypeface());
		t2.setTypeface(MuseoSans.getLightTypeface());
		t3.setTypeface(MuseoSans.getLightTypeface());
		t4.setTypeface(MuseoSans.getLightTypeface());
		t5.setTypeface(MuseoSans.getLightTypeface());
		t6.setTypeface(MuseoSans.getLightTypeface());
		t7.setTypeface(MuseoSans.getLightTypeface());
		
		rLayout = (LinearLayout) d.findViewById(R.id.text);
		
		month = (GregorianCalendar) GregorianCalendar.getInstance();
		itemmonth = (GregorianCalendar) month.clone();

		items = new ArrayList<String>();

		cadapter = new CalendarAdapter(LocationDetailActivity.this, month);
		GridView gridview = (GridView) d.findViewById(R.id.gridview);
		gridview.setAdapter(cadapter);

		handler = new Handler();
		// The item list is filled from a posted task, which runs after this method returns and the
		// dialog is set up.
		handler.post(calendarUpdater);

		TextView title = (TextView) d.findViewById(R.id.title);
		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
		title.setTypeface(book);

		RelativeLayout previous = (RelativeLayout) d.findViewById(R.id.previous);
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

		// Turns a tapped cell into a yyyy-MM-dd date and lists any events on that date. Taps on
		// cells that belong to a neighbouring month move the grid to that month. A date of today
		// or later is accepted as the chosen leg; an earlier date only shows a toast.
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				// removing the previous view if added
				if (rLayout.getChildCount() > 0) {
					rLayout.removeAllViews();
				}
				desc = new ArrayList<String>();
				cadapter.setSelected(v);
				String selectedGridDate = CalendarAdapter.dayString
						.get(position);
				Date date = null;
				Date today = new Date();
				// Today is rebuilt at midnight so that equals matches a parsed grid date, which
				// also has no time part. With the current time kept, today itself would fail both
				// tests.
				today = new Date(today.getYear(), today.getMonth(), today.getDate());
				try {
					date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
							.parse(selectedGridDate);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				if ((date.after(today))||(date.equals(today))) 
				{
					cadapter.setSelected(v);
				}
				String[] separatedTime = selectedGridDate.split("-");
				String gridvalueString = separatedTime[2].replaceFirst("^0*",
						"");// taking last part of date. ie; 2 from 2012-12-02.
				int gridvalue = Integer.parseInt(gridvalueString);
				// navigate to next or previous month on clicking offdays.
				if ((gridvalue > 10) && (position < 8)) {
					setPreviousMonth();
					refreshCalendar(d);
				} else if ((gridvalue < 7) && (position > 28)) {
					setNextMonth();
					refreshCalendar(d);
				}
				cadapter.setSelected(v);

				// Utility.startDates and Utility.nameOfEvent are parallel lists, so the same index
				// gives the event name for a matching start date.
				for (int i = 0; i < Utility.startDates.size(); i++) {
					if (Utility.startDates.get(i).equals(selectedGridDate)) {
						desc.add(Utility.nameOfEvent.get(i));
					}
				}

				if (desc.size() > 0) {
					for (int i = 0; i < desc.size(); i++) {
						TextView rowTextView = new TextView(
								LocationDetailActivity.this);

						// set some properties of rowTextView or something
						rowTextView
								.setText("Event:" + desc.get(i));
						rowTextView.setTextColor(Color.BLACK);

						// add the textview to the linearlayout
						rLayout.addView(rowTextView);

					}

				}

				desc = null;
				// Only on acceptance are the label and date field updated and the dialog closed. A
				// past date leaves from and to unchanged and keeps the dialog open.
				if((date.after(today))||(date.equals(today)) ){
					cadapter.setSelected(v);
					Format formatter = new SimpleDateFormat("dd MMM");
					String s = formatter.format(date);
										
					if(triplegTitle==0){
						lbl_depart_time.setText(s);
						from = selectedGridDate;
						
					}
					else{
						lbl_return_time.setText(s);
						to = selectedGridDate;
						
					}
					d.dismiss();
				}
				else{
					Toast.makeText(LocationDetailActivity.this, "Invalid date",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		return d;
	}

	/**
	 * In December, moves to January of the next year, on day 1; any other month just moves forward
	 * by one.
	 */
	protected void setNextMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMaximum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) + 1),
					month.getActualMinimum(GregorianCalendar.MONTH), 1);
		} else {
			month.add(GregorianCalendar.MONTH, 1);
		}

	}

	/**
	 * In January, moves to December of the previous year, on day 1; any other month just moves
	 * back by one.
	 */
	protected void setPreviousMonth() {
		if (month.get(GregorianCalendar.MONTH) == month
				.getActualMinimum(GregorianCalendar.MONTH)) {
			month.set((month.get(GregorianCalendar.YEAR) - 1),
					month.getActualMaximum(GregorianCalendar.MONTH), 1);
		} else {
			month.add(GregorianCalendar.MONTH, -1);
		}

	}

	/**
	 * Rebuilds the grid after month has changed. The day cells are recomputed, the event items are
	 * refilled by a posted calendarUpdater, and the title is redrawn from month.
	 */
	public void refreshCalendar(Dialog d) {
		TextView title = (TextView) d.findViewById(R.id.title);

		cadapter.refreshDays();
		cadapter.notifyDataSetChanged();
		handler.post(calendarUpdater); // generate some calendar items

		title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches background drawables and removes all views below the root layout, so the views
		// stop holding references once the activity is gone.
		unbindDrawables(findViewById(R.id.relative));
		System.gc();
	}

	/**
	 * Works depth-first: every child is unbound before its parent's children are removed. Any
	 * exception is swallowed, so a failure stops the walk silently.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	private class ViewOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float percentage, int scrollx) {
			// While the About tab is the left-hand page, its background scrolls against the swipe
			// at half speed. For example, scrollx 200 gives scrollTo(-100, 0).
			float moveFactor = (float) scrollx / 2;
			if (position == 0) {
				try {
					ldetail.getBack().scrollTo((int) -moveFactor, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			pos = position;
			if (position == 1) {
				// refreshedTabs records tabs already refreshed, so tabs 1 to 4 each refresh once, 500 ms
				// after their first selection. Tabs 0, 5 and 6 are never refreshed here.
				if (!refreshedTabs.containsKey("1")) {
					button.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							attraction.refresh();					
						}
					}, 500);	 
				}
				// Recording the tab after the check is what stops later selections from scheduling
				// another refresh.
				refreshedTabs.put("1", position);
			} else if (position == 2) {
				if (!refreshedTabs.containsKey("2")) {
					button.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							itineraries.refresh();					
						}
					}, 500);	 
				}
				refreshedTabs.put("2", position);
			} else if (position == 3) {
				if (!refreshedTabs.containsKey("3")) {
					button.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							shop.refresh();					
						}
					}, 500);	 
				}
				refreshedTabs.put("3", position);
			} else if (position == 4) {
				if (!refreshedTabs.containsKey("4")) {
					button.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							event.refresh();					
						}
					}, 500);	 
				}
				refreshedTabs.put("4", position);
			}
		}
	}

	/**
	 * Gives the pager its seven fragments and tab titles in a fixed order. The titles array and
	 * the getItem chain must stay in step.
	 */
	private class FragmentAdapter extends FragmentPagerAdapter {

		/*
		 * titles for all items
		 */
		private final String[] CONTENT = new String[] { "About",
				"Attractions", "Itineraries", "Shop, Dine, Stay", "Event","Gallery","Phrasebook" };

		/**
		 * Seven pages, one per title.
		 */
		private int mCount = CONTENT.length;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Positions 0 to 6 map to the tab fragments in the order of CONTENT; any other
			// position falls back to the About fragment.
			return (position == 0) ? ldetail : (position == 1) ? attraction
					: (position == 2) ? itineraries : (position == 3) ? shop
							: (position == 4) ? event : (position == 5) ? gallery : (position == 6) ? phrase : ldetail;

		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the seven titles, for example 8 gives
			// "Attractions".
			return CONTENT[position % CONTENT.length];
		}
		
		@Override
		public void destroyItem(View collection, int position, Object o) {
		    View view = (View)o;
		    ((ViewPager) collection).removeView(view);
		}
	}


	// ---------------- Private classes
	private class OnOneWayClicked implements OnClickListener{

		@Override
		public void onClick(View view) {
			// Switching to one way clears to through lblRoundFocus(false) and hides the return
			// date controls, so the next refresh searches without a return date.
			lblOneFocus(true);
			lblRoundFocus(false);
			
			img_returntrip_calendar.setVisibility(View.INVISIBLE);
			lbl_return.setVisibility(View.INVISIBLE);
			lbl_return_time.setVisibility(View.INVISIBLE);			
			
		}
	}
	
	private class OnRoundClicked implements OnClickListener{

		@Override
		public void onClick(View view) {
			// Switching to round trip sets to to today and shows the return date controls. The
			// user can then choose another return date from the calendar.
			lblOneFocus(false);
			lblRoundFocus(true);
			
			img_returntrip_calendar.setVisibility(View.VISIBLE);
			lbl_return.setVisibility(View.VISIBLE);
			lbl_return_time.setVisibility(View.VISIBLE);
		}
	}
	
	//Sort By Price onClick
	private class OnSortClicked implements OnClickListener{
		@Override
		public void onClick(View view) {
					
					// The price sort takes two clicks. With sortbytype 0, a click only moves the
					// header into price mode and sets it to 1. The next click sorts and returns it
					// to 0.
					if (sortbytype==0) {
						
						lbl_price.setText("Price");
						imageView5.setBackgroundResource(R.drawable.btn_day);
						imgDivider.setVisibility(View.VISIBLE);
						imageView7.setVisibility(View.INVISIBLE);
						imageView8.setVisibility(View.INVISIBLE);
						lbl_refresh.setVisibility(View.INVISIBLE);
						lblAirline.setVisibility(View.VISIBLE);
						
						 sortbytype = 1;
						
					}
					else
					{
						lbl_price.setText("Price");
						imageView5.setBackgroundResource(R.drawable.border_forprice);
						
						imgDivider.setVisibility(View.INVISIBLE);
						
						imageView7.setVisibility(View.VISIBLE);
						imageView8.setVisibility(View.VISIBLE);
						
						lbl_refresh.setVisibility(View.VISIBLE);
						
						lblAirline.setVisibility(View.INVISIBLE);
						
						 sortbytype = 0;
						 
						// Prices are compared as doubles, so "99" sorts before "120.5", which a
						// plain string compare would reverse. A missing or non-numeric price
						// throws during the sort.
						Comparator<HashMap<String, String>> comp = new Comparator<HashMap<String, String>>() {
						    @Override public int compare(HashMap<String, String> f1, HashMap<String, String> f2) {
						        // You should ensure that list doesn't contain null values!
						    	 if(!f1.get("price").toString().equals(f2.get("price").toString()))return ((Double)Double.parseDouble(f1.get("price").toString())).compareTo(Double.parseDouble(f2.get("price").toString()));
						         return 0;
						    }
						};
						
						Collections.sort(Grouplist,comp);
						
						listAdapter.notifyDataSetChanged();

					}
		
		}
		
		
	}

	/**
	 * Service errors are ignored. If a poll fails, the progress bar stays visible and the search
	 * controls stay disabled.
	 */
	@Override
	public void onWSError(String errorMsg, String url) {

	}

	@Override
	public void onGetFeaturedReceived(String response) {
	
		
	}

	@Override
	public void onGetPromotionReceived(String response) {
		
		
	}

	@Override
	public void onGetDestinationReceived(String response) {
	
		
	}

	/**
	 * Set once the first drawer-triggered search has started, and never cleared afterwards.
	 */
	private boolean searchCalled = false;
	
	/**
	 * Reads results.search_id and results.trip_id and stores them with currency_code "SGD" in
	 * jObject. It then shows the progress bar and, if online, asks for the first batch of results.
	 * Malformed JSON is only logged and no search follows.
	 */
	@Override
	public void onTripIdReceived(String response) {
	
		try {

			JSONObject j = new JSONObject(response);

			JSONObject res = j.getJSONObject("results");
			
			String search_id = res.get("search_id").toString();
			
			String trip_id = res.get("trip_id").toString();
			
			jObject = new JSONObject();
			jObject.put("search_id", search_id);
			jObject.put("trip_id", trip_id);
			jObject.put("currency_code", "SGD");
			
			Log.d("msg", jObject.toString());
			
			ldBar.setVisibility(View.VISIBLE);
			
			if (isOnline())WSHelper.getSearchResults(LocationDetailActivity.this, jObject);
						
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Parses one batch of routes into group rows and child rows, merges them into the lists and
	 * refreshes the adapter. It then either schedules the next poll or, at the end, enables the
	 * search controls. A JSON error anywhere drops the rest of the batch and stops polling.
	 */
	@Override
	public void onSearchResultsReceived(String response) {

	
		try {
			
		
			Log.d("onSearchResultsReceived",response);
			
			JSONObject j = new JSONObject(response);
			
			JSONObject res = j.getJSONObject("results");
			res.get("routes_count").toString();
			JSONArray routesList = res.getJSONArray("routes");

			
			for(int i=0;i<routesList.length();i++) {

				// The id is taken after the increment. With an empty list, the first route gets id
				// "1" and uniqueID is then reset to size+1 = 2, so the next route gets "3", then
				// "4". Ids stay above every stored key, so Childrenlist entries are never
				// overwritten.
				uniqueID=uniqueID+1;
				map = new HashMap<String, String>();
				
				JSONObject obj = routesList.getJSONObject(i);

				String price = obj.get("price").toString();
				JSONArray fare = obj.getJSONArray("fare");
				// Number of fares in the route, kept as a string in the group row.
				String count = fare.length()+"";
				String airline_code1 = obj.get("airline_code").toString();

				
				map.put("count", count);
				map.put("price", price);
				map.put("airline_code", airline_code1);
				map.put("id", uniqueID+"");
				
				// All fares of the route add rows to this one list. For each fare, inboundAdd adds
				// the inbound rows before the outbound loop adds its rows.
				child = new ArrayList<HashMap<String, String>>();
				
				
				for(int k=0;k<fare.length();k++) {

					JSONObject a = fare.getJSONObject(k);

					// deeplink, provider_code and description are fields copied into every row of
					// this fare. A fare without provider_code has none.
					deeplink = a.get("deeplink").toString();
					if(a.has("provider_code")) provider_code = a.get("provider_code").toString();
					else provider_code = null;
					description = a.get("description").toString();
					JSONArray outbound = a.getJSONArray("outbound");
					JSONArray inbound = a.getJSONArray("inbound");
					
					// Must run after deeplink, provider_code and description are set for this
					// fare, because inboundAdd copies them into its rows.
					inboundAdd(inbound);
					
					HashMap<String, String> map1 = new HashMap<String, String>();
					// map2 is shared by every segment of a multi-segment outbound trip. Later
					// segments overwrite the arrival fields, while departure fields are written
					// only on the first.
					HashMap<String, String> map2 = new HashMap<String, String>();
					
					String flight_type="via ";
					
					String arr_code,airline_logo,flight_no,dept_time,dept_place,airline_code, 
					dept_code,arr_time,date_day="",date_month="",depart_time="",arrival_time="";
					long milliSeconds=0;
					int Hours=0, Mins=0;
					Date date1 = null,date2 = null;
					int hours;
					int mins;
					SimpleDateFormat timeFormat;
					
					for(int j1=0; j1<outbound.length(); j1++)
					{
						
						// A single segment gives one "Direct" row. With several segments, one
						// combined row is added only at the last segment, and an empty outbound
						// array adds nothing.
						if(outbound.length()==1) {

							map1 = new HashMap<String, String>();
							
							JSONObject b = outbound.getJSONObject(j1);

							arr_code = b.get("arr_code").toString();
							airline_logo = b.get("airline_logo").toString();
						    flight_no = b.get("flight_no").toString();
							dept_time = b.get("dept_time").toString();

							try {
								// Replacing the ISO "T" with "_" makes the string match the parse
								// pattern. The parsed time is then read with getHours and
								// getMinutes, which use the device's time zone.
								dept_time = dept_time.replace("T", "_");
								Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(dept_time);
								// departure of the single leg, used for the duration below
								date1 = pnDate;
								date_day = pnDate.getDate()+"";
								timeFormat = new SimpleDateFormat("MMM");
								date_month = timeFormat.format(pnDate);
								hours = pnDate.getHours() ;
								String sHour = hours+"";
							    // Pads to two digits, so 9 hours and 5 minutes become "09:05".
							    if(hours<10) sHour = "0"+hours;
							    mins = pnDate.getMinutes() ;
							    String sMin = ":"+mins ;
							    if(mins<10) sMin=":0"+mins;
							    depart_time =  sHour+sMin;

							}
							catch(ParseException e){
								e.printStackTrace();
							}		
							dept_place = b.get("dept_place").toString();
							airline_code = b.get("airline_code").toString();
							dept_code = b.get("dept_code").toString();
							arr_time = b.get("arr_time").toString();
							
							try {
								arr_time = arr_time.replace("T", "_");
								Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(arr_time);
								
								hours = pnDate.getHours() ;
								String sHour = hours+"";
							    if(hours<10) sHour = "0"+hours;
							    mins = pnDate.getMinutes() ;
							    String sMin = ":"+mins ;
							    if(mins<10) sMin=":0"+mins;
							    arrival_time =  sHour+sMin;								
																
								// The duration is arrival minus departure. For example, 9,300,000
								// ms is 9300 s, which gives Hours 2, a remainder of 2100 s and
								// Mins 35, shown as "2h 35min".
								milliSeconds = pnDate.getTime() - date1.getTime();
							    long secs = milliSeconds / 1000;
								
							    Hours = (int) (secs / (3600));
							    secs = secs % (3600);
							    Mins = (int) (secs / 60);
								
							}
							catch(ParseException e){e.printStackTrace();}


							map1.put("flight_type", "Direct");
							map1.put("arr_code", arr_code);
							map1.put("date_day", date_day);
							map1.put("depart_time", depart_time);
							map1.put("arrival_time", arrival_time);
							map1.put("date_month", date_month);
							map1.put("flight_duration", Hours+"h "+Mins+"min");
							map1.put("airline_logo", airline_logo);
							// The group's airline image comes from the last leg processed, so the
							// outbound leg replaces any image inboundAdd set for this route.
							map.put("flight_company_image", airline_logo);
							map1.put("flight_no", flight_no);
							map1.put("dept_time", dept_time);
							map1.put("dept_place", dept_place);
							map1.put("airline_code", airline_code);
							map1.put("dept_code", dept_code);
							map1.put("arr_time", arr_time);
							
							map1.put("deeplink", deeplink);
							map1.put("description", description);
							map1.put("provider_code", provider_code);
							child.add(map1);
							
						}
						else if(outbound.length()>1)
						{
							
							JSONObject b = outbound.getJSONObject(j1);

							arr_code = b.get("arr_code").toString();
							airline_logo = b.get("airline_logo").toString();
							flight_no = b.get("flight_no").toString();
							dept_time = b.get("dept_time").toString();
							
							try {
								dept_time = dept_time.replace("T", "_");
								
								Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(dept_time);
								
								// date1 is the first segment's departure and date2 the last
								// segment's arrival, so the duration includes any time spent
								// between connections.
								if(j1==0) date1 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(dept_time);
								
								date_day = pnDate.getDate()+"";
								timeFormat = new SimpleDateFormat("MMM");
								date_month = timeFormat.format(pnDate);
								hours = pnDate.getHours() ;
								String sHour = hours+"";
							    if(hours<10) sHour = "0"+hours;
							    mins = pnDate.getMinutes() ;
							    String sMin = ":"+mins ;
							    if(mins<10) sMin=":0"+mins;
							    
							    if(j1==0)depart_time =  sHour+sMin;

							}
							catch(ParseException e){
								e.printStackTrace();
							}							
							dept_place = b.get("dept_place").toString();
							airline_code = b.get("airline_code").toString();
							dept_code = b.get("dept_code").toString();
							arr_time = b.get("arr_time").toString();

						    
							try {
								arr_time = arr_time.replace("T", "_");
								
								Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(arr_time);
								
								if(j1==(outbound.length()-1)) date2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(arr_time);
								
								hours = pnDate.getHours() ;
								String sHour = hours+"";
							    if(hours<10) sHour = "0"+hours;
							    mins = pnDate.getMinutes() ;
							    String sMin = ":"+mins ;
							    if(mins<10) sMin=":0"+mins;
							    arrival_time =  sHour+sMin;		
							    
								if(j1==(outbound.length()-1)){
									milliSeconds = date2.getTime() - date1.getTime();
								    long secs = milliSeconds / 1000;
									
								    Hours = (int) (secs / (3600));
								    secs = secs % (3600);
								    Mins = (int) (secs / 60);
								}
								
							}
							catch(ParseException e){e.printStackTrace();}
							
							
							// Only the second segment's departure code, the first stop, is added.
							// A trip with three segments still reads "via" followed by one code.
							if(j1==1) flight_type+= dept_code;

							map2.put("flight_type", flight_type);
							map2.put("arr_code", arr_code);
							if(j1==0) 
							{
								map2.put("date_day", date_day);
								map2.put("depart_time", depart_time);
								map2.put("date_month", date_month);
								map2.put("dept_code", dept_code);
								map2.put("dept_time", dept_time);
								map2.put("dept_place", dept_place);
								map.put("flight_company_image", airline_logo);
							}
							map2.put("flight_duration", Hours+"h "+Mins+"min");
							map2.put("arrival_time", arrival_time);
							map2.put("airline_logo", airline_logo);
							map2.put("flight_no", flight_no);
							map2.put("airline_code", airline_code);
							map2.put("arr_time", arr_time);
							
							map2.put("deeplink", deeplink);
							map2.put("description", description);
							map2.put("provider_code", provider_code);
							
							// The combined row is added once, at the last segment, and pairs the
							// first segment's departure with the last segment's arrival.
							if(j1==(outbound.length()-1))child.add(map2);

						}

					}		

				}
			
			   // A route whose price and airline_code both equal those of an existing group is
			   // dropped, child rows included. This also applies to routes repeated in later
			   // polls.
			   boolean addContent = true;
			   
			   for (int j2 = 0; j2 < Grouplist.size(); j2++) {
				
				   if(Grouplist.get(j2).get("price").toString().equals(map.get("price").toString()) && Grouplist.get(j2).get("airline_code").toString().equals(map.get("airline_code").toString()))
				   {
					   addContent = false;
				   }
				
			   }				
				
			   if(addContent)
			    { 
				    Grouplist.add(map);
				    Childrenlist.put(uniqueID+"", child);
			    }			   
				
				// Resetting to the number of stored routes plus one, together with the increment
				// at the start of the loop, keeps the next id above every existing key.
				uniqueID = Childrenlist.size()+1;

			}
			
			 // The adapter notification is posted to the UI thread.
			 LocationDetailActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						listAdapter.notifyDataSetChanged();
						
					}
				});
			 
			 // Each response raises progress by 17 while it is below 85: 0, 17, 34, 51, 68, 85.
			 // Each of those five responses schedules another poll 5 seconds later, and the sixth
			 // response finishes the search and enables the controls.
			 int t = ldBar.getProgress();
			 
			 if(t<85)
			 {
				 t = t+17;
				 
				 ldBar.setProgress(t);				 
				 
				final Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {
			      @Override
			      public void run() {
			    	
			    	  // Repeats the same search and trip ids. When offline, no poll is sent, so
			    	  // the progress bar and disabled controls stay as they are.
			    	  if(isOnline())WSHelper.getSearchResults(wsL, jObject);
			      }
			    }, 5000);
				
			 }
			 else
			 {
				img_singletrip_calendar.setEnabled(true);
				img_returntrip_calendar.setEnabled(true);
				lblRoundtrip.setEnabled(true);
				lblOneWay.setEnabled(true);

				lbl_refresh.setEnabled(true);
				imageView6.setEnabled(true);
				lbl_price.setEnabled(true);
				
				ldBar.setVisibility(View.GONE);
				 
			 }


		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Adds the inbound segments of one fare to the current route, following the same single or
	 * multi-segment rules as the outbound loop. It relies on the child, map, deeplink,
	 * provider_code and description fields that onSearchResultsReceived has just set. Any
	 * exception is caught here, so a bad segment drops the remaining inbound rows of that fare but
	 * not its outbound rows.
	 */
	public void inboundAdd(JSONArray inbound) {
		
		try{
		
			// One map for all segments, so a multi-segment return trip becomes a single row once
			// the last segment is reached.
			HashMap<String, String> map2 = new HashMap<String, String>();
		
		String flight_type="via ";
		
		String arr_code,airline_logo,flight_no,dept_time,dept_place,airline_code, 
		dept_code,arr_time,date_day="",date_month="",depart_time="",arrival_time="";
		long milliSeconds=0;
		int Hours=0, Mins=0;
		Date date1 = null,date2 = null;
		int hours;
		int mins;
		SimpleDateFormat timeFormat;
		
		for(int j1=0; j1<inbound.length(); j1++)
		{
			
			// An empty inbound array, as on a one-way fare, adds no rows.
			if(inbound.length()==1) {

				HashMap<String, String> map1 = new HashMap<String, String>();
				
				JSONObject b = inbound.getJSONObject(j1);

				arr_code = b.get("arr_code").toString();
				airline_logo = b.get("airline_logo").toString();
			    flight_no = b.get("flight_no").toString();
				dept_time = b.get("dept_time").toString();

				try {
					dept_time = dept_time.replace("T", "_");
					Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(dept_time);
					// departure of the single leg, used for the duration below
					date1 = pnDate;
					date_day = pnDate.getDate()+"";
					timeFormat = new SimpleDateFormat("MMM");
					date_month = timeFormat.format(pnDate);
					hours = pnDate.getHours() ;
					String sHour = hours+"";
				    if(hours<10) sHour = "0"+hours;
				    mins = pnDate.getMinutes() ;
				    String sMin = ":"+mins ;
				    if(mins<10) sMin=":0"+mins;
				    depart_time =  sHour+sMin;

				}
				catch(ParseException e){
					e.printStackTrace();
				}		
				dept_place = b.get("dept_place").toString();
				airline_code = b.get("airline_code").toString();
				dept_code = b.get("dept_code").toString();
				arr_time = b.get("arr_time").toString();
				
				try {
					arr_time = arr_time.replace("T", "_");
					Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(arr_time);
					
					hours = pnDate.getHours() ;
					String sHour = hours+"";
				    if(hours<10) sHour = "0"+hours;
				    mins = pnDate.getMinutes() ;
				    String sMin = ":"+mins ;
				    if(mins<10) sMin=":0"+mins;
				    arrival_time =  sHour+sMin;								
													
					milliSeconds = pnDate.getTime() - date1.getTime();
				    long secs = milliSeconds / 1000;
					
				    Hours = (int) (secs / (3600));
				    secs = secs % (3600);
				    Mins = (int) (secs / 60);
					
				}
				catch(ParseException e){e.printStackTrace();}


				map1.put("flight_type", "Direct");
				map1.put("arr_code", arr_code);
				map1.put("date_day", date_day);
				map1.put("depart_time", depart_time);
				map1.put("arrival_time", arrival_time);
				map1.put("date_month", date_month);
				map1.put("flight_duration", Hours+"h "+Mins+"min");
				map1.put("airline_logo", airline_logo);
				// Sets the group image from the return leg; the outbound loop that follows
				// replaces it.
				map.put("flight_company_image", airline_logo);
				map1.put("flight_no", flight_no);
				map1.put("dept_time", dept_time);
				map1.put("dept_place", dept_place);
				map1.put("airline_code", airline_code);
				map1.put("dept_code", dept_code);
				map1.put("arr_time", arr_time);
				
				map1.put("deeplink", deeplink);
				map1.put("description", description);
				map1.put("provider_code", provider_code);
				child.add(map1);
				
			}
			else if(inbound.length()>1)
			{
				
				JSONObject b = inbound.getJSONObject(j1);

				arr_code = b.get("arr_code").toString();
				airline_logo = b.get("airline_logo").toString();
				flight_no = b.get("flight_no").toString();
				dept_time = b.get("dept_time").toString();
				
				try {
					dept_time = dept_time.replace("T", "_");
					
					Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(dept_time);
					
					if(j1==0) date1 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(dept_time);
					
					date_day = pnDate.getDate()+"";
					timeFormat = new SimpleDateFormat("MMM");
					date_month = timeFormat.format(pnDate);
					hours = pnDate.getHours() ;
					String sHour = hours+"";
				    if(hours<10) sHour = "0"+hours;
				    mins = pnDate.getMinutes() ;
				    String sMin = ":"+mins ;
				    if(mins<10) sMin=":0"+mins;
				    
				    if(j1==0)depart_time =  sHour+sMin;

				}
				catch(ParseException e){
					e.printStackTrace();
				}							
				dept_place = b.get("dept_place").toString();
				airline_code = b.get("airline_code").toString();
				dept_code = b.get("dept_code").toString();
				arr_time = b.get("arr_time").toString();

			    
				try {
					arr_time = arr_time.replace("T", "_");
					
					Date pnDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(arr_time);
					
					if(j1==(inbound.length()-1)) date2 = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ", Locale.ENGLISH).parse(arr_time);
					
					hours = pnDate.getHours() ;
					String sHour = hours+"";
				    if(hours<10) sHour = "0"+hours;
				    mins = pnDate.getMinutes() ;
				    String sMin = ":"+mins ;
				    if(mins<10) sMin=":0"+mins;
				    arrival_time =  sHour+sMin;		
				    
					if(j1==(inbound.length()-1)){
						milliSeconds = date2.getTime() - date1.getTime();
					    long secs = milliSeconds / 1000;
						
					    Hours = (int) (secs / (3600));
					    secs = secs % (3600);
					    Mins = (int) (secs / 60);
					}
					
				}
				catch(ParseException e){e.printStackTrace();}
				
				
				// As in the outbound loop, only the first stop's code follows "via ".
				if(j1==1) flight_type+= dept_code;

				map2.put("flight_type", flight_type);
				map2.put("arr_code", arr_code);
				if(j1==0) 
				{
					map2.put("date_day", date_day);
					map2.put("depart_time", depart_time);
					map2.put("date_month", date_month);
					map2.put("dept_code", dept_code);
					map2.put("dept_time", dept_time);
					map2.put("dept_place", dept_place);
					map.put("flight_company_image", airline_logo);
				}
				map2.put("flight_duration", Hours+"h "+Mins+"min");
				map2.put("arrival_time", arrival_time);
				map2.put("airline_logo", airline_logo);
				map2.put("flight_no", flight_no);
				map2.put("airline_code", airline_code);
				map2.put("arr_time", arr_time);
				
				map2.put("deeplink", deeplink);
				map2.put("description", description);
				map2.put("provider_code", provider_code);
				
				if(j1==(inbound.length()-1))child.add(map2);

			}

		}		

	}
	catch(Exception e){e.printStackTrace();}

	}
	
	@Override
	public void onSaveFavReceived(String response) {
		
	
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the seven fragments under their class names, the keys addWidgets reads back after
		// recreation.
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, LocationDetailFragment.class.getName(), ldetail);
		getSupportFragmentManager().putFragment(outState, AttractionsFragment.class.getName(), attraction);
		getSupportFragmentManager().putFragment(outState, ItinerariesFragment.class.getName(), itineraries);
		getSupportFragmentManager().putFragment(outState, ShopDineStayFragment.class.getName(), shop);
		getSupportFragmentManager().putFragment(outState, EventsFragment.class.getName(), event);
		getSupportFragmentManager().putFragment(outState, GalleryFragment.class.getName(), gallery);
		getSupportFragmentManager().putFragment(outState, PhrasebookFragment.class.getName(), phrase);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is passed to the Facebook session, including request code 1 from
		// the contest form opened in onClueFoundReceived.
		authenticatedFacebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	Facebook authenticatedFacebook = new Facebook(APP_ID);
		
	@Override
	protected void onResume() {
		
		try{
			
			if(d!=null && Application.found) {			
				Log.d("dialogloaded", "dialogloaded");
				
				((ImageView)d.findViewById(R.id.imgFound)).setImageResource(R.drawable.clue_thankyou);
				((ImageView)d.findViewById(R.id.imgFoundWhite)).setVisibility(View.GONE);
				
				ImageView imgFound = ((ImageView)d.findViewById(R.id.imgFound));
				imgFound.setOnClickListener(new OnClickListener(){
		
					@Override
					public void onClick(View v) {
		
					}});
			}
			// The attractions list is refreshed on every resume. Any exception in this block is
			// only logged, so super.onResume still runs.
			attraction.refreshList();
		}
		catch(Exception ex){ex.printStackTrace();}
		
		super.onResume();
		
	}

	/**
	 * Stores the returned id under the returned item key only if that preference already exists
	 * with an empty value. A missing key or one that already has a value is left unchanged.
	 */
	@Override
	public void onSaveLikeReceived(String response) {

		try{

			SharedPreferences sharedPref  = PreferenceManager.getDefaultSharedPreferences(this);
					
			JSONObject j = new JSONObject(response);
			String id = j.get("id").toString();
			String item = j.get("item").toString();

			if(sharedPref.contains(item))if(sharedPref.getString(item, "").equals(""))
			{

				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(item, id);
				editor.commit();

			}


		}
		catch(JSONException e){
			e.printStackTrace();
		}
		
	}


	@Override
	public void onClueFoundReceived(String response) {
		// Only a reply of exactly "1" counts as a found clue. The Flurry event reports the first
		// contest entry's name and clue_id, and a failure there is logged without stopping the
		// launch. The form then opens at form_url followed by getDeviceId_2() and a trailing
		// slash.
		if(response.equals("1"))
		{
			try{
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("name", Application.Contest.get(0).get("name"));
				articleParams.put("clue_id", Application.Contest.get(0).get("clue_id"));
				
				FlurryAgent.logEvent("Clue found", articleParams);
			}
			catch(Exception e){e.printStackTrace();}
			
			Intent i = new Intent(LocationDetailActivity.this, WebActivityForInfo.class);
			i.putExtra("title", "");
			i.putExtra("path", Application.Contest.get(0).get("form_url").toString()+getDeviceId_2()+"/");
			
			startActivityForResult(i, 1);
			
		}
		
	}
	
}
