/*
 * Shows events grouped under the twelve calendar months plus four recurring-schedule groups in an
 * expandable list, and opens a detail dialog for a tapped event. onCreate sets the layout, calls
 * restore when Application.Attractions is empty, builds the drawer menu and then wires the
 * widgets. addWidgets builds the group list; each group's "month" code is the key into the shared
 * Application.EventActivity map, which both the adapter and the child-click handler read. A child
 * click logs the event id, then getCalendarDialog picks one of two layouts depending on whether
 * the event has a header image. The dialog's check-out button launches LocationDetailActivity
 * through OnLocationClicked.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.EventListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.drawable.ColorDrawable;
import org.holoeverywhere.widget.ExpandableListView;

public class EventActivity extends Activity {
	ExpandableListView expListView;	 
	EventListAdapter listAdapter;	 
	/**
	 * Close icon of the dialog most recently built by getCalendarDialog; each call reassigns it.
	 */
	private ImageView btn_close ;
	/**
	 * Group rows in display order, so an index here equals the list's groupPosition; each map
	 * holds a display label under "month_all" and a lookup code under "month".
	 */
	private ArrayList<HashMap<String,String>> listDataHeader;
	@Override
	public void onBackPressed() 
	{
		
		// Back does not close the screen directly: showQuitAlert handles it, and
		// super.onBackPressed is not called.
		showQuitAlert();
	
		
	}         
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);            
		setContentView(R.layout.activity_event);
		//RestoreData and if needed 
		if(Application.Attractions.size() == 0){
			restore();
		}
		addLeftMenu();
		SetClue();
		// Runs after setContentView because it finds its views in the activity_event layout.
		addWidgets();
		 // Analytics errors are printed and swallowed, so they cannot stop the screen from
		 // opening.
		 try {
			FlurryAgent.logEvent("EVENTS LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Suppresses the warning for Display.getWidth, which is deprecated.
	 */
	@SuppressWarnings("deprecation")
	private void addWidgets() {
		// The drawer panel opened by the menu icon; it is final so the click listener can capture
		// it.
		final RelativeLayout relative_left=(RelativeLayout)this.findViewById(R.id.relative_left);
		View myLayout =this.findViewById(R.id.incTopbar);
		ImageView menu=(ImageView)myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable=(TextView)myLayout.findViewById(R.id.lblview_Topbar_lable);		
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("EVENTS");
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventActivity.this.getDrawerLayout().openDrawer(relative_left);				
			}
		});
		expListView = (ExpandableListView) findViewById(R.id.lstEvent);
		Display newDisplay =getWindowManager().getDefaultDisplay();  
		int width=newDisplay.getWidth();
		// Both bounds are measured back from the display width. For example, a 720 px display at
		// density 2 gives 620 and 700.
		expListView.setIndicatorBounds(width-GetPixelFromDips(50), width-GetPixelFromDips(10));
		
		
		
		// Sixteen groups: January to December with codes "01" to "12", then four schedule groups
		// with two-letter codes. The order here is the order on screen, and each code is the key
		// used to find that group's events in Application.EventActivity.
		listDataHeader = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("month_all", "January");
		map.put("month", "01");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "February");
		map.put("month", "02");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "March");
		map.put("month", "03");
		listDataHeader.add(map);
		
		
		map=new HashMap<String, String>();
		map.put("month_all", "April");
		map.put("month", "04");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "May");
		map.put("month", "05");
		listDataHeader.add(map);
		
		
		map=new HashMap<String, String>();
		map.put("month_all", "June");
		map.put("month", "06");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "July");
		map.put("month", "07");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "August");
		map.put("month", "08");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "September");
		map.put("month", "09");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "October");
		map.put("month", "10");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "November");
		map.put("month", "11");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "December");
		map.put("month", "12");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "Bi-monthly from January");
		map.put("month", "Bi");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "Monthly");
		map.put("month", "Mo");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "Varies");
		map.put("month", "Va");
		listDataHeader.add(map);
		
		map=new HashMap<String, String>();
		map.put("month_all", "Year-round");
		map.put("month", "Ye");
		listDataHeader.add(map);
		
				
		
		// The adapter gets the same header list and shared event map, so group positions here and
		// in the click handler refer to the same rows.
		listAdapter = new EventListAdapter(this, listDataHeader,Application.EventActivity);	 
		expListView.setAdapter(listAdapter);
		
		expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// Returning false leaves the click unconsumed, so the list still expands or
				// collapses the group itself.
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
				
				// The lookup and logging are wrapped, so a missing event_id or an analytics error
				// only prints a trace and the dialog below still opens.
				try {
					 Map<String, String> articleParams = new HashMap<String, String>();
						// Looks up the event by group code and then child index: groupPosition 2
						// gives code "03", and childPosition 0 is the first event in that list.
						articleParams.put("id",Application.EventActivity.get(listDataHeader.get(groupPosition).get("month")).get(childPosition).get("event_id").toString());
						 
						
					    FlurryAgent.logEvent("Event expanded",articleParams);
					    
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				 // Same lookup as above; the whole event map is passed so the dialog can read its
				 // fields.
				 Dialog d = getCalendarDialog(Application.EventActivity.get(listDataHeader.get(groupPosition).get("month")).get(childPosition));
				 // A transparent window background lets the dialog layout's own shape show instead
				 // of the default dialog background.
				 d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				 d.show();
				// Returns false, so the click is reported as not handled.
				return false;
			}
		});
		
	}
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 1.75 gives
	 * 17.5 + 0.5 = 18.0, so 18 pixels instead of the 17 that plain truncation would give.
	 */
	@Override
	public int GetPixelFromDips(float pixels) {
	    // Get the screen's density scale
	    final float scale = getResources().getDisplayMetrics().density;
	    // Convert the dips to pixels
	    return (int) (pixels * scale + 0.5f);
	    }
	
	/**
	 * Builds the event dialog but does not show it; the caller sets the background and calls show.
	 * The map must hold img_header, city, title, date and event_detail, and OnLocationClicked
	 * later reads id and city_code from it.
	 */
	private Dialog getCalendarDialog(HashMap<String,Object> map){
		final Dialog d = new Dialog(this);
		
		// Requested before either setContentView call below, as the platform requires.
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The literal text "null" or an empty string means there is no header image, so the
		// text-only layout is used; any other value is taken as an asset path for the image
		// layout.
		if(map.get("img_header").equals("null") || map.get("img_header").equals("")){
			d.setContentView(R.layout.dialog_event_button);
			// Both branches assign this field, and the close listener after the if-else depends on
			// it.
			btn_close  = (ImageView)d.findViewById(R.id.btn_close);
			TextView lblTitle = (TextView)d.findViewById(R.id.txt_title);
			TextView lblDate  = (TextView)d.findViewById(R.id.lbl_date);
			TextView lblDes   = (TextView)d.findViewById(R.id.lbl_detailview);
			Button btnCheckOut = (Button)d.findViewById(R.id.btnCheckOut);
			btnCheckOut.setTypeface(MuseoSans.getBookTypeface());
			btnCheckOut.setText("Check out " + map.get("city").toString());
			btnCheckOut.setOnClickListener(new OnLocationClicked(map));
			
			lblTitle.setTypeface(MuseoSans.getBookTypeface());
			lblTitle.setText(map.get("title").toString());
			
			lblDate.setTypeface(MuseoSans.getMediumTypeface());
			lblDate.setText(map.get("date").toString());
			
			lblDes.setTypeface(MuseoSans.getLightTypeface());
			lblDes.setText(map.get("event_detail").toString());
		}else{
		
		d.setContentView(R.layout.dialog_event_img_button);
		btn_close  = (ImageView)d.findViewById(R.id.btn_close);
		// This layout uses different view ids from the text-only layout for the same three labels.
		TextView lblTitle = (TextView)d.findViewById(R.id.lblTitle);
		TextView lblDate  = (TextView)d.findViewById(R.id.lblDate);
		TextView lblDes   = (TextView)d.findViewById(R.id.lblDes);
		Button btnCheckOut = (Button)d.findViewById(R.id.btnCheckOut);
		btnCheckOut.setTypeface(MuseoSans.getBookTypeface());
		btnCheckOut.setText("Check out " + map.get("city").toString());
		btnCheckOut.setOnClickListener(new OnLocationClicked(map));
		ImageView imgHeader =(ImageView)d.findViewById(R.id.imgHeader);
		lblTitle.setTypeface(MuseoSans.getBookTypeface());
		lblTitle.setText(map.get("title").toString());
		
		lblDate.setTypeface(MuseoSans.getMediumTypeface());
		lblDate.setText(map.get("date").toString());
		
		lblDes.setTypeface(MuseoSans.getLightTypeface());
		lblDes.setText(map.get("event_detail").toString());
		
		setImage(map.get("img_header").toString(), imgHeader);
		}
		
		
		// d is final, so this listener dismisses the same dialog it belongs to.
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			d.dismiss();
				
			}
		});
	
		return d;		
	}
	/**
	 * Decodes an asset file into the image view and falls back to the placeholder drawable when
	 * the asset cannot be opened or read.
	 */
	private void setImage(String path,ImageView img){
		
		
		InputStream i=null;
		
		try {
			
			 i=getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution, with no downscaling.
			options.inSampleSize = 1;
			
			Bitmap bmBitmap = BitmapFactory.decodeStream(i, null, options);
			img.setImageBitmap(bmBitmap);
			} catch (IOException e) {
				e.printStackTrace();
				img.setImageResource(R.drawable.placeholder);
			} finally {
				if (i != null) {
					try {
						i.close();
					} catch (IOException e) {                        
						e.printStackTrace();
					}
				}
			}
			

	}
		
	/**
	 * Click handler for the dialog's check-out button; it keeps the event map it was built with.
	 */
	private class OnLocationClicked implements View.OnClickListener{
		private HashMap<String,Object> map;
		public OnLocationClicked(HashMap<String,Object> map){
			this.map=map;
		}
		@Override
		public void onClick(View arg0) {
			// Analytics runs in its own try block, so a logging failure still lets the detail
			// screen open.
			try {
				 Map<String, String> articleParams = new HashMap<String, String>();
				 	articleParams.put("id",map.get("id").toString());
					articleParams.put("opened_from","events");
				    FlurryAgent.logEvent("Destination detail viewed",articleParams); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent intent=new Intent(EventActivity.this, LocationDetailActivity.class);
			// id and city_code must both be present in the event map, since toString is called on
			// each.
			intent.putExtra("id", map.get("id").toString());
			intent.putExtra("cityCode", map.get("city_code").toString());
			// The search starts today, formatted as a four-digit year, month and day with a fixed
			// US locale, so the output does not change with the device locale.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			String from = df.format(new Date().getTime());
			intent.putExtra("from", from);
			// Defaults: no end date, one adult, no children and economy cabin.
			intent.putExtra("to", "");
			intent.putExtra("adults", "1");
			intent.putExtra("children", "0");
			intent.putExtra("cabin", "economy");
			EventActivity.this.startActivityForResult(intent,1);
			
		}
		
	}

}
