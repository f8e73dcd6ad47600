/*
 * Shows the promotions screen: a top bar whose menu icon opens the left drawer, and a list of
 * Application.PromotionListNew shown through PromotionsAdapterNew. onCreate may call restore(),
 * then sets up the menu, the clue and the widgets, and logs a Flurry event with the first
 * promotion's code. Back presses go to showQuitAlert. A confirm-dialog helper either dials a
 * number or opens a link.
 */
package com.galterio.cagescapade.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import info.androidhive.slidingmenu.adapter.PromotionsAdapterNew;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class PromotionsActivity extends Activity{

	private ListView lst_promotionlist;
	PromotionsAdapterNew adapter;
	
	/**
	 * Overrides back without calling super, so the default back handling does not run;
	 * showQuitAlert runs instead.
	 */
	@Override
	public void onBackPressed() {
	    showQuitAlert();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_promotions);
		// restore() runs only when Application.Attractions is empty, and before the menu, clue and
		// list are set up.
		if(Application.Attractions.size()==0){
			restore();
		}
		this.addLeftMenu();
		this.SetClue();
		addWidgets();
		
		// The event uses the code of the first entry of Application.PromotionList, not the
		// PromotionListNew shown in the list. An empty list or a missing code throws inside the
		// try, and the event is skipped.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();	
			articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
			FlurryAgent.logEvent("PROMOTIONS", articleParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	private void addWidgets() {
		
		final RelativeLayout relative_left = (RelativeLayout)findViewById(R.id.relative_left);
		final View myLayout = findViewById(R.id.incTopbar);
		ImageView menu = (ImageView)myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable = (TextView)myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("PROMOTIONS");
		
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				getDrawerLayout().openDrawer(relative_left);
				
			}
		});
		
		lst_promotionlist = (ListView)findViewById(R.id.lst_promotionlist);
		adapter = new PromotionsAdapterNew(this, Application.PromotionListNew);
		lst_promotionlist.setAdapter(adapter);
		
	}
	
	// Asks for confirmation, then dials the number or opens the link depending on the message
	private void showAlertDialog(Context context, final String message, final String number) {
	
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(message);
		
		alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// A message containing "phone" treats number as a phone number and calls it with
				// ACTION_CALL, which on Android needs the CALL_PHONE permission. Any other message
				// treats number as a URI and opens it with ACTION_VIEW.
				if (message.contains("phone")) {
					
					try {
						Map<String, String> articleParams = new HashMap<String, String>();	
						// Like the screen-open event, both dialog events log the first code in
						// Application.PromotionList, whatever promotion the dialog was shown for.
						articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
						FlurryAgent.logEvent("Promotion phone called", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + number));
					PromotionsActivity.this.startActivity(intent);		
				}
				else{
					
					try {
						Map<String, String> articleParams = new HashMap<String, String>();	
						articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
						FlurryAgent.logEvent("Promotion website opened", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Uri uri = Uri.parse(number);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

			}
		});
		alertbox.setNeutralButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		// The dialog's standard message view exists only after show(), so the typeface is set
		// afterwards.
		AlertDialog dialog = alertbox.show();
		
		TextView emailText = (TextView) dialog.findViewById(android.R.id.message);
		emailText.setTypeface(MuseoSans.getBookTypeface());
		
	}
	
	
	
	public class OpenWebsiteClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
		}
		
	}
	
	
	private class OnCallClicked implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		}

		
		
	}
	
	
	
}
