/*
 * Shows a full-screen swipeable pager over a list of images handed in through the launching
 * intent, starting at the selected image and showing an "n of total" counter in the top bar. The
 * intent's "path" extra supplies the list, "position" the start page and "width" a value passed to
 * FullScreenImageAdapter. ViewOnPageChangeListener keeps the counter in step with the current
 * page.
 */
package com.galterio.cagescapade.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import info.androidhive.slidingmenu.adapter.FullScreenImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryActivity extends Activity {

	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	TextView lblview_Topbar_lable ;
	private ArrayList<HashMap<String,Object>> overall;
	public static ImageLoader imageLoader ;
	DisplayImageOptions options;
	Button btnDone;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);
		viewPager = (ViewPager) findViewById(R.id.pagerforgallery);
		// get intent data
		Intent i = getIntent();
		// Selected image position
		int position = i.getIntExtra("position", 0);
		// When the position or width extra is missing, it defaults to 0, so the pager then starts
		// on the first image.
		int width=i.getIntExtra("width", 0);
			// Unchecked cast: the "path" extra must be an ArrayList of maps, and getExtras must
			// not return null here.
			overall=(ArrayList<HashMap<String,Object>>)i.getExtras().get("path");
		
		lblview_Topbar_lable=(TextView)findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		btnDone = (Button)findViewById(R.id.btnDone);
		btnDone.setTypeface(MuseoSans.getBookTypeface());
		btnDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		adapter = new FullScreenImageAdapter(this,overall,width);
		// Keeps two pages on each side of the current one alive, so nearby images are not rebuilt
		// on every swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
		
		// displaying selected image first
		viewPager.setCurrentItem(position);
		// Positions start at 0 and the counter starts at 1: position 0 in a list of 5 shows "1 of
		// 5".
		lblview_Topbar_lable.setText((position+1) +" of "+ overall.size());
		viewPager.setOnPageChangeListener(new ViewOnPageChangeListener());
	}
	
	
	private class ViewOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@SuppressLint("NewApi")
		@Override
		public void onPageScrolled(int position, float percentage, int scrollx) {
			
		}

		@Override
		public void onPageSelected(int position) {
			lblview_Topbar_lable.setText((position+1) +" of "+overall.size());
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	}
	@Override
	public void onPause() 
	{
		// Clears the image loader's disk and memory caches every time the screen pauses, before
		// the superclass runs.
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		super.onPause();
	}
	

}
