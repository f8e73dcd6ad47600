/*
 * Adapter for a list of shop, dine and stay rows, where each row is a HashMap of strings. A row
 * whose "type" is shop, dine or stay is drawn as a disabled section header with a banner. Any
 * other row is drawn as an item cell with like, favourite, share and address buttons. Likes are
 * kept as keys in the default SharedPreferences, and favourites are kept through
 * MPShopDineStayHandler and MPDestinationHandler; both are reported to the server through
 * WSHelper, with the hosting activity as the WSListener, and logged to Flurry. Sharing goes
 * through a dialog that leads to a Facebook feed dialog, a Twitter compose dialog or an email
 * chooser; the fields lblCounter and attractionsid carry state between a dialog's setup and its
 * later callbacks.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chintan.khetiya.android.Twitter_code.Twitt_Sharing;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.AddressActivity;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MPShopDineStayHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.model.MPDestination;
import info.androidhive.slidingmenu.model.MPShopDineStay;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.drawable.ColorDrawable;
import org.holoeverywhere.widget.EditText;
import org.json.JSONObject;

/**
 * Each row map needs "type", and item rows also read "attractionsid", "id", "title", "style",
 * "price_range", "location", "phone", "detail", "open", "img_map", "lat" and "lng"; a missing key
 * throws a NullPointerException at toString().
 */
public class ShopDineStayAdapter extends BaseAdapter{	
	
	private LayoutInflater inflater = null;    
	Activity activity;     
	/**
	 * Held by reference, so the caller and this adapter see the same list; getView reads it again
	 * on every call.
	 */
	public ArrayList<HashMap<String, Object>> menuItems;
	ImageLoaderLocal imageLoader;
	Facebook authenticatedFacebook;	
	private String APP_ID = "";	
	public String consumer_key;
	public String secret_key;
	private WSListener ws;
	
	/**
	 * The activity must also implement WSListener, or the cast at the end throws
	 * ClassCastException while the adapter is being built. The Facebook client, the Twitter keys
	 * and the image loader are all set up here once.
	 */
	public ShopDineStayAdapter(Activity context,ArrayList<HashMap<String, Object>> items) {
		activity = context;		
		menuItems =  items;
		APP_ID = activity.getResources().getString(R.string.facebookID);	
		authenticatedFacebook = new Facebook(APP_ID);
		consumer_key = context.getResources().getString(R.string.twitter_key);
		secret_key = context.getResources().getString(R.string.twitter_secret);		
		imageLoader=new ImageLoaderLocal(context, 1);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ws = (WSListener) activity;
	}

	public int getCount() {
		return menuItems.size();
	}

	/**
	 * Returns the position itself, not the row map, so callers that want the data must index
	 * menuItems.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Ignores convertView and inflates a new view on every call, so no recycled row keeps
	 * listeners or icons from another position. The item layout is inflated first and then
	 * replaced when the row is a section header.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = inflater.inflate(R.layout.cell_shopdinestay, null);		
		HashMap<String, Object> map = menuItems.get(position);		
		
		// equals is called on the stored value, so a row with no "type" key throws here.
		if(map.get("type").equals("shop")){
			vi = inflater.inflate(R.layout.cell_shopdinestay_section, null);
			setView("Shop", vi, "keywords/g_shop_banner.jpg");
		}
		else if(map.get("type").equals("dine")){
			vi = inflater.inflate(R.layout.cell_shopdinestay_section, null);
			setView("Dine", vi, "keywords/g_dine_banner.jpg");			
		}
		else if(map.get("type").equals("stay")){
			vi = inflater.inflate(R.layout.cell_shopdinestay_section, null);
			setView("Stay", vi, "keywords/g_stay_banner.jpg");			
		}
		else{			
			TextView lblTitle = (TextView) vi.findViewById(R.id.lblTitle); 
			TextView lblAddress = (TextView) vi.findViewById(R.id.lblAddress); 
			TextView lblPhone = (TextView) vi.findViewById(R.id.lblPhone); 
			TextView lblDesdetail = (TextView) vi.findViewById(R.id.lblDesdetail); 		
			TextView lblFavourate = (TextView) vi.findViewById(R.id.lblFavourate); 
			TextView lblAddress1 = (TextView) vi.findViewById(R.id.lblAddress1); 
			TextView lblShare = (TextView) vi.findViewById(R.id.lblShare); 
			TextView lblLike = (TextView) vi.findViewById(R.id.lblLike); 
			
			lblFavourate.setTypeface(MuseoSans.getLightTypeface());	
			lblAddress1.setTypeface(MuseoSans.getLightTypeface());	
			lblShare.setTypeface(MuseoSans.getLightTypeface());	
			lblLike.setTypeface(MuseoSans.getLightTypeface());
					
			ImageView imgIndicator = (ImageView) vi.findViewById(R.id.imgIndicator); 
			ImageView imgAddress = (ImageView) vi.findViewById(R.id.imgAddress); 
			
			final ImageView btnFav = (ImageView) vi.findViewById(R.id.btnFav); 	
			ImageView btnShare = (ImageView) vi.findViewById(R.id.btnShare); 	
			final ImageView btnLike = (ImageView) vi.findViewById(R.id.btnLike); 	
			
			// The favourite icon is chosen by a title lookup in the local store; see checkFav.
			if (!checkFav(position)) {				
				btnFav.setImageResource(R.drawable.btn_favourite_click);
			}
			else {
				btnFav.setImageResource(R.drawable.btn_fav_ontap);
			}		
			// A row counts as liked when its attractionsid is present as a preference key,
			// whatever value that key holds.
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			if (preferences.contains(menuItems.get(position).get("attractionsid").toString())) {
				btnLike.setImageResource(R.drawable.btn_like_ontap);
			}
						
			// Toggles the like: when the key is present the item is unliked, otherwise it is
			// liked. Each branch changes the local key and the icon and, when online, calls the
			// server.
			btnLike.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {	
					try{
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("id", menuItems.get(position).get("attractionsid").toString());
						articleParams.put("type", "attraction");						
						FlurryAgent.logEvent("Item liked", articleParams);
					}
					catch(Exception e){
						e.printStackTrace();
					}
					final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);					
					// The value stored under the attractionsid key is passed to getUnLikeResults
					// as the id, next to the JSON body.
					if (preferences.contains(menuItems.get(position).get("attractionsid").toString())) {						
						try {
							JSONObject json = new JSONObject();
							json.put("category", "attraction");
							json.put("item", menuItems.get(position).get("attractionsid").toString()); 
							json.put("device_id", preferences.getString("android_id", "")); 
							// When offline this returns before the key is removed, so the item
							// stays liked and the icon is unchanged.
							if (!Helpers.checkConnectionAndShowAlert(activity)) return;									
							String id = preferences.getString(menuItems.get(position).get("attractionsid").toString(), "");							
							WSHelper.getUnLikeResults(ws, id, json); 
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
						
						Editor editor = preferences.edit();
						editor.remove(menuItems.get(position).get("attractionsid").toString());
						editor.commit();
						
						btnLike.setImageResource(R.drawable.btn_like_click);
					}
					else {
						// The like is saved locally and the icon is switched before any network
						// check, so the item shows as liked even when offline and the server call
						// is skipped.
						Editor editor = preferences.edit();
						editor.putString(menuItems.get(position).get("attractionsid").toString(), "");
						editor.commit();
						
						btnLike.setImageResource(R.drawable.btn_like_ontap);
						
						try {
							JSONObject json = new JSONObject(); 
							json.put("category", "attraction");
							json.put("item", menuItems.get(position).get("attractionsid").toString()); 
							json.put("device_id", preferences.getString("android_id", "")); 
							if (Helpers.checkConnectionAndShowAlert(activity)) WSHelper.getLikeResults(ws, json); 
						} 
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			btnShare.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// A new share dialog is built on each click; the transparent window background
					// leaves only the dialog layout's own drawing visible.
					Dialog d = getDialog(position);	
					d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					d.show();					
				}
			});
			
			// Toggles the favourite using the same title lookup as the icon. Adding writes a
			// record locally, makes sure the parent destination is stored too, and then reports to
			// the server. Removing deletes the local record and reports with delete_all set.
			btnFav.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					if (!checkFav(position)) {
						try{
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("id", menuItems.get(position).get("attractionsid").toString());
							articleParams.put("type", "attraction");						
							FlurryAgent.logEvent("Bookmark added", articleParams);
						}
						catch(Exception e){
							e.printStackTrace();
						}
						// Builds the record to store, with the list position kept as a string.
						MPShopDineStayHandler msp = new  MPShopDineStayHandler(activity);
						
						MPShopDineStay sp = new MPShopDineStay();
						
						sp.setDestinationId(menuItems.get(position).get("id").toString());
						sp.settitle(menuItems.get(position).get("title").toString());
						sp.setposition(String.valueOf(position));
						sp.settype(menuItems.get(position).get("price_range").toString());
						
						// The header image path comes from "style"; it stays empty when style is
						// none of the three values.
						String img = "";
						if(menuItems.get(position).get("style").toString().equals("shop")) img = "keywords/g_shop_banner.jpg";	
						else if(menuItems.get(position).get("style").toString().equals("dine")) img = "keywords/g_dine_banner.jpg";	
						else if(menuItems.get(position).get("style").toString().equals("stay")) img = "keywords/g_stay_banner.jpg";				
			
						sp.setimgHeader(img);
						
						sp.setattractionsid(menuItems.get(position).get("attractionsid").toString());
						msp.addContact(sp);						
						
						btnFav.setImageResource(R.drawable.btn_fav_ontap);
						
						// Makes sure the destination that owns this item is also saved: stored
						// destinations are scanned for a matching id, and k stays -1 when none
						// matches. For example, with two stored destinations and neither id equal
						// to the row's "id", k is -1 and a new destination is added.
						MPDestinationHandler mpdes = new  MPDestinationHandler(activity);
						List<MPDestination> destinations = mpdes.getAllContacts();
						int k = -1;
						for (int i = 0; i < destinations.size(); i++) {
							if (destinations.get(i).getDestinationId().equals(menuItems.get(position).get("id").toString())) {
								k = i;
								break;
							}
						}
						
						if (k == -1) {
							String destinationId = menuItems.get(position).get("id").toString();
							// Uses the first entry of Application.About for this destination id,
							// so get(0) throws when that id has no entries.
							list = Application.About.get(destinationId);
							
							// Builds the label "Last updated " followed by the day, the short
							// month name and the four-digit year.
							SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
							String currentDateandTime = sdf.format(new Date());
							currentDateandTime = "Last updated " +currentDateandTime;
							
							MPDestination con = new MPDestination(list.get(0).get("id").toString(), 
									list.get(0).get("cityName").toString(), currentDateandTime, list.get(0).get("img").toString(), 
									list.get(0).get("city_code").toString());
							mpdes.addContact(con);
						}
						
						try {
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
							JSONObject json = new JSONObject(); 
							json.put("category", "attraction");
							json.put("item", menuItems.get(position).get("attractionsid").toString()); 
							json.put("device_id", prefs.getString("android_id", "")); 
							// When offline the method returns here; the local favourite and
							// destination are already saved, but the server is not told.
							if (!Helpers.checkConnectionAndShowAlert(activity)) return;													
							WSHelper.getFavResults(ws, json); 
						} 
						catch (Exception e) {
							e.printStackTrace();
						}						
					}
					else {
						try{
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("id", menuItems.get(position).get("attractionsid").toString());
							articleParams.put("type", "attraction");						
							FlurryAgent.logEvent("Bookmark deleted", articleParams);
						}
						catch(Exception e){
							e.printStackTrace();
						}
						// Builds a record from the row and hands it to deleteContact. The icon is
						// reset whatever the handler matched.
						MPShopDineStayHandler msp = new  MPShopDineStayHandler(activity);
						
						MPShopDineStay sp = new MPShopDineStay();
						
						sp.setDestinationId(menuItems.get(position).get("id").toString());
						sp.settitle(menuItems.get(position).get("title").toString());
						sp.setposition(String.valueOf(position));
						sp.settype(menuItems.get(position).get("type").toString());
						
						String img = "";
						if(menuItems.get(position).get("type").toString().equals("Shop")) img = "keywords/g_shop_banner.jpg";	
						else if(menuItems.get(position).get("type").toString().equals("dine")) img = "keywords/g_dine_banner.jpg";	
						else if(menuItems.get(position).get("type").toString().equals("stay")) img = "keywords/g_stay_banner.jpg";				
			
						sp.setimgHeader(img);
						
						sp.setattractionsid(menuItems.get(position).get("attractionsid").toString());
						
						msp.deleteContact(sp);
						
						btnFav.setImageResource(R.drawable.btn_favourite_click);
						
						try {
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
							JSONObject json = new JSONObject(); 
							json.put("category", "attraction");
							json.put("item", menuItems.get(position).get("attractionsid").toString()); 
							json.put("device_id", prefs.getString("android_id", "")); 
							// Unlike the add request, this body carries delete_all set to "0"; the
							// same getFavResults call is used for both.
							json.put("delete_all", "0");
							if (Helpers.checkConnectionAndShowAlert(activity)) WSHelper.getFavResults(ws, json); 
						} 
						catch (Exception e) {
							e.printStackTrace();
						}						
					}
				}
			});
			
			// Opens AddressActivity with the row's map image, location, title and coordinates as
			// strings. Request code 1 sends its result to the hosting activity's onActivityResult.
			imgAddress.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity, AddressActivity.class);
					i.putExtra("imgMap", menuItems.get(position).get("img_map").toString());
					i.putExtra("location", menuItems.get(position).get("location").toString());
					i.putExtra("title", menuItems.get(position).get("title").toString());
					i.putExtra("lat", menuItems.get(position).get("lat").toString());
					i.putExtra("lng", menuItems.get(position).get("lng").toString());
					activity.startActivityForResult(i, 1);
				}
			});
			
			// Only dine and stay change the indicator; any other style keeps the icon set in the
			// layout.
			if (map.get("style").toString().equals("dine")) {
				imgIndicator.setImageResource(R.drawable.i_dine);
			}
			else if (map.get("style").toString().equals("stay")) {
				imgIndicator.setImageResource(R.drawable.i_stay);	
			}
			
			lblTitle.setTypeface(MuseoSans.getBookTypeface());			
			lblTitle.setText(map.get("title").toString());	
			
			lblAddress.setTypeface(MuseoSans.getLightTypeface());			
			lblAddress.setText(map.get("location").toString());	
			
			lblPhone.setTypeface(MuseoSans.getLightTypeface());			
			lblPhone.setText(map.get("phone").toString());	
			
			// An empty phone collapses the label to zero height while the view stays in the
			// layout.
			if (map.get("phone").toString().equals("")) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lblPhone.getLayoutParams();
				params.height = 0;
				lblPhone.requestLayout();
			}
			
			lblDesdetail.setTypeface(MuseoSans.getLightTypeface());			
			lblDesdetail.setText(map.get("detail").toString());	
			
			View toolbar = vi.findViewById(R.id.toolbar);
			ImageView imgArrow = (ImageView) vi.findViewById(R.id.imgArrow); 
			
			// "open" set to "yes" shows the toolbar with no bottom margin and an up arrow. Any
			// other value hides it with a bottom margin of -150 and a down arrow.
			if (map.get("open").toString().equals("yes")) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toolbar.getLayoutParams();				
				params.bottomMargin = 0;					
				toolbar.setVisibility(View.VISIBLE);	
				imgArrow.setImageResource(R.drawable.arrow_up);
			}
			else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toolbar.getLayoutParams();
				params.bottomMargin = -150;					
				toolbar.setVisibility(View.GONE);	
				imgArrow.setImageResource(R.drawable.arrow_down);
			}			
		}		
		return vi;
	}
	
	/**
	 * Builds the share dialog for one row. Each of the three share choices and Cancel dismisses it
	 * after acting.
	 */
	private Dialog getDialog(final int position) {
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_share);
		
		Button lblFaceBook = (Button) d.findViewById(R.id.lblFaceBook);
		Button lblTwitter = (Button) d.findViewById(R.id.lblTwitter);
		Button lblEmail = (Button) d.findViewById(R.id.lblEmail);
		Button btnCancel = (Button) d.findViewById(R.id.btnCancel);
		
		lblFaceBook.setTypeface(MuseoSans.getBookTypeface());
		lblTwitter.setTypeface(MuseoSans.getBookTypeface());
		lblEmail.setTypeface(MuseoSans.getBookTypeface());
		btnCancel.setTypeface(MuseoSans.getBookTypeface());
		
		btnCancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		
		lblFaceBook.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Starts the Facebook feed dialog before this dialog is dismissed; the feed dialog
				// uses the activity, not this dialog.
				postToWall(position);
				d.dismiss();
			}
		});	
		
		lblTwitter.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// The Twitter dialog is shown first and the share dialog is closed afterwards, so
				// one dialog is always on screen.
				Dialog dia = getTwitterDialog(position);	
				dia.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dia.show();		
				d.dismiss();
			}
		});	
		
		lblEmail.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View arg0) {	
				try{
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("id", menuItems.get(position).get("attractionsid").toString());
					articleParams.put("type", "attraction");						
					articleParams.put("via", "email");	
					FlurryAgent.logEvent("Item shared", articleParams);
				}
				catch(Exception e){
					e.printStackTrace();
				}			
				// Sends plain text whose body is HTML turned into styled text by Html.fromHtml:
				// the detail, a line break and a link. The chooser lets the user pick any app that
				// accepts ACTION_SEND.
				Intent emailIntent = new Intent();
				emailIntent.setAction(Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + menuItems.get(position).get("title").toString());
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(menuItems.get(position).get("detail").toString() + "<br>" + 				
				"<a href=\""+ "https://play.google.com/" +"\">"+ "Weekend Escapade" +"</a>"));
				activity.startActivity(Intent.createChooser(emailIntent, "Send email"));
				d.dismiss();
			}
		});	
		
		return d;		
	}
	
	/**
	 * Set each time getTwitterDialog runs and written by mTextEditorWatcher, so the counter always
	 * updates the most recently built Twitter dialog.
	 */
	private TextView lblCounter;
	// Shows how many characters are left for the tweet text
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        // Shows 94 minus the current length. For example, 20 characters show 74, and text
	        // longer than 94 characters gives a negative number, since nothing here limits the
	        // input.
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	lblCounter.setText(String.valueOf(94 - s.length()));	            
	        }

	        public void afterTextChanged(Editable s) {
	        }
	};
	
	/**
	 * Builds the Twitter compose dialog: a banner picked from the row's style, a prefilled status
	 * with a live character counter, and Post and Cancel buttons.
	 */
	private Dialog getTwitterDialog(final int position) {
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_twitter);
		
		ImageView imgTwitter = (ImageView) d.findViewById(R.id.imgTwitter);
		
		lblCounter = (TextView) d.findViewById(R.id.lblCounter);
		TextView lblTwitterTitle = (TextView) d.findViewById(R.id.lblTwitterTitle);
		TextView lblLocation = (TextView) d.findViewById(R.id.lblLocation); 
		TextView lblNone = (TextView) d.findViewById(R.id.lblNone); 
		
		lblLocation.setTypeface(MuseoSans.getBookTypeface());
		lblNone.setTypeface(MuseoSans.getBookTypeface());
		
		Button btnPost = (Button) d.findViewById(R.id.btnPost);
		Button btnCancel = (Button) d.findViewById(R.id.btnCancel);
		
		btnCancel.setTypeface(MuseoSans.getBookTypeface());
		
		lblTwitterTitle.setTypeface(MuseoSans.getRomanTypeface());
		btnPost.setTypeface(MuseoSans.getBookTypeface());
		
		String img = "";
		
		if(menuItems.get(position).get("style").toString().equals("shop")) img = "keywords/g_shop_banner.jpg";	
		else if(menuItems.get(position).get("style").toString().equals("dine")) img = "keywords/g_dine_banner.jpg";	
		else if(menuItems.get(position).get("style").toString().equals("stay")) img = "keywords/g_stay_banner.jpg";	
		
		setImage(img, imgTwitter);
		
		final EditText txtStatus = (EditText) d.findViewById(R.id.txtStatus);
		// The watcher is added before setText, so the prefill already updates the counter. For a
		// title "Cafe" the text "Check out Cafe" has 14 characters and the counter shows 80.
		txtStatus.addTextChangedListener(mTextEditorWatcher);
		
		
		txtStatus.setTypeface(MuseoSans.getBookTypeface());
		// The prefill is editable; Post reads whatever the field holds when it is clicked.
		txtStatus.setText("Check out " + menuItems.get(position).get("title").toString());
		
		// Copied into a final local so the click listener below can use it.
		final String imagePath = img;
		
		btnPost.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// An empty status does nothing and leaves the dialog open.
				if(txtStatus.getText().toString().length()>0){		
					try{
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("id", menuItems.get(position).get("attractionsid").toString());
						articleParams.put("type", "attraction");						
						articleParams.put("via", "twitter");	
						FlurryAgent.logEvent("Item shared", articleParams);
						
					}
					catch(Exception e){
						e.printStackTrace();
					}
					// Built with the consumer and secret keys read in the constructor.
					Twitt_Sharing twitt = new Twitt_Sharing(activity, consumer_key, secret_key);
					String string_msg = txtStatus.getText().toString();
					
					// The cache file is named after the title, with slashes turned into underscores so
					// the name stays a single file in the cache folder. If it already exists it is reused
					// without copying again, so a later banner change for the same title is not
					// picked up.
					File f = new File(activity.getCacheDir(), menuItems.get(position).get("title").toString().replace("/", "_") + ".jpg");	
					
					// Copy the banner from the assets to a file the Twitter upload can read
					if (!f.exists()) { 
						try {							
							// Reads the whole asset into a buffer sized by available() and writes
							// that buffer to the cache file.
							InputStream is = activity.getAssets().open(imagePath);
							int size = is.available();
							
						    byte[] buffer = new byte[size];
						
						    is.read(buffer);
						    is.close();		
							
						    FileOutputStream fos = new FileOutputStream(f);
						    fos.write(buffer);
						    fos.close();
						} 
						catch (Exception e) { throw new RuntimeException(e); }	 
					}	
					
					// The link is appended after the user's text, so the posted text is longer
					// than the counter showed.
					twitt.shareToTwitter(string_msg + " https://play.google.com/", f);
					d.dismiss();
				}				
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});		
		
		return d;		
	}	
		
	/**
	 * Decodes an asset image at full size (inSampleSize 1) into the view. On IOException the view
	 * gets the placeholder instead, and the stream is closed in finally on both paths.
	 */
	private void setImage(String path, ImageView img) {
		Bitmap bit;
		InputStream istr = null;
		
		try {
			istr = activity.getAssets().open(path);
			
			BitmapFactory.Options options = new BitmapFactory.Options();	        
	        options.inSampleSize = 1;	 
	        bit = BitmapFactory.decodeStream(istr, null, options);
	        
	        img.setImageBitmap(bit);
		} 
		catch (IOException e) {
			e.printStackTrace();	        
			img.setImageResource(R.drawable.placeholder);
		}
		finally {
			 if (istr != null) {
				 try {
					istr.close();
				} 
				catch (IOException e) {
					e.printStackTrace();
				} 
			 }		 
		}		
	}
	
	/**
	 * Fills a section header with its title and a banner loaded through imageLoader. The header
	 * view is then disabled and its click listener cleared.
	 */
	private void setView(String title, View vi, String url){
    	TextView lblTitle = (TextView) vi.findViewById(R.id.lblTitle); 
		lblTitle.setText(title);
		lblTitle.setTypeface(MuseoSans.getBookTypeface());
		
		ImageView imgType = (ImageView) vi.findViewById(R.id.imgType); 
		
		imageLoader.DisplayImage(url, imgType);	
		
		vi.setEnabled(false);
		vi.setOnClickListener(null);
    }
	
	/**
	 * Looks up the stored favourites by title, not by id, so two rows with the same title share
	 * one favourite state. Any exception from the handler is printed and counted as not a
	 * favourite.
	 */
	private boolean checkFav(final int position) {		
		try{
			MPShopDineStayHandler msp = new  MPShopDineStayHandler(activity);
			List<MPShopDineStay> shops = msp.getAllContacts();
			for (int i = 0; i < shops.size(); i++) {
				MPShopDineStay shop = shops.get(i);
				if (shop.gettitle().equals(menuItems.get(position).get("title").toString())) {
					return true;	
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
		return false;
	}
	
	/**
	 * Holds the Application.About entries for a destination; the favourite listener fills it just
	 * before reading the first entry.
	 */
	private ArrayList<HashMap<String, Object>> list;	
	
	/**
	 * Set by postToWall and read when the post lookup finishes, so a second share started before
	 * then replaces the id that gets logged.
	 */
	private String attractionsid = "";
	/**
	 * Opens the Facebook "stream.publish" dialog with the row's title and detail, a fixed link and
	 * a fixed picture that is the same for every row. TestUiServerListener receives the outcome.
	 */
	public void postToWall(final int position) {		
		attractionsid = menuItems.get(position).get("attractionsid").toString();
		
		Bundle parameters = new Bundle();
		
		parameters.putString("name", menuItems.get(position).get("title").toString());
		parameters.putString("link", "https://play.google.com/");
		parameters.putString("description", menuItems.get(position).get("detail").toString());
		
		parameters.putString("picture", "http://cdn.example/public/img/destinations/bangkok_thailand/bangkok_thailand_banner.jpg");
		authenticatedFacebook.dialog(activity, "stream.publish", parameters, new TestUiServerListener());
	}
		
	/**
	 * Handles the feed dialog's outcome. A returned post_id starts an asynchronous request for
	 * that post; without one, only an empty runnable is posted to the UI thread. Errors are
	 * printed and cancel is ignored.
	 */
	public class TestUiServerListener implements DialogListener {
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(authenticatedFacebook);
				mAsyncRunner.request(postId, new TestPostRequestListener());
			}
			else {
				activity.runOnUiThread(new Runnable() {
					public void run() { }
				});
			}
		}

		public void onFacebookError(FacebookError e) { e.printStackTrace(); }
		public void onError(DialogError e) { e.printStackTrace(); }
		public void onCancel() { }
	}
	
	public class  TestPostRequestListener implements RequestListener {
		/**
		 * Runs when the asynchronous request finishes. The response is parsed, and getString
		 * throws when there is no "id", which skips the event. When "id" is present, the "Item
		 * shared" event with via facebook is logged on the UI thread using attractionsid.
		 */
		public void onComplete(final String response, final Object state) {
			Log.d("Tests", "Got response: " + response);
			
			try {
				JSONObject json = Util.parseJson(response);
				
				json.getString("id");
				
				activity.runOnUiThread(new Runnable() {
					public void run() {					
						try{
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("id", attractionsid);
							articleParams.put("type", "attraction");						
							articleParams.put("via", "facebook");	
							FlurryAgent.logEvent("Item shared", articleParams);
						}
						catch(Exception e){
							e.printStackTrace();
						}			
					}
		        });
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}

		/**
		 * Request failures are printed only, so nothing is logged to Flurry and the user is not
		 * told.
		 */
		public void onFacebookError(FacebookError e, final Object state) { e.printStackTrace(); }
		public void onFileNotFoundException(FileNotFoundException e, final Object state) { e.printStackTrace(); }
		public void onIOException(IOException e, final Object state) { e.printStackTrace(); }
		public void onMalformedURLException(MalformedURLException e, final Object state) { e.printStackTrace(); }
	}
	
}
