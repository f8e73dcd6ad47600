package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.TextView;

public class AboutChangiActivity extends Activity{
	/**
	 * Bound in addWidgets and given listeners in addListener, which runs after it; swapping the
	 * two calls would call setOnClickListener on null fields.
	 */
	TextView Introduction,lblPromotions,
	lblShopAtChangi,lblDineAtChangi,lblSeeAtChangi,
	lblCheckAtChangi,lblDownLoadChangi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_changi_airport);
		// An empty Attractions map is taken as the sign that the static data needs reloading
		// before the screen is built.
		if (Application.Attractions.size()==0){
			restore();
		}
		addLeftMenu();
		SetClue();
		addWidgets();
		addListener();
		// Analytics failures are caught so they never stop the screen from opening.
		try {
			FlurryAgent.logEvent("INFO LIST");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addWidgets() {
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		// The top bar is an included layout, so its menu icon and title are looked up inside that
		// view rather than from the activity root.
		View myLayout = findViewById(R.id.incTopbar);
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("About Changi Airport");
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the drawer that holds the relative_left panel.
				getDrawerLayout().openDrawer(relative_left);
			}
		});
		Introduction=(TextView) findViewById(R.id.Introduction);
		lblPromotions=(TextView) findViewById(R.id.lblPromotions);
		lblShopAtChangi=(TextView) findViewById(R.id.lblShopAtChangi);
		lblDineAtChangi=(TextView) findViewById(R.id.lblDineAtChangi);
		lblSeeAtChangi=(TextView) findViewById(R.id.lblSeeAtChangi);
		lblCheckAtChangi=(TextView) findViewById(R.id.lblCheckAtChangi);
		lblDownLoadChangi=(TextView) findViewById(R.id.lblDownLoadChangi);
		
		// All seven labels use the same Book face from MuseoSans.
		Introduction.setTypeface(MuseoSans.getBookTypeface());
		lblPromotions.setTypeface(MuseoSans.getBookTypeface());
		lblShopAtChangi.setTypeface(MuseoSans.getBookTypeface());
		lblDineAtChangi.setTypeface(MuseoSans.getBookTypeface());
		lblSeeAtChangi.setTypeface(MuseoSans.getBookTypeface());
		lblCheckAtChangi.setTypeface(MuseoSans.getBookTypeface());
		lblDownLoadChangi.setTypeface(MuseoSans.getBookTypeface());
		
		
		
	}
	
	
	private void addListener() {
		// Each label gets its own listener class; the classes differ only in page name, title and
		// asset path.
		Introduction.setOnClickListener(new OnIntroductionClicked());
		lblPromotions.setOnClickListener(new OnPromotionsClicked());
		lblShopAtChangi.setOnClickListener(new OnShopClicked());
		lblDineAtChangi.setOnClickListener(new OnDineClicked());
		lblSeeAtChangi.setOnClickListener(new OnSeeClicked());
		lblCheckAtChangi.setOnClickListener(new OnCheckClicked());
		lblDownLoadChangi.setOnClickListener(new OnDownLoadClicked());
	}
	
	private class OnIntroductionClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Logging sits in its own try block so an analytics error still lets the page open.
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				 articleParams.put("page", "info/introduction.html");
				 FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			// The screen title and the page URL are passed as the "title" and "path" extras.
			i.putExtra("title","Introduction");
			i.putExtra("path", "file:///android_asset/info/introduction.html");
			// Request code 1 is shared by every topic, so a returned result cannot tell which
			// topic was opened.
			startActivityForResult(i,1);
		}
		
	}
	
	/**
	 * Same pattern as OnIntroductionClicked, for info/promotions_at_changi.html.
	 */
	private class OnPromotionsClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("page", "info/promotions_at_changi.html");
				FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			i.putExtra("title","Promotions at Changi");
			i.putExtra("path", "file:///android_asset/info/promotions_at_changi.html");
			startActivityForResult(i,1);
		}
		
	}
	
	/**
	 * Same pattern, for info/shop_at_changi.html.
	 */
	private class OnShopClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("page", "info/shop_at_changi.html");
				FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			i.putExtra("title","Shop at Changi");
			i.putExtra("path", "file:///android_asset/info/shop_at_changi.html");
			startActivityForResult(i,1);
		}
		
	}
	
	/**
	 * Same pattern, for info/dine_at_changi.html.
	 */
	private class OnDineClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("page", "info/dine_at_changi.html");
				FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			i.putExtra("title","Dine at Changi");
			i.putExtra("path", "file:///android_asset/info/dine_at_changi.html");
			startActivityForResult(i,1);
		}
		
	}
	
	/**
	 * Same pattern, for info/see_at_changi.html.
	 */
	private class OnSeeClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("page", "info/see_at_changi.html");
				FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			i.putExtra("title","See at Changi");
			i.putExtra("path", "file:///android_asset/info/see_at_changi.html");
			startActivityForResult(i,1);
		}
		
	}
	
	/**
	 * Same pattern, for info/check_in_early.html; its title differs from the file name.
	 */
	private class OnCheckClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("page", "info/check_in_early.html");
				FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			i.putExtra("title","Check in early");
			i.putExtra("path", "file:///android_asset/info/check_in_early.html");
			startActivityForResult(i,1);
		}
		
	}
	
	/**
	 * Same pattern, for info/download_ichangi.html; the title text is passed exactly as written
	 * here.
	 */
	private class OnDownLoadClicked implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("page", "info/download_ichangi.html");
				FlurryAgent.logEvent("Info detail viewed", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent i=new Intent(AboutChangiActivity.this, WebActivityForInfoR.class);
			i.putExtra("title","Donwload iChangi");
			i.putExtra("path", "file:///android_asset/info/download_ichangi.html");
			startActivityForResult(i,1);
		}
		
	}

}
