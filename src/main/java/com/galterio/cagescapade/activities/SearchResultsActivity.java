/*
 * Shows flight search results in an expandable list, driven by a chain of web-service callbacks.
 * addWidgets reads the search criteria from the launching intent and requests a trip id.
 * onTripIdReceived turns that reply into the request object jObject and starts the search.
 * onSearchResultsReceived turns each route into a group row (price, airline, fare count) and its
 * fares into child rows, then polls again every five seconds while the progress bar is below 85.
 * Groups live in Grouplist and child rows in Childrenlist under the group's "id", and the fields
 * map, child, deeplink, description and provider_code are scratch state that
 * onSearchResultsReceived shares with inboundAdd while one route and fare are being processed.
 */
package com.galterio.cagescapade.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;

import info.androidhive.slidingmenu.adapter.SearchResAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.holoeverywhere.widget.ExpandableListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own WSListener, so each web-service reply comes back through one of the callbacks
 * below; only the trip-id and search-result callbacks do any work.
 */
public class SearchResultsActivity  extends Activity implements WSListener {
	
	/**
	 * Polling indicator; its progress value is what decides in onSearchResultsReceived when
	 * polling stops.
	 */
	ProgressBar ldBar;
	ExpandableListView expListView;
	SearchResAdapter listAdapter;
	/**
	 * Holds this activity so anonymous listeners and Runnables can hand it to WSHelper, where a
	 * bare this would be the inner object.
	 */
	WSListener wsL;
	/**
	 * Request body for every search call (first search, timed polls and load-more); null until
	 * onTripIdReceived builds it.
	 */
	JSONObject jObject = null;
	/**
	 * deeplink, description and provider_code hold the values of the fare being processed, so
	 * inboundAdd can copy them into its rows without parameters.
	 */
	String deeplink ="";
	/**
	 * Number of load-more requests sent so far; the button handler stops at 3.
	 */
	private int load = 0;
	/**
	 * Group row of the route being processed; inboundAdd also writes its flight_company_image.
	 */
	HashMap<String, String> map;
	/**
	 * Child rows of the route being processed; both the outbound loop and inboundAdd append to it.
	 */
	ArrayList<HashMap<String, String>> child;
	String description ="";
	String provider_code;

	/**
	 * Key counter for groups, starting at 0 so the first route gets key 1; it is reset from
	 * Childrenlist's size after every route.
	 */
	int uniqueID=0;
	
	// Arraylist for ListView
	public ArrayList<HashMap<String, String>> Grouplist = new ArrayList<HashMap<String, String>>();

	// Hashmap for ListView
	public HashMap<String, ArrayList<HashMap<String, String>>> Childrenlist 
	= new HashMap<String, ArrayList<HashMap<String, String>>>();
	
    /**
     * Order matters: the no-title feature must be requested before setContentView, and the menu,
     * clue and widgets are wired only once the layout exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_searchresult);
        addLeftMenu();
        SetClue();
        addWidgets();
    }

   
    /**
     * Builds the screen and starts the request chain; when the connection check fails no request
     * is sent and ldBar, expListView and listAdapter stay null.
     */
    private void addWidgets() {
    	
    	if(Application.Attractions.size()==0)restore();
    	wsL = this;
    	
    	final Button btnLoadmore = (Button)findViewById(R.id.btnLoadmore);
		btnLoadmore.setTypeface(MuseoSans.getBookTypeface());

    	
    	// Both collections are created fresh before the adapter is built from them;
    	// onSearchResultsReceived then only adds to them and calls notifyDataSetChanged.
    	Grouplist = new ArrayList<HashMap<String, String>>();

		Childrenlist = new HashMap<String, ArrayList<HashMap<String, String>>>();

    	
    	// Everything below, including the first request and all list setup, happens only when the
    	// connection check passes.
    	if (Helpers.checkConnectionAndShowAlert(this)) {
    		
	    	// Sends the search criteria from the intent extras; the reply arrives in
	    	// onTripIdReceived, which starts the actual search.
	    	WSHelper.getTripId(this, getIntent().getExtras().getString("cityCode"), 
	    							 getIntent().getExtras().getString("from"), 
	    							 getIntent().getExtras().getString("to"), 
	    							 getIntent().getExtras().getString("adults"), 
	    							 getIntent().getExtras().getString("children"), 
	    							 getIntent().getExtras().getString("cabin"));
    		
    		   	
    		final RelativeLayout relative_left = (RelativeLayout)findViewById(R.id.relative_left);
    		View myLayout = findViewById(R.id.incTopbar);
    		ImageView menu = (ImageView)myLayout.findViewById(R.id.imgMenu);
    		TextView lblTopbar_lable = (TextView)myLayout.findViewById(R.id.lblview_Topbar_lable);
    		lblTopbar_lable.setTypeface(MuseoSans.getBookTypeface());
    		lblTopbar_lable.setText("FLIGHT LIST");
    		
    		menu.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
    		});
    		
		    expListView = (ExpandableListView) findViewById(R.id.lstResult);
		
			// Initializing the Adapter
			listAdapter = new SearchResAdapter(this, Grouplist,
					Childrenlist);
	
			// Setting Adapter over ExpandableList
			expListView.setAdapter(listAdapter);
	
			
			// ExpandableListView on group click listener
			expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
	
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
	
					// Returning false after the refresh lets the list still expand or collapse the
					// group as usual.
					listAdapter.refresh();
					return false;
				}
			});
	
			// ExpandableListView Group expanded listener
			expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	
				@Override
				public void onGroupExpand(int groupPosition) {
					
				}
			});
	
			// ExpandableListView Group collapsed listener
			expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
	
				@Override
				public void onGroupCollapse(int groupPosition) {
	
				}
			});
	
			// ExpandableListView on child click listener
			expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
						int childPosition, long id) {
	
					// Child clicks are not consumed, so tapping a child row does nothing here.
					return false;
				}
			});
			
			// Found in the same branch that sends the trip-id request, so it is set before
			// onTripIdReceived uses it.
			ldBar = (ProgressBar)findViewById(R.id.ldBar); 
			
			btnLoadmore.setOnClickListener(new View.OnClickListener(){

		    	@Override
		    	public void onClick(View arg0) {
		    		// Each tap asks for more results with the same jObject, at most three times;
		    		// on the third tap load reaches 3 and the second check hides the button on
		    		// that same tap.
		    		if(load<3 ){
					WSHelper.getSearchResults1(wsL, jObject);
		
		    		
		    		load ++;
		    		
		    	}

		    		if(load>=3 ){
		    			btnLoadmore.setVisibility(View.GONE);		    		}
		    		
		    		
		    	}
		    	
			});
			
    }
    }

	/**
	 * Service errors are ignored: the progress bar and polling are left as they are.
	 */
	@Override
	public void onWSError(String reason, String forPath) {}
	
	@Override
	public void onGetPromotionReceived(String response) { }
	
	@Override
	public void onGetDestinationReceived(String response) { }

	@Override
	public void onGetFeaturedReceived(String response) { }

	/**
	 * A missing key in the reply throws JSONException, which is only logged, so jObject stays
	 * unset and no search starts.
	 */
	@Override
	public void onTripIdReceived(String response) { 
		try {
			JSONObject json = new JSONObject(response);
			
			JSONObject result = json.getJSONObject("results");
			
			String search_id = result.get("search_id").toString();
			String trip_id = result.get("trip_id").toString();

			jObject = new JSONObject();
			jObject.put("search_id", search_id);
			jObject.put("trip_id", trip_id);
			// The currency is always SGD, whatever the search criteria.
			jObject.put("currency_code", "SGD");
			
			Log.d("msg", jObject.toString());
			ldBar.setVisibility(View.VISIBLE);
			// Its reply is handled by onSearchResultsReceived, which keeps polling with this same
			// jObject.
			WSHelper.getSearchResults(this, jObject);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any JSONException abandons the rest of the reply and also skips the adapter refresh and the
	 * next poll, so one bad reply ends polling.
	 */
	@Override
	public void onSearchResultsReceived(String response) { 
		try { 
	    	JSONObject json = new JSONObject(response); 
	    	JSONObject result = json.getJSONObject("results");
	    	
	    	// The value is discarded, but JSONObject.get throws when the key is absent, so a reply
	    	// without routes_count is rejected as a whole.
	    	result.get("routes_count").toString();
	    	JSONArray routes = result.getJSONArray("routes");
	    	for(int i=0; i<routes.length(); i++){
	    		// `uniqueID` serves both as the group's "id" and as its Childrenlist key, so the two
	    		// always match for groups that are added.
	    		uniqueID++;
	    		map = new HashMap<String, String>();
	    		JSONObject json1 = routes.getJSONObject(i);
	    		
	    		String price = json1.get("price").toString();
	    		
	    		JSONArray fare = json1.getJSONArray("fare");
	    		
	    		// count is the number of fares on the route, not the number of legs.
	    		String count = fare.length() + "";
	    		String airline_code1 = json1.get("airline_code").toString();
	    		map.put("airline_code", airline_code1);
	    		map.put("count", count);
	    		map.put("price", price);
	    		map.put("id", uniqueID+"");
	    		// A new list for each route; it is stored only if the route is not a duplicate.
	    		child = new ArrayList<HashMap<String, String>>(); 
		    	for(int j=0; j<fare.length(); j++){
		    		
		    		JSONObject json2 = fare.getJSONObject(j);
		    		
		    		// Kept in fields rather than locals so inboundAdd, called next, sees this same
		    		// fare's values.
		    		deeplink = json2.get("deeplink").toString();
		    		description = json2.get("description").toString();
		    		// A fare without provider_code stores null in its rows.
		    		if(json2.has("provider_code"))
		    		 provider_code = json2.get("provider_code").toString();
		    		else
		    		 provider_code = null;
		    		
		    		
					JSONArray outbound = json2.getJSONArray("outbound");
					JSONArray inbound = json2.getJSONArray("inbound");
					
					// Called before the outbound loop, so each fare adds its inbound row first and
					// then its outbound row to child; an empty array adds no row.
					inboundAdd(inbound);
			    	HashMap<String, String> map2 = new HashMap<String, String>();
			    	
			    	String via = "via ";
			    	
			    	// dhours, dmins and secs carry the journey duration; for a multi-leg journey
			    	// they are filled in only on the last leg.
			    	int dhours = 0;
			    	int dmins = 0;
			    	
			    	long secs =0 ;
			    	Date endDate = null;
			    	Date startDate=null;
					  
					  
					for(int k=0; k<outbound.length(); k++){
						// A single leg becomes a Direct row; two or more legs are folded into the
						// one row map2; an empty outbound array adds nothing.
						if(outbound.length()==1){
						HashMap<String, String> map1 = new HashMap<String, String>();
						JSONObject json3 = outbound.getJSONObject(k);
						
						String arr_code = json3.get("arr_code").toString();
						String airline_logo = json3.get("airline_logo").toString();
						String flight_no = json3.get("flight_no").toString();
						String dept_time = json3.get("dept_time").toString();
						
						  Date date = null;
						  String date_day = "";
						  String date_month = "";
						  String depart_time = "" ;
						  String arrival_time = "";
						  try {
							  
							    // The T separator is swapped for an underscore so the string
							    // matches the parse pattern, which uses _ between date and time.
							    dept_time = dept_time.replace("T", "_");
							    date = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(dept_time);
							    
							    
							    // getDate, getHours and getMinutes read the instant in the
							    // device's default time zone, so shown times follow the phone's
							    // zone.
							    date_day = date.getDate() + "";
							    
							    // No locale is given here, so the month abbreviation follows the
							    // device's default locale, unlike the English parse above.
							    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
							    date_month = dateFormat.format(date);
							    
							    int hour = date.getHours();
							    String hours = hour + "";
								// Zero-pads to HH:mm; for example hour 9 and minute 5 give 09:05.
								if (hour < 10)
									 hours = "0" + hour;
									
								int min = date.getMinutes();
								String mins = ":" + min;
								if (min < 10)
									mins = ":0" + min;
								depart_time = hours + mins;
							    
							} catch (ParseException e) {
							    e.printStackTrace();
							}
						
						  String dept_place = json3.get("dept_place").toString();
						  String airline_code = json3.get("airline_code").toString();
						  String dept_code = json3.get("dept_code").toString();
						
						  
						  String arr_time = json3.get("arr_time").toString();
						  try {
							  
							    arr_time = arr_time.replace("T", "_");
							   Date end = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(arr_time);
							   
								    int hour = end.getHours();
								    String hours = hour + "";
									    if (hour < 10)
									 hours = "0" + hour;
									
								int min = end.getMinutes();
								String mins = ":" + min;
								if (min < 10)
									mins = ":0" + min;
								arrival_time = hours + mins;
								// Leg duration in seconds split into hours and minutes: 9000
								// seconds gives 2h, and the 1800 left give 30min.
								secs = secs + (end.getTime() - date.getTime())/1000;
							    dhours = (int) (secs/3600);
							    secs = secs % 3600;
							    dmins = (int) (secs/60);
							} catch (ParseException e) {
							    e.printStackTrace();
							}
						  
						map1.put("flight_type", "Direct");
						map1.put("arr_code", arr_code);
						map1.put("date_day", date_day);
						map1.put("depart_time", depart_time);
						map1.put("arrival_time", arrival_time);
						map1.put("date_month", date_month);
						map1.put("flight_duration", dhours+"h "+dmins+"min");
						map1.put("airline_logo", airline_logo);
						// Sets the group's logo, overwriting any logo inboundAdd put there for
						// this fare.
						map.put("flight_company_image", airline_logo);
						map1.put("flight_no", flight_no);
						// dept_time and arr_time are stored with the underscore in place of T.
						map1.put("dept_time", dept_time);
						map1.put("dept_place", dept_place);
						map1.put("airline_code", airline_code);
						map1.put("dept_code", dept_code);
						map1.put("arr_time", arr_time);
						map1.put("deeplink", deeplink);
						map1.put("description", description);
						map1.put("provider_code", provider_code);
						
						child.add(map1);
					}else if(outbound.length()>1){
					
						
						
						  JSONObject json3 = outbound.getJSONObject(k);
						
						String arr_code = json3.get("arr_code").toString();
						String airline_logo = json3.get("airline_logo").toString();
						String flight_no = json3.get("flight_no").toString();
						String dept_time = json3.get("dept_time").toString();
						Date date = null;
				  String date_day = "";
				  String date_month = "";
				  String depart_time = "" ;
				  String arrival_time = "";
				  
				  try {
					  
					    dept_time = dept_time.replace("T", "_");
					  date = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(dept_time);
					  // startDate is the first leg's departure and endDate below the last leg's
					  // arrival; together they give the total journey time including layovers.
					  if(k==0)
						  startDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(dept_time);
					  date_day = date.getDate() + "";
					    
					    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
					    date_month = dateFormat.format(date);
					    int hour = date.getHours();
					    String hours = hour + "";
						if (hour < 10)
							 hours = "0" + hour;
							
						int min = date.getMinutes();
						String mins = ":" + min;
						if (min < 10)
							mins = ":0" + min;
						// Only the first leg's departure is shown; later legs leave depart_time
						// empty and do not write it to map2.
						if(k==0)
						depart_time = hours + mins;
					    
					} catch (ParseException e) {
					    e.printStackTrace();
					}
						
						
						  String dept_place = json3.get("dept_place").toString();
						  String airline_code = json3.get("airline_code").toString();
						  String dept_code = json3.get("dept_code").toString();
						
						  String	arr_time = json3.get("arr_time").toString();
						  try {
							  
							    arr_time = arr_time.replace("T", "_");
							   Date end = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(arr_time);
							   if(k==outbound.length()-1)
								   endDate= new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(arr_time);
									    int hour = end.getHours();
									    String hours = hour + "";
									    if (hour < 10)
									 hours = "0" + hour;
									
								int min = end.getMinutes();
								String mins = ":" + min;
								if (min < 10)
									mins = ":0" + min;
								// Rewritten for every leg, so map2 ends up with the last leg's
								// arrival time.
								arrival_time = hours + mins;
								
								if(k==outbound.length()-1){
									// A first departure at 08:00 and last arrival at 13:45 give
									// 20700 seconds, shown as 5h 45min.
									secs = (endDate.getTime() - startDate.getTime())/1000;
							    dhours = (int) (secs/3600);
							    secs = secs % 3600;
							    dmins = (int) (secs/60);
									}
							    
							} catch (ParseException e) {
							    e.printStackTrace();
							}
					
						  // Only the second leg's departure code is appended, so a three-leg
						  // journey still names only its first stop.
						  if(k==1)
							via = via + dept_code;
						
						
						map2.put("flight_type", via);
						map2.put("arr_code", arr_code);
						// Departure fields and the group logo come from the first leg only.
						if(k==0){
						map2.put("date_day", date_day);
						map2.put("depart_time", depart_time);
						map2.put("date_month", date_month);
						map2.put("dept_code", dept_code);
						map2.put("dept_time", dept_time);
						map2.put("dept_place", dept_place);
						map.put("flight_company_image", airline_logo);
						}
						// Written on every leg, but earlier legs write 0h 0min; only the last
						// leg's value holds the computed total.
						map2.put("flight_duration", dhours+"h "+dmins+"min");
						map2.put("arrival_time", arrival_time);
						map2.put("airline_logo", airline_logo);
						map2.put("flight_no", flight_no);
						map2.put("airline_code", airline_code);
						map2.put("arr_time", arr_time);
						map2.put("deeplink", deeplink);
						map2.put("description", description);
						map2.put("provider_code", provider_code);
						
						// map2 is added once, after its last leg, so a multi-leg journey yields a
						// single child row.
						if(k==outbound.length()-1)
						child.add(map2);
				    }
				}
		    	}
		    	
		    	// A route whose price and airline_code both match an existing group, from this
		    	// reply or an earlier poll, is dropped with its children; this keeps repeated
		    	// polls from duplicating rows.
		    	boolean canAdd = true;
		    	
		    	for(int h=0; h<Grouplist.size(); h++){
		    	if(Grouplist.get(h).get("price").toString().equals(map.get("price").toString()) && 
		    			Grouplist.get(h).get("airline_code").toString().equals(map.get("airline_code").toString()) ){
		    		
		    		canAdd= false;
		    	}
		    	}
		    	
		    	if(canAdd){
		    		// Adding inner child data.
		    		Grouplist.add(map);
		    		// With n groups stored the next key is n+2, one above the largest key in use,
		    		// so keys never collide; a dropped route leaves n unchanged and its key goes
		    		// to the next route.
		    		Childrenlist.put(uniqueID+"", child);
		    	}
		    				    
		    	// Resets the counter from the map size. Example: after the first route is stored
		    	// under "1", uniqueID becomes 2, and the next route is stored under "3".
		    	uniqueID = Childrenlist.size()+1;
	    	}
	    	// Posted with runOnUiThread so the adapter is notified on the UI thread whichever
	    	// thread delivers this callback.
	    	runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	listAdapter.notifyDataSetChanged();
                }
           });
			
	    	Log.d("msg", response);
			// Each reply adds 17 and schedules another poll 5 seconds later until progress reaches
			// 85; starting from 0 it goes 17, 34, 51, 68, 85, so five polls follow the first
			// search and the sixth reply hides the bar.
			int t = ldBar.getProgress();
			if(t<85){
				ldBar.setProgress(t + 17);
				
				Handler handler = new Handler(); 
				handler.postDelayed(new Runnable() { 
				     public void run() { 
				    	 WSHelper.getSearchResults(wsL, jObject);
				     } 
				}, 5000); 
			}else{
				// INVISIBLE keeps the bar's space in the layout, unlike GONE.
				ldBar.setVisibility(View.INVISIBLE);
			}
	    	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the inbound rows for the current fare the same way as the outbound loop: one Direct
	 * row for a single leg, one combined via row for several. It reads the per-fare fields and
	 * appends to child, so it must run after they are set for the fare. Any exception is caught
	 * and logged, so a bad inbound leg loses only the inbound row and the route is still
	 * processed.
	 */
	public void inboundAdd(JSONArray inbound){
		try {
			 
			HashMap<String, String> map2 = new HashMap<String, String>();

	    	String via = "via ";

	    	int dhours = 0;
	    	int dmins = 0;
	    	
	    	long secs =0 ;
	    	Date endDate = null;
	    	Date startDate=null;
			  
			  
			for(int k=0; k<inbound.length(); k++){
				// For one leg the duration is simply that leg's arrival minus its departure.
				if(inbound.length()==1){
				HashMap<String, String> map1 = new HashMap<String, String>();
				JSONObject json3 = inbound.getJSONObject(k);
				
				String arr_code = json3.get("arr_code").toString();
				String airline_logo = json3.get("airline_logo").toString();
				String flight_no = json3.get("flight_no").toString();
				String dept_time = json3.get("dept_time").toString();
				
				  Date date = null;
				  String date_day = "";
				  String date_month = "";
				  String depart_time = "" ;
				  String arrival_time = "";
				  try {
					  
					    dept_time = dept_time.replace("T", "_");
					    date = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(dept_time);
					    
					    
					    date_day = date.getDate() + "";
					    
					    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
					    date_month = dateFormat.format(date);
					    
					    int hour = date.getHours();
					    String hours = hour + "";
						if (hour < 10)
							 hours = "0" + hour;
							
						int min = date.getMinutes();
						String mins = ":" + min;
						if (min < 10)
							mins = ":0" + min;
						depart_time = hours + mins;
					    
					} catch (ParseException e) {
					    e.printStackTrace();
					}
				
				  String dept_place = json3.get("dept_place").toString();
				  String airline_code = json3.get("airline_code").toString();
				  String dept_code = json3.get("dept_code").toString();
				
				  
				  String arr_time = json3.get("arr_time").toString();
				  try {
					  
					    arr_time = arr_time.replace("T", "_");
					   Date end = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(arr_time);
					   
						    int hour = end.getHours();
						    String hours = hour + "";
							    if (hour < 10)
							 hours = "0" + hour;
							
						int min = end.getMinutes();
						String mins = ":" + min;
						if (min < 10)
							mins = ":0" + min;
						arrival_time = hours + mins;
						secs = secs + (end.getTime() - date.getTime())/1000;
					    dhours = (int) (secs/3600);
					    secs = secs % 3600;
					    dmins = (int) (secs/60);
					} catch (ParseException e) {
					    e.printStackTrace();
					}
				  
				map1.put("flight_type", "Direct");
				map1.put("arr_code", arr_code);
				map1.put("date_day", date_day);
				map1.put("depart_time", depart_time);
				map1.put("arrival_time", arrival_time);
				map1.put("date_month", date_month);
				map1.put("flight_duration", dhours+"h "+dmins+"min");
				map1.put("airline_logo", airline_logo);
				// Sets the group logo; the outbound loop runs afterwards and overwrites it when it
				// has legs.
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
			}else if(inbound.length()>1){
			
				
				
				  JSONObject json3 = inbound.getJSONObject(k);
				
				String arr_code = json3.get("arr_code").toString();
				String airline_logo = json3.get("airline_logo").toString();
				String flight_no = json3.get("flight_no").toString();
				String dept_time = json3.get("dept_time").toString();
				  Date date = null;
		  String date_day = "";
		  String date_month = "";
		  String depart_time = "" ;
		  String arrival_time = "";
		  
		  try {
			  
			    dept_time = dept_time.replace("T", "_");
			  date = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(dept_time);
			  if(k==0)
				  startDate = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(dept_time);
			  date_day = date.getDate() + "";
			    
			    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM");
			    date_month = dateFormat.format(date);
			    int hour = date.getHours();
			    String hours = hour + "";
				if (hour < 10)
					 hours = "0" + hour;
					
				int min = date.getMinutes();
				String mins = ":" + min;
				if (min < 10)
					mins = ":0" + min;
				if(k==0)
				depart_time = hours + mins;
			    
			} catch (ParseException e) {
			    e.printStackTrace();
			}
				
				
				  String dept_place = json3.get("dept_place").toString();
				  String airline_code = json3.get("airline_code").toString();
				  String dept_code = json3.get("dept_code").toString();
				
				  String	arr_time = json3.get("arr_time").toString();
				  try {
					  
					    arr_time = arr_time.replace("T", "_");
					   Date end = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(arr_time);
					   if(k==inbound.length()-1)
						   endDate= new SimpleDateFormat("yyyy-MM-dd_HH:mm:ssZZZZ",Locale.ENGLISH).parse(arr_time);
						    int hour = end.getHours();
						    String hours = hour + "";
						    if (hour < 10)
						 hours = "0" + hour;
						
					int min = end.getMinutes();
					String mins = ":" + min;
					if (min < 10)
						mins = ":0" + min;
					arrival_time = hours + mins;
					
					if(k==inbound.length()-1){
						secs = (endDate.getTime() - startDate.getTime())/1000;
				    dhours = (int) (secs/3600);
				    secs = secs % 3600;
				    dmins = (int) (secs/60);
						}
					    
					} catch (ParseException e) {
					    e.printStackTrace();
					}
			
				  // As for outbound, only the second leg's departure code is named after via.
				  if(k==1)
					via = via + dept_code;
				
				
				map2.put("flight_type", via);
				map2.put("arr_code", arr_code);
				if(k==0){
				map2.put("date_day", date_day);
				map2.put("depart_time", depart_time);
				map2.put("date_month", date_month);
				map2.put("dept_code", dept_code);
				map2.put("dept_time", dept_time);
				map2.put("dept_place", dept_place);
				map.put("flight_company_image", airline_logo);
				}
				map2.put("flight_duration", dhours+"h "+dmins+"min");
				map2.put("arrival_time", arrival_time);
				map2.put("airline_logo", airline_logo);
				map2.put("flight_no", flight_no);
				map2.put("airline_code", airline_code);
				map2.put("arr_time", arr_time);
				map2.put("deeplink", deeplink);
				map2.put("description", description);
				map2.put("provider_code", provider_code);
				// Added once, after the last inbound leg.
				if(k==inbound.length()-1)
				child.add(map2);
		    }
		}	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The remaining callbacks are not used by this screen and do nothing.
	 */
	@Override
	public void onSaveFavReceived(String response) { }

	@Override
	public void onSaveLikeReceived(String response) { }

	@Override
	public void onClueFoundReceived(String response) { }
}
