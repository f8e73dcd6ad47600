/*
 * Shows the bookmarked places for one destination as a list that can be reordered by day, priority
 * or type. The destination and its bookmark entries arrive in the intent extras. addWidgets looks
 * up each title's saved tags through MPTagsHandler and builds forgrid, a map from title to tag
 * icons, which goes to the adapter along with the entries. The sort methods copy a tag name from
 * forgrid into each entry under a sort key, then sort the shared listarry in place. The button
 * listeners pick a sort, update the sort button and notify the adapter. A row tap or the check-out
 * button opens a detail screen for result with request code 1.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MPTagsHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.changiareport.cagescapade.views.WrappedListView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.MyPlannerDetailAdapter;
import info.androidhive.slidingmenu.model.MPTags;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyPlannerDetailActivity extends Activity implements WSListener{

	/**
	 * Bookmark entries taken from the "listarry" extra. The sort methods reorder this list in
	 * place and add the keys "Must", "Shop" and "Day" to each entry.
	 */
	private ArrayList<HashMap<String, String>> listarry,listarry1;
	private TextView lblTrip,lblTripTo;
	private Button btnSort,btnAddTrip,btn_type,btn_priority;
	private WrappedListView lstDetail;
	private MyPlannerDetailAdapter listAdapter;
	
	private int totalHeight;
	/**
	 * Sort-menu state: 0 while the type and priority buttons are hidden, 1 while they are shown.
	 * OnSortClickListener toggles it, and the type and priority listeners set it back to 0.
	 */
	private int sort;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myplannerdetail);
		
		this.addLeftMenu();
		this.SetClue();
		addWidgets();
	
	}

	/**
	 * Returns the field itself, not a copy, so a caller sees the current sort order and the added
	 * sort keys.
	 */
	public ArrayList<HashMap<String, String>> getList(){
		return this.listarry;
	}
	
	public MyPlannerDetailAdapter getListAdapter(){
		return this.listAdapter;
	}
	
	@SuppressWarnings("unchecked")
	private void addWidgets() {
		// restore() runs only when Application.Attractions is empty.
		if(Application.Attractions.size()==0){
			restore();
		}
		
		sort = 0;
		
		final RelativeLayout relative_left = (RelativeLayout)findViewById(R.id.relative_left);
		
		final View myLayout = findViewById(R.id.incTopbar);
		ImageView menu = (ImageView)myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable = (TextView)myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("MY BOOKMARKS");
		
		lblTrip = (TextView)findViewById(R.id.lblTrip);
		lblTripTo = (TextView)findViewById(R.id.lblTripTo);
		
		
		btnSort = (Button)findViewById(R.id.btnSort);
		btn_type = (Button)findViewById(R.id.btn_type);
		btn_priority = (Button)findViewById(R.id.btn_priority);
		
		
		btnAddTrip = (Button)findViewById(R.id.btnAddTrip);
		
		// The intent must carry extras with a "destination" value; otherwise this call throws and
		// the screen is not built.
		lblTrip.setText(this.getIntent().getExtras().get("destination").toString());
		listarry = new ArrayList<HashMap<String,String>>();
		// The "listarry" extra must be an ArrayList of HashMap<String,String>. This unchecked cast
		// is why the method carries @SuppressWarnings.
		listarry = (ArrayList<HashMap<String,String>>) getIntent().getExtras().get("listarry");
		
		String btnTrip = "Check out " + this.getIntent().getExtras().get("destination").toString();
		btnAddTrip.setText(btnTrip);
		
		lblTrip.setTypeface(MuseoSans.getBookTypeface());
		lblTripTo.setTypeface(MuseoSans.getBookTypeface());
		btnSort.setTypeface(MuseoSans.getBookTypeface());
		btn_type.setTypeface(MuseoSans.getBookTypeface());
		btn_priority.setTypeface(MuseoSans.getBookTypeface());
		btnAddTrip.setTypeface(MuseoSans.getBookTypeface());
		
		
		
		btnAddTrip.setOnClickListener(new OnCheckClicked());
		btn_type.setOnClickListener(new OnTypeClickListener());
		btn_priority.setOnClickListener(new OnPriorityClickListener());
		btnSort.setOnClickListener(new OnSortClickListener());
		
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getDrawerLayout().openDrawer(relative_left);
				
			}
		});
		
		
		
		lstDetail = (WrappedListView)findViewById(R.id.lstDetail);
		
		forgrid = new HashMap<String, ArrayList<HashMap<String,Object>>>();
		
		// Build the tag icons shown for each bookmarked title
		for(int i=0;i<listarry.size();i++){
			
			try{
				HashMap<String, String> dict = listarry.get(i);
			
				ArrayList<HashMap<String,Object>> image = new ArrayList<HashMap<String,Object>>();
				
				MPTagsHandler db = new MPTagsHandler(this);
				
				// Tags are looked up by the entry's title. If the lookup or any getter throws, the
				// exception is caught below, and the entry keeps only the icons added before the
				// failure, or none.
				MPTags mptags = db.getContact(dict.get("title").toString());
				
				if(mptags.getAttraction().equals("Attraction")){
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name","Attraction");
					map.put("img", R.drawable.i_pattract);
					image.add(map);
					
					// The same image list object is stored on each put, so repeated puts only keep
					// the mapping. A title gets a forgrid entry only once at least one tag
					// matches.
					forgrid.put(dict.get("title").toString(), image);
					
				}
				
				if(mptags.getDine().equals("Dine")){
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name","Dine");
					map.put("img", R.drawable.i_pdine);
					image.add(map);
					
					forgrid.put(dict.get("title").toString(), image);
					
				}
				
				if(mptags.getShop().equals("Shop")){
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name","Shop");
					map.put("img", R.drawable.i_pshop);
					image.add(map);
					
					forgrid.put(dict.get("title").toString(), image);
					
				}
				
				if(mptags.getMustdo().equals("Must do")){
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name","Must do");
					map.put("img", R.drawable.i_pmustdo);
					image.add(map);
					
					forgrid.put(dict.get("title").toString(), image);
					
				}
				
				// Any day value containing "Day" adds a tag named after that value. Only "Day 1"
				// to "Day 4" get an "img"; other day values are added without one.
				if(mptags.getDay().contains("Day")){
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name",mptags.getDay());
					if(mptags.getDay().equals("Day 1")){
						map.put("img", R.drawable.i_pdayone);
					}
					else if(mptags.getDay().equals("Day 2")){
						map.put("img", R.drawable.i_pdaytwo);	
					}
					else if(mptags.getDay().equals("Day 3")){
						map.put("img", R.drawable.i_pdaythree);
					}
					else if(mptags.getDay().equals("Day 4")){
						map.put("img", R.drawable.i_pdayfour);
					}
					image.add(map);
					
					forgrid.put(dict.get("title").toString(), image);
				}
				
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Type 2 orders the list by day before the adapter is created, so the screen opens in day
		// order.
		getSorted(listarry,2);
		
		listAdapter = new MyPlannerDetailAdapter(this,listarry,forgrid);
		lstDetail.setAdapter(listAdapter);
		
		lstDetail.setOnItemClickListener(new OnAttractionClicked());
		
		
	}
	
	/**
	 * Type 1 sorts by priority and type 2 by day. Both act on the listarry field, and any other
	 * type leaves the order unchanged.
	 */
	private void getSorted(ArrayList<HashMap<String, String>> listarry,int type) {
		
		if(type == 1){
			sorted("Must");
		}
		else if(type == 2){
			sortedForday("Day");
		}
	}

	/**
	 * Maps each title to its tag list. Each tag is a map with "name" and, except for unrecognised
	 * days, "img", in the order Attraction, Dine, Shop, Must do, day. Titles with no matching tag
	 * have no entry.
	 */
	HashMap<String, ArrayList<HashMap<String, Object>>> forgrid;
	/**
	 * Stores in each entry, under key, the last tag name containing key, or "" if there is none. A
	 * title missing from forgrid makes get return null, and the swallowed exception leaves "". The
	 * comparator compares i2 to i1, so the order is descending: with key "Must", "Must do" sorts
	 * before "". Collections.sort is stable, so entries with equal values keep their previous
	 * relative order, such as the day order.
	 */
	private void sorted(final String key) {
	
		for(int i=0;i<listarry.size();i++){
			listarry.get(i).put(key, "");
			try{
				for(int j=0;j<forgrid.get(listarry.get(i).get("title").toString()).size();j++){
					
					if(forgrid.get(listarry.get(i).get("title").toString()).get(j).get("name").toString().contains(key)){
						listarry.get(i).put(key, forgrid.get(listarry.get(i).get("title").toString()).get(j).get("name").toString());
						
					}
				
				}
			}catch (Exception e) {
			}
			
		}
		
		
		Comparator<HashMap<String, String>> myComparator = new Comparator<HashMap<String, String>>() {
		    @Override
		    public int compare(HashMap<String, String> i1, HashMap<String, String> i2) {
		        if(i1.get(key).toString().equals(i2.get(key).toString())){
		        	return 0;
		        }
		        else{
		        	String t1 = i2.get(key).toString();
			        String t2 = i1.get(key).toString();
			        return t1.compareTo(t2);
		        }

		    }
		};
		
		Collections.sort(listarry, myComparator);
	}

	/**
	 * Stores under key the last tag whose name contains "Shop", "Attraction" or "Dine". Given the
	 * tag order in forgrid, an entry tagged Dine and Shop gets "Shop", and one tagged Attraction
	 * and Dine gets "Dine". The descending comparison then puts "Shop" before "Dine" before
	 * "Attraction" before "".
	 */
	private void sortedForType(final String key) {
	
		for(int i=0;i<listarry.size();i++){
			listarry.get(i).put(key, "");
			try{
				for(int j=0;j<forgrid.get(listarry.get(i).get("title").toString()).size();j++){
					
					String na = forgrid.get(listarry.get(i).get("title").toString()).get(j).get("name").toString();
					if(na.contains(key) || na.contains("Attraction") || na.contains("Dine") ){
						listarry.get(i).put(key, forgrid.get(listarry.get(i).get("title").toString()).get(j).get("name").toString());

					}
				
				}
			}catch (Exception e) {
			}
			
		}
		
		
		Comparator<HashMap<String, String>> myComparator = new Comparator<HashMap<String, String>>() {
		    @Override
		    public int compare(HashMap<String, String> i1, HashMap<String, String> i2) {
		        if(i1.get(key).toString().equals(i2.get(key).toString())){
		        	return 0;
		        }
		        else{
		        	String t1 = i2.get(key).toString();
			        String t2 = i1.get(key).toString();
			        return t1.compareTo(t2);
		        }

		    }
		};
		
		Collections.sort(listarry, myComparator);
	}
	
	/**
	 * Unlike the other two sorts, this comparator compares i1 to i2, so the order is ascending.
	 * The comparison is by string, so "Day 1" comes before "Day 2", and both come before the
	 * default value.
	 */
	private void sortedForday(final String key) {
	
		
		for(int i=0;i<listarry.size();i++){
			// Entries without a day tag keep this value so they sort last
			listarry.get(i).put(key, "zzzzzzzzzzz");
			try{
				for(int j=0;j<forgrid.get(listarry.get(i).get("title").toString()).size();j++){
					
					if(forgrid.get(listarry.get(i).get("title").toString()).get(j).get("name").toString().contains(key)){
						listarry.get(i).put(key, forgrid.get(listarry.get(i).get("title").toString()).get(j).get("name").toString());

					}
				
				}
			}catch (Exception e) {
			}
			
		}
		
		
		Comparator<HashMap<String, String>> myComparator = new Comparator<HashMap<String, String>>() {
		    @Override
		    public int compare(HashMap<String, String> i1, HashMap<String, String> i2) {
		        if(i1.get(key).toString().equals(i2.get(key).toString())){
		        	return 0;
		        }
		        else{
		        	String t1 = i1.get(key).toString();
			        String t2 = i2.get(key).toString();
			        return t1.compareTo(t2);
		        }

		    }
		};
		
		Collections.sort(listarry, myComparator);
	}
	
	/**
	 * The first tap shows the type and priority buttons. The second tap hides them and returns the
	 * list to day order.
	 */
	private class OnSortClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			if(sort==0){
				btnSort.setBackgroundResource(R.drawable.btn_day);
				btnSort.setPadding(0, 0, 10, 0);
				btnSort.setText("Day");
				btn_type.setVisibility(View.VISIBLE);
				btn_priority.setVisibility(View.VISIBLE);
				sort = 1;
			}
			else{
				sort = 0;
				btnSort.setBackgroundResource(R.drawable.btn_close);
				btnSort.setPadding(0, 0, 10, 0);
				btnSort.setText("Day");
				// The list is reordered in place, so the adapter is notified afterwards to redraw
				// the rows.
				sortedForday("Day");
				listAdapter.notifyDataSetChanged();
				btn_type.setVisibility(View.INVISIBLE);
				btn_priority.setVisibility(View.INVISIBLE);
			}
			
		}

		
		
	}
	
	
	private class OnPriorityClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			
			btnSort.setText("Priority");
			btnSort.setBackgroundResource(R.drawable.btn_close);
			btnSort.setPadding(0, 0, 10, 0);
			btn_type.setVisibility(View.INVISIBLE);
			btn_priority.setVisibility(View.INVISIBLE);
			// Priority order puts "Must do" entries first, and the stable sort keeps the earlier
			// order among the rest.
			sorted("Must");
			listAdapter.notifyDataSetChanged();
			
			// Reset so that the next tap on btnSort reopens the options instead of re-sorting by
			// day.
			sort = 0;
			
		}

		
		
	}
	
	private class OnTypeClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			
			btnSort.setText("Type");
			btnSort.setBackgroundResource(R.drawable.btn_close);
			btnSort.setPadding(0, 0, 10, 0);
			btn_type.setVisibility(View.INVISIBLE);
			btn_priority.setVisibility(View.INVISIBLE);
			// Resulting order: Shop, then Dine, then Attraction, then entries with none of these
			// tags.
			sortedForType("Shop");
			listAdapter.notifyDataSetChanged();
			
			sort = 0;
			
		}

		
		
	}

	private class OnCheckClicked implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			// Opens the destination's detail screen with these defaults: today's date in
			// yyyy-MM-dd (Locale.US) as "from", an empty "to", one adult, no children and economy
			// cabin.
			Intent intent = new Intent(MyPlannerDetailActivity.this,LocationDetailActivity.class);
			intent.putExtra("id", MyPlannerDetailActivity.this.getIntent().getExtras().getString("id"));
			// The incoming extra is read as "city_code" but passed on as "cityCode".
			intent.putExtra("cityCode", MyPlannerDetailActivity.this.getIntent().getExtras().getString("city_code"));
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Date date = new Date();
			String formattedDateFrom = df.format(date.getTime());
			
			intent.putExtra("from", formattedDateFrom);
			intent.putExtra("to", "");
			intent.putExtra("adults", "1");
			intent.putExtra("children", "0");
			intent.putExtra("cabin", "economy");
			MyPlannerDetailActivity.this.startActivityForResult(intent,1);
			
			// Logging runs after the activity is started, and its exceptions are caught, so a
			// failure here cannot stop the navigation.
			try {
				Map<String, String> articleParams = new HashMap<String, String>();	
				articleParams.put("id", MyPlannerDetailActivity.this.getIntent().getExtras().getString("id"));
				articleParams.put("opened_from", "bookmark");
				FlurryAgent.logEvent("Destination detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		
		
	}
	
	private class OnAttractionClicked implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos,
				long arg3) {
			
			// Entries with a "lat" key open AttractionDetail. Every key read with toString below
			// must be present, or the click throws. "img_att" is passed as is, so it may be null.
			if(listarry.get(pos).containsKey("lat")){
			
				
				Intent intent = new Intent(MyPlannerDetailActivity.this,AttractionDetail.class);
				intent.putExtra("id", listarry.get(pos).get("id").toString());
				intent.putExtra("lat", listarry.get(pos).get("lat").toString());
				intent.putExtra("lng", listarry.get(pos).get("lng").toString());
				intent.putExtra("title", listarry.get(pos).get("title").toString());
				intent.putExtra("description", listarry.get(pos).get("des").toString());
				intent.putExtra("location", listarry.get(pos).get("location").toString());
				intent.putExtra("imgMap", listarry.get(pos).get("imgMap").toString());
				intent.putExtra("imgHeader", listarry.get(pos).get("imgHeader").toString());
				intent.putExtra("img_att", listarry.get(pos).get("img_att"));
				intent.putExtra("dest", listarry.get(pos).get("dest").toString());
				
				intent.putExtra("attractionsid", listarry.get(pos).get("attractionsid").toString());
				intent.putExtra("position", pos);
				startActivityForResult(intent, 1);
				
			}
			else{
				// Other entries open LocationDetailActivity with the same defaults as the
				// check-out button. The entry's "type" is passed as "shop", along with its
				// "position".
				Intent intent = new Intent(MyPlannerDetailActivity.this,LocationDetailActivity.class);
				intent.putExtra("id", listarry.get(pos).get("id").toString());
				intent.putExtra("cityCode", MyPlannerDetailActivity.this.getIntent().getExtras().get("city_code").toString());
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				Date date = new Date();
				String formattedDateFrom = df.format(date.getTime());
				
				intent.putExtra("from", formattedDateFrom);
				intent.putExtra("to", "");
				intent.putExtra("adults", "1");
				intent.putExtra("children", "0");
				intent.putExtra("cabin", "economy");
				intent.putExtra("shop", listarry.get(pos).get("type").toString());
				intent.putExtra("position", listarry.get(pos).get("position").toString());
				startActivityForResult(intent,1);
			}
			
		}
		
	}

	/**
	 * The WSListener callbacks have empty bodies, so responses delivered to this screen change
	 * nothing.
	 */
	@Override
	public void onWSError(String message,  String title) {
		

	}

	@Override
	public void onGetFeaturedReceived(String strResponse) {
		

	}

	@Override
	public void onTripIdReceived(String strResponse) {
		

	}

	@Override
	public void onSearchResultsReceived(String strResponse) {}

	@Override
	public void onSaveFavReceived(String strResponse) {}

	@Override
	public void onSaveLikeReceived(String strResponse) {}

	@Override
	public void onGetDestinationReceived(String strResponse) {
		
	}

	@Override
	public void onGetPromotionReceived(String strResponse) {
		
	}

	@Override
	public void onClueFoundReceived(String strResponse) {
		
	
	}

}
