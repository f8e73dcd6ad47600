/*
 * Shows one place's title and address from the launching intent's extras, with a map thumbnail
 * drawn by ImageLoaderLocal from the "imgMap" extra. The thumbnail and the enlarge button are
 * hidden when the "lat" extra is empty or when the first configuration record's "show_map" is not
 * "1". Otherwise tapping either one opens MapActivity with the lat, lng, title and location
 * extras. The close button finishes the activity.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;

import org.holoeverywhere.widget.TextView;

public class AddressActivity extends Activity{
	ImageView imgMap,imgEnlarge,btnClose;
	TextView lblLocationTitle,lblLocationAddress;
	ImageLoaderLocal imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);
		imageLoader=new ImageLoaderLocal(this, 1);
		addWidgets();
		addListener();
	}
	
	
	private void addWidgets() {
		// Restores the shared data first, because Configuration.get(0) is read below.
		if (Application.Attractions.size()==0){
			restore();
		}
		
		imgMap=(ImageView) findViewById(R.id.imgMap);
		imgEnlarge=(ImageView) findViewById(R.id.imgEnlarge);
		btnClose=(ImageView) findViewById(R.id.btnClose);
		lblLocationAddress=(TextView) findViewById(R.id.lblLocationAddress);
		lblLocationTitle=(TextView) findViewById(R.id.lblLocationTitle);
		lblLocationAddress.setTypeface(MuseoSans.getBookTypeface());
		lblLocationTitle.setTypeface(MuseoSans.getRomanTypeface());
		
		// The "lat", "title" and "location" extras are required, since calling toString() on a
		// missing one throws.
		if (getIntent().getExtras().get("lat").toString().equals("")){
			imgMap.setVisibility(View.GONE);
			imgEnlarge.setVisibility(View.GONE);
		}else{
			imageLoader.DisplayImage(getIntent().getExtras().get("imgMap").toString(), imgMap);
		}
		// Runs after the lat check, so the map stays visible only when both conditions allow it.
		if (!Application.Configuration.get(0).get("show_map").equals("1")) {
			imgMap.setVisibility(View.GONE);
			imgEnlarge.setVisibility(View.GONE);
		}
		lblLocationAddress.setText(getIntent().getExtras().get("location").toString());
		lblLocationTitle.setText(getIntent().getExtras().get("title").toString());
		
	}
	
	private void addListener() {
		imgMap.setOnClickListener(new OnMapClicked());
		btnClose.setOnClickListener(new OnCloseClicked());
		imgEnlarge.setOnClickListener(new OnMapClicked());
	}
	
	public class OnCloseClicked implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	public class OnMapClicked implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Uses the same empty-lat guard as addWidgets, so a tap does nothing when there are no
			// coordinates.
			if (!getIntent().getExtras().get("lat").toString().equals("")){
				Intent i=new Intent(AddressActivity.this, MapActivity.class);
				i.putExtra("lat", getIntent().getExtras().get("lat").toString());
				i.putExtra("lng", getIntent().getExtras().get("lng").toString());
				i.putExtra("title", getIntent().getExtras().get("title").toString());
				i.putExtra("location", getIntent().getExtras().get("location").toString());
				startActivity(i);
			}
		}
	}

}
