/*
 * onCreate builds the screen, then addWidgets fills it from the intent extras and the shared
 * Application caches, and addListener wires the buttons. Bookmarks live in the MPAttractionHandler
 * database, with the parent destination added to MPDestinationHandler, and each change is reported
 * through WSHelper. Likes live in the default SharedPreferences under the attractionsid key: an
 * empty value marks a like sent but not yet confirmed, and onSaveLikeReceived replaces it with the
 * server's like id, which an unlike later sends back. addThumbs keeps the shown count and the
 * cached row's thumbs_up equal.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MPAttractionHandler;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.model.MPAttraction;
import info.androidhive.slidingmenu.model.MPDestination;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen of one attraction, filled from the launching intent's extras: header, title,
 * description and pictures, with bookmark, like and address buttons. It has no drawer.
 */
public class AttractionDetail extends Activity implements WSListener {
	ImageView imgHeader, btnClose, btnFav, btnLike, imgAddress, imgThumbs;
	TextView lblTitle, lblDes, lblLocation, lblThumbsUp;
	LinearLayout layImages;
	ImageLoaderLocal imageLoader;
	/**
	 * id is the parent destination key used in Application.Attractions and Application.About;
	 * attractionsid identifies the attraction itself in the database, the preferences and every
	 * web call.
	 */
	String id, attractionsid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_attraction_detail);
		// The loader must exist before addWidgets, which uses it for the header and the picture
		// strip.
		imageLoader = new ImageLoaderLocal(this, 1);
		// addWidgets runs first because the listeners are set on the views it finds.
		addWidgets();
		addListener();
	}

	private void addWidgets() {
		// getRow below reads Application.Attractions, so an empty cache calls restore() first.
		if (Application.Attractions.size() == 0) {
			restore();
		}
		// These extras must be present: Bundle.get returns null for a missing key, and toString on
		// it throws.
		id = getIntent().getExtras().get("id").toString();
		attractionsid = getIntent().getExtras().get("attractionsid").toString();

		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		btnClose = (ImageView) findViewById(R.id.btnClose);
		btnFav = (ImageView) findViewById(R.id.btnFav);
		btnLike = (ImageView) findViewById(R.id.btnLike);
		imgAddress = (ImageView) findViewById(R.id.imgAddress);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblDes = (TextView) findViewById(R.id.lblDes);
		lblLocation = (TextView) findViewById(R.id.lblLocation);
		lblThumbsUp = (TextView) findViewById(R.id.lblThumbsUp);
		imgThumbs = (ImageView) findViewById(R.id.imgThumbs);
		layImages = (LinearLayout) findViewById(R.id.layImages);

		lblTitle.setTypeface(MuseoSans.getBookTypeface());
		lblDes.setTypeface(MuseoSans.getLightTypeface());
		lblLocation.setTypeface(MuseoSans.getLightTypeface());
		lblThumbsUp.setTypeface(MuseoSans.getBookTypeface());
		lblTitle.setText(getIntent().getExtras().get("title").toString());
		lblDes.setText(getIntent().getExtras().get("description").toString());
		lblLocation.setText(getIntent().getExtras().get("location").toString());

		// The like count shows only where "show_thumbs_up" is "1", as in the attractions list.
		// Callers that pass no thumbs_up get the count of the cached row that addThumbs updates.
		if (!Application.Configuration.get(0).get("show_thumbs_up").equals("1")) {
			lblThumbsUp.setVisibility(View.GONE);
			imgThumbs.setVisibility(View.GONE);
		}
		String thumbs = getIntent().getStringExtra("thumbs_up");
		lblThumbsUp.setText(thumbs != null ? thumbs : getRow().get("thumbs_up"));
		imageLoader.DisplayImage(getIntent().getExtras().get("imgHeader").toString(), imgHeader);

		// img_att is the JSON array text of the picture paths; MyPlannerDetailActivity may pass null.
		try {
			// A null or malformed value throws here; the catch stops the loop, keeping any
			// pictures already added.
			JSONArray images = new JSONArray(getIntent().getStringExtra("img_att"));
			for (int i = 0; i < images.length(); i++) {
				ImageView img = new ImageView(this);
				// Each picture gets a fixed 150 by 100 box with a 5 gap to its right, converted by
				// GetPixelFromDips.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GetPixelFromDips(150), GetPixelFromDips(100));
				params.rightMargin = GetPixelFromDips(5);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				layImages.addView(img);
				imageLoader.DisplayImage(images.getString(i), img);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The bookmark icon reflects the database, not any extra.
		if (checkFav()) {
			btnFav.setImageResource(R.drawable.btn_fav_ontap);
		}
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Liked items are marked by a preference keyed by their attractionsid.
		if (preferences.contains(attractionsid)) {
			btnLike.setImageResource(R.drawable.btn_like_ontap);
		}
	}

	private void addListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnFav.setOnClickListener(new OnFavClicked());
		btnLike.setOnClickListener(new OnLikeClicked());
		imgAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AttractionDetail.this, AddressActivity.class);
				// The address screen gets the same map, place and coordinate extras this screen
				// was started with.
				i.putExtra("imgMap", getIntent().getExtras().get("imgMap").toString());
				i.putExtra("location", getIntent().getExtras().get("location").toString());
				i.putExtra("title", getIntent().getExtras().get("title").toString());
				i.putExtra("lat", getIntent().getExtras().get("lat").toString());
				i.putExtra("lng", getIntent().getExtras().get("lng").toString());
				startActivityForResult(i, 1);
			}
		});
	}

	/**
	 * Scans every bookmarked attraction for a matching attraction id; a database error is logged
	 * and counts as not bookmarked.
	 */
	private boolean checkFav() {
		try {
			List<MPAttraction> attractions = new MPAttractionHandler(this).getAllContacts();
			for (int i = 0; i < attractions.size(); i++) {
				if (attractions.get(i).getattractionId().equals(attractionsid)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The first argument is this screen's id extra, stored as the destination id. img_att is read
	 * with getString, so a missing value gives null instead of an exception.
	 */
	private MPAttraction getAttraction() {
		Bundle b = getIntent().getExtras();
		return new MPAttraction(id, b.get("title").toString(), b.get("lat").toString(), b.get("lng").toString(),
				b.get("description").toString(), b.get("location").toString(), b.get("imgMap").toString(),
				b.get("imgHeader").toString(), b.getString("img_att"), b.get("dest").toString(), attractionsid);
	}

	private class OnFavClicked implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("id", attractionsid);
			articleParams.put("type", "attraction");
			MPAttractionHandler db = new MPAttractionHandler(AttractionDetail.this);
			// The database, not the button image, decides whether this tap adds or removes.
			if (!checkFav()) {
				try {
					FlurryAgent.logEvent("Bookmark added", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// addContact checks nothing, so this branch's checkFav test is what keeps one row
				// per attraction.
				db.addContact(getAttraction());
				btnFav.setImageResource(R.drawable.btn_fav_ontap);

				// The parent destination is saved only if no stored destination has its id.
				MPDestinationHandler mpdes = new MPDestinationHandler(AttractionDetail.this);
				List<MPDestination> destinations = mpdes.getAllContacts();
				// k stays -1 when no stored destination has this id.
				int k = -1;
				for (int i = 0; i < destinations.size(); i++) {
					if (destinations.get(i).getDestinationId().equals(id)) {
						k = i;
						break;
					}
				}
				if (k == -1) {
					// Application.About must hold a non-empty list under id; its first entry
					// supplies the destination's id, name, image and city code.
					ArrayList<HashMap<String, Object>> list = Application.About.get(id);
					// The label is "Last updated " plus day, short month name and four-digit year
					// in the default locale.
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
					String currentDateandTime = "Last updated " + sdf.format(new Date());
					mpdes.addContact(new MPDestination(list.get(0).get("id").toString(),
							list.get(0).get("cityName").toString(), currentDateandTime, list.get(0).get("img").toString(),
							list.get(0).get("city_code").toString()));
				}
				// An add sends no delete_all field, while a removal sends "0".
				sendFav(null);
			} else {
				try {
					FlurryAgent.logEvent("Bookmark deleted", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The row is removed by attraction id, so the row id the built object lacks does
				// not matter.
				db.deleteContact(getAttraction());
				btnFav.setImageResource(R.drawable.btn_favourite_click);
				sendFav("0");
			}
		}
	}

	/**
	 * Posts {category, item, device_id} plus delete_all when given. Offline,
	 * checkConnectionAndShowAlert alerts and nothing is sent, but the local database change made
	 * by the caller stays.
	 */
	private void sendFav(String deleteAll) {
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			JSONObject json = new JSONObject();
			json.put("category", "attraction");
			json.put("item", attractionsid);
			// device_id is empty when no "android_id" preference is stored.
			json.put("device_id", prefs.getString("android_id", ""));
			if (deleteAll != null) {
				json.put("delete_all", deleteAll);
			}
			if (Helpers.checkConnectionAndShowAlert(this)) {
				WSHelper.getFavResults(this, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class OnLikeClicked implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("id", attractionsid);
				articleParams.put("type", "attraction");
				FlurryAgent.logEvent("Item liked", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AttractionDetail.this);
			// Offline, an unlike is refused and the like stays; a like is kept locally and not sent.
			if (preferences.contains(attractionsid)) {
				try {
					JSONObject json = new JSONObject();
					json.put("category", "attraction");
					json.put("item", attractionsid);
					json.put("device_id", preferences.getString("android_id", ""));
					if (!Helpers.checkConnectionAndShowAlert(AttractionDetail.this)) {
						return;
					}
					// The stored value is the like id written by onSaveLikeReceived; if that
					// answer never came it is the empty placeholder.
					WSHelper.getUnLikeResults(AttractionDetail.this, preferences.getString(attractionsid, ""), json);
					// The count changes only once the request has been handed to WSHelper.
					addThumbs(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after the send, or after an exception in the try, so the local like is
				// removed either way.
				Editor editor = preferences.edit();
				editor.remove(attractionsid);
				editor.commit();
				btnLike.setImageResource(R.drawable.btn_like_click);
			} else {
				Editor editor = preferences.edit();
				// The empty value is the placeholder that onSaveLikeReceived later fills with the
				// server's like id.
				editor.putString(attractionsid, "");
				editor.commit();
				btnLike.setImageResource(R.drawable.btn_like_ontap);
				try {
					JSONObject json = new JSONObject();
					json.put("category", "attraction");
					json.put("item", attractionsid);
					json.put("device_id", preferences.getString("android_id", ""));
					if (!Helpers.checkConnectionAndShowAlert(AttractionDetail.this)) {
						return;
					}
					WSHelper.getLikeResults(AttractionDetail.this, json);
					// Offline, the return above skips this, so a like kept locally leaves the
					// count unchanged.
					addThumbs(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The cached row of this attraction in Application.Attractions. */
	private HashMap<String, String> getRow() {
		// Application.Attractions must hold a list under id; the method returns null when no row
		// has this attractionsid.
		ArrayList<HashMap<String, String>> list = Application.Attractions.get(id);
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).get("attractionsid").equals(attractionsid)) {
				return list.get(j);
			}
		}
		return null;
	}

	/**
	 * Adjusts the shown and the cached thumbs_up of this attraction, so the lists show the new
	 * count on return.
	 */
	private void addThumbs(int n) {
		// Example: label "12" with n = -1 becomes "11". A non-numeric label or cached value throws
		// NumberFormatException, caught by the callers' try blocks.
		lblThumbsUp.setText((Integer.parseInt(lblThumbsUp.getText().toString()) + n) + "");
		HashMap<String, String> row = getRow();
		row.put("thumbs_up", (Integer.parseInt(row.get("thumbs_up")) + n) + "");
	}

	@Override
	public void onSaveLikeReceived(String response) {
		try {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			JSONObject j = new JSONObject(response);
			// JSONObject.get throws JSONException when id or item is missing, caught below.
			String likeId = j.get("id").toString();
			String item = j.get("item").toString();
			// The like id is kept under the item key, for a later unlike.
			if (sharedPref.contains(item) && sharedPref.getString(item, "").equals("")) {
				// Only the empty placeholder is replaced, so an answer for an item unliked
				// meanwhile (key removed) or already holding an id changes nothing.
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString(item, likeId);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The remaining WSListener callbacks do nothing, so errors and favourite answers reach the
	 * user only as the alert shown before sending.
	 */
	@Override
	public void onWSError(String message, String url) {}

	@Override
	public void onGetPromotionReceived(String response) {}

	@Override
	public void onGetDestinationReceived(String response) {}

	@Override
	public void onGetFeaturedReceived(String response) {}

	@Override
	public void onTripIdReceived(String response) {}

	@Override
	public void onSearchResultsReceived(String response) {}

	@Override
	public void onSaveFavReceived(String response) {}

	@Override
	public void onClueFoundReceived(String response) {}
}
