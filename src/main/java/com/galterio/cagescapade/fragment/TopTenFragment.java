/*
 * Shows one tab of a top-ten ranking. The ranking for tab index position is read from
 * Application.TopTenList, keyed by Application.TopTenTabtitle, and each entry is matched to a full
 * attraction or destination record. The first match fills a header, and the rest fill a list
 * inside a sliding panel. onCreateView calls addValue to build lstTopten and the parallel
 * thumbsList, then addWidgets binds the views. The list adapter is only created by refresh1 when
 * the panel is first expanded, and refresh2 rebuilds both lists and pushes them into that adapter.
 * mContent is shared scratch state: it is saved in the bundle, overwritten by the destination scan
 * and used as the gallery key by getImg_destImage.
 */
package com.galterio.cagescapade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.AttractionDetail;
import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import info.androidhive.slidingmenu.adapter.TopTenAttractionsAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.widget.ListView;
import org.json.JSONArray;
import org.json.JSONException;

public final class TopTenFragment extends Fragment {

	private RelativeLayout backscroll;
	private TopTenAttractionsAdapter adapter;
	/**
	 * Resolved records, in the order they were matched. The maps are the same objects held in
	 * Application.Attractions or Application.DestinationChildren, so the thumbs_up, topname and
	 * typename puts below also change those shared records.
	 */
	private ArrayList<HashMap<String, String>> lstTopten = new ArrayList<HashMap<String, String>>();
	private ListView lst_top_ten_attractions;
	private ProgressBar pgsLoading ;
	private TextView lblRating;
	/**
	 * Raw ranking entries for the current tab, read for id, title, type and thumbs_up; refresh2
	 * writes thumbs_up back into them.
	 */
	private ArrayList<HashMap<String, String>> list;
	private static final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Tab index into Application.TopTenTabtitle. Tab 0 sets up its header at once, and the other
     * tabs defer it.
     */
    private int position = 0;
    /**
     * Kept parallel to lstTopten, index for index, because both are appended together; refresh1
     * copies each value into the matching record.
     */
    private ArrayList<String> thumbsList = new ArrayList<String>();
    private ImageView imgThumbs;

	/**
	 * Sets the tab position, which onSaveInstanceState keeps for a re-created fragment.
	 */
	public TopTenFragment newInstance(int number) {
		// Called on an existing instance but builds and returns a separate fragment; the receiver
		// is left untouched.
		TopTenFragment fragment = new TopTenFragment();
		fragment.lstTopten = new ArrayList<HashMap<String, String>>();
		fragment.position = number;
		fragment.thumbsList = new ArrayList<String>();
		return fragment;
	}

	/**
	 * Null until addWidgets has run.
	 */
	public RelativeLayout getRelativeLayout() {
		return this.backscroll;		
	}

	/**
	 * Afterwards the next panel expansion sees a null adapter, so refresh1 builds a new one.
	 * thumbsList is not cleared.
	 */
	public void clear(){
		lstTopten.clear();
		adapter = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always writes KEY_CONTENT, so position is restored whenever a saved
		// bundle exists.
		if ((savedInstanceState != null)
				&& (savedInstanceState.containsKey(KEY_CONTENT))) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
			position = savedInstanceState.getInt("position");
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_topten, container,
				false);

		// addValue must run first because addWidgets reads lstTopten.get(0). Any exception from
		// either is only printed, the remaining setup is skipped and the inflated view is still
		// returned.
		try {
			addValue();
			addWidgets(rootView);
		} catch (Exception e) {		
			e.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
		outState.putInt("position", position);
	}

	private String mContent = "";

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addWidgets(View rootView) {

		try {
			// A missing ranking or entry only skips the analytics event; the catch lets view setup
			// continue.
			ArrayList<HashMap<String, String>> list = Application.TopTenList.get(Application.TopTenTabtitle
					.get(position));

			Map articleParams1 = new HashMap();

			articleParams1.put("title", list.get(0).get("title"));
			articleParams1.put("type", list.get(0).get("type"));

			FlurryAgent.logEvent("TOP 10 DETAIL", articleParams1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		backscroll = (RelativeLayout) rootView
				.findViewById(R.id.backScroll);
		pgsLoading = (ProgressBar) rootView.findViewById(R.id.pgsLoading);
		imgThumbs = (ImageView) rootView.findViewById(R.id.imgThumbs);
		final TextView lblTopten = (TextView) rootView
				.findViewById(R.id.lblTopten);
		final TextView lblTitle = (TextView) rootView
				.findViewById(R.id.lblTitle);
		final TextView name = (TextView) rootView.findViewById(R.id.name);
		final TextView lblRanking = (TextView) rootView
				.findViewById(R.id.lblRanking);
		final TextView lblLocation = (TextView) rootView
				.findViewById(R.id.lblLocation);
		lblRating = (TextView) rootView.findViewById(R.id.lblRating);
		final TextView lblCountry = (TextView) rootView
				.findViewById(R.id.lblCountry);
		final TextView lblType = (TextView) rootView.findViewById(R.id.lblType);
		final ImageView img_back = (ImageView) rootView
				.findViewById(R.id.img_back);

		final SlidingUpPanelLayout layout = (SlidingUpPanelLayout) rootView
				.findViewById(R.id.sliding_layout);
		layout.setShadowDrawable(getResources().getDrawable(
				R.drawable.above_shadow));
		layout.setAnchorPoint(0.0f);

		lst_top_ten_attractions = (ListView) rootView
				.findViewById(R.id.lst_top_ten_attractions);
		OnTopTenItemClicked onLst_Top_Ten_Item_Click = new OnTopTenItemClicked();
		lst_top_ten_attractions.setOnItemClickListener(onLst_Top_Ten_Item_Click);
		// Only the value "1" keeps the rating shown. INVISIBLE hides the label and icon but keeps
		// their layout space, and the label text is still set below.
		if (!Application.Configuration.get(0).get("show_thumbs_up").equals("1")){
			lblRating.setVisibility(View.INVISIBLE);
			imgThumbs.setVisibility(View.INVISIBLE);
		}
		// Non-zero tabs post this work with no delay, so it runs on a later main-thread pass after
		// onCreateView has returned. Only these tabs scroll the header with autoSmoothScroll; tab
		// 0 applies the same fonts and image at once.
		if (position != 0){
			lblTopten.postDelayed(new Runnable() {
				@Override
				public void run() {
					lblTopten.setTypeface(MuseoSans.getBookTypeface());
					lblTitle.setTypeface(MuseoSans.getBookTypeface());
					name.setTypeface(MuseoSans.getRomanTypeface());
					lblRanking.setTypeface(MuseoSans.getRomanTypeface());
					lblLocation.setTypeface(MuseoSans.getBookTypeface());
					lblRating.setTypeface(MuseoSans.getBookTypeface());
					lblCountry.setTypeface(MuseoSans.getBookTypeface());
					lblType.setTypeface(MuseoSans.getBookTypeface());
					setImage(lstTopten.get(0).get("img_big"), img_back);
					autoSmoothScroll();
				}
			}, 0);
		}
		else{
			lblTopten.setTypeface(MuseoSans.getBookTypeface());
			lblTitle.setTypeface(MuseoSans.getBookTypeface());
			name.setTypeface(MuseoSans.getRomanTypeface());
			lblRanking.setTypeface(MuseoSans.getRomanTypeface());
			lblLocation.setTypeface(MuseoSans.getBookTypeface());
			lblRating.setTypeface(MuseoSans.getBookTypeface());
			lblCountry.setTypeface(MuseoSans.getBookTypeface());
			lblType.setTypeface(MuseoSans.getBookTypeface());
			// refresh has an empty body, so this call does nothing.
			refresh();
			setImage(lstTopten.get(0).get("img_big"), img_back);
		}

		layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelCollapsed(View panel) {
			}

			@Override
			public void onPanelExpanded(View panel) {
				// the list adapter is built lazily on the first expansion
				if (adapter == null) {
				// The adapter is created two main-thread passes after the expansion event, one
				// post here and one in refresh1. Until then adapter stays null, so another
				// expansion in between posts again.
				name.postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh1();
					}
				}, 0);
				}
			}

			@Override
			public void onPanelAnchored(View panel) {
			}
		});

		// The location choice reads the raw ranking's type, while every shown text comes from the
		// first resolved record.
		ArrayList<HashMap<String, String>> list = Application.TopTenList.get(Application.TopTenTabtitle
				.get(position));
		lblCountry.setText(lstTopten.get(0).get("destination").toString());

		if (list.get(0).get("type").equals("attraction")) {
			lblLocation.setText(lstTopten.get(0).get("title").toString() + ",");
		} else {
			lblLocation.setText(lstTopten.get(0).get("city").toString() + ",");
		}
		// This is the first record's own thumbs_up; refresh1 later reads it back from the label
		// for row 0.
		lblRating.setText(lstTopten.get(0).get("thumbs_up"));
		lblTitle.setText(lstTopten.get(0).get("topname").toUpperCase());
		if (lstTopten.get(0).get("typename").equals("attraction")) {
			lblType.setText("ATTRACTIONS");
		} else {
			lblType.setText("DESTINATIONS");
		}

	}

	/**
	 * Appends to lstTopten and thumbsList without clearing them first. For attractions it stops
	 * after ten rows; for destinations it has no cap.
	 */
	private void addValue() {
		int needed = 0;

		list = Application.TopTenList.get(Application.TopTenTabtitle.get(position));

		if (list.get(0).get("type").equals("attraction")) {

			// Entries are matched in rank order, each one scanning the groups from the first, up to
			// ten or the list's end; if an id is never found the scan ends and no later entries
			// are added.
			five: for (int i = 0; i < Application.Allid.size(); i++) {
				ArrayList<HashMap<String, String>> list = Application.Attractions
						.get(Application.Allid.get(i));
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).get("attractionsid")
							.equals(this.list.get(needed).get("id").toString())) {
						HashMap<String, String> map = list.get(j);

						// map is list.get(j), so this put leaves the attraction's own count in
						// place. The ranking's count goes to thumbsList instead, and it wins once
						// refresh1 runs.
						map.put("thumbs_up", list.get(j).get("thumbs_up").toString());
						map.put("topname", this.list.get(needed).get("title").toString());
						map.put("typename", this.list.get(needed).get("type").toString());

						lstTopten.add(map);
						thumbsList.add(this.list.get(needed).get("thumbs_up").toString());
						needed++;
						// restart the search from the first attraction group for the next entry
						i = -1;
						// Stops at ten rows, or earlier once every ranking entry has been matched;
						// the size check keeps needed from indexing past the ranking.
						if (needed == 10 || needed == this.list.size()) {
							break five;
						}
						break;
					}
				}
			}
		}
		else if (list.get(0).get("type").equals("destination")){
			int y = 0;
			for (int u = 0; u < list.size(); u++) {
				// Derives the DestinationChildren key from the id: the text after the first
				// underscore, with its first letter upper-cased. For example, "x_paris" has its
				// underscore at 1, giving "P" + "aris" = "Paris".
				mContent = list.get(u).get("id").toString();
				String destination = mContent.substring(mContent.indexOf("_") + 2,
						mContent.length());
				String firstLetter = mContent.substring(mContent.indexOf("_") + 1,
						mContent.indexOf("_") + 2).toUpperCase();

				destination = firstLetter + destination;
				// Any derived name containing "darussalam" is replaced by this fixed key.
				if (destination.contains("darussalam")){
					destination = "Brunei Darussalam";
				}
				// A missing key leaves list null, and the loop guard then skips that ranking
				// entry, so unmatched destinations are left out.
				ArrayList<HashMap<String, String>> list = Application.DestinationChildren.get(destination);
				innerloop:
					for (int j = 0; list != null && j < list.size(); j++) {
						if (list.get(j).get("id").equals(this.list.get(u).get("id").toString())) {
							HashMap<String, String> map = list.get(j);
							// Unlike the attraction branch, the record's thumbs_up is overwritten
							// with the ranking's value, so the record and thumbsList agree.
							map.put("thumbs_up", this.list.get(u).get("thumbs_up").toString());
							Log.d("ThumbsUp", this.list.get(u).get("thumbs_up").toString());
							thumbsList.add(this.list.get(u).get("thumbs_up").toString());
							map.put("topname", this.list.get(u).get("title").toString());
							map.put("typename", this.list.get(u).get("type").toString());

							lstTopten.add(map);
							y++;
							break innerloop;
						}
					}
					
			}
		}
		
		for (int k = 0; k < lstTopten.size(); k++){
			Log.d("ThumbsUp1", lstTopten.get(k).get("thumbs_up").toString());
		}
	}



	/**
	 * Parses ids as a JSON array of gallery ids and returns, in that order, the img path of each
	 * record under Application.gallery key mContent whose galleryid matches; the caller sets
	 * mContent first. A gallery id matched several times adds several paths, and one never matched
	 * adds none. A JSONException on an element returns null, while any other exception returns the
	 * paths gathered so far.
	 */
	private JSONArray getImg_destImage(String ids) {
		JSONArray list = new JSONArray();
		try {
			JSONArray arry = new JSONArray(ids);
			for (int j = 0; j < arry.length(); j++) {
				try {
					String image = arry.get(j).toString();
					for (int k = 0; k < Application.gallery.get(mContent).size(); k++) {
						String img = Application.gallery.get(mContent).get(k)
								.get("galleryid").toString();
						if (img.equals(image)) {
							String dest = Application.gallery.get(mContent)
									.get(k).get("dest").toString();

							String path = Application.gallery.get(mContent)
									.get(k).get("img").toString();

							list.put(path);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * On a later main-thread pass, copies thumbsList into the records, then sets row 0 from the
	 * rating label, builds the adapter and hides the spinner. For example, if the top attraction
	 * is ranked with 120 and its record holds 95, the header shows 95. Every row then shows its
	 * ranking value except row 0, which shows 95.
	 */
	public void refresh1() {
		lst_top_ten_attractions.postDelayed(new Runnable() {
            @Override
            public void run() {   
				for (int i = 0; i < thumbsList.size(); i++){
					lstTopten.get(i).put("thumbs_up", thumbsList.get(i));
				}
				lstTopten.get(0).put("thumbs_up", lblRating.getText().toString());
				adapter = new TopTenAttractionsAdapter(
						(Activity) getActivity(), lstTopten);
				lst_top_ten_attractions.setAdapter(adapter);
				pgsLoading.setVisibility(View.INVISIBLE);
			}
		}, 0);
	}

	public void refresh() {
	}

	/**
	 * Rebuilds both lists and also writes each resolved thumbs_up back into the tab's ranking in
	 * Application.TopTenList. Attractions use the record's thumbs_up. Destinations use the
	 * record's dest_thumbs_up, which is copied into the record's thumbs_up as well. Because the
	 * ranking entry was just updated, thumbsList receives the same values. Any exception is
	 * printed and the remaining steps are skipped.
	 */
	public void refresh2() {
		try {
			int needed = 0;
			// These are new list objects, so the adapter only sees them through the menuItems
			// assignment below.
			lstTopten = new ArrayList<HashMap<String, String>>();
			thumbsList = new ArrayList<String>();

			list = Application.TopTenList.get(Application.TopTenTabtitle.get(position));
			if (list.get(0).get("type").equals("attraction")) {

				five: for (int i = 0; i < Application.Allid.size(); i++) {
					ArrayList<HashMap<String, String>> list = Application.Attractions
							.get(Application.Allid.get(i));
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).get("attractionsid")
								.equals(this.list.get(needed).get("id")
										.toString())) {
							HashMap<String, String> map = list.get(j);

							Application.TopTenList.get(Application.TopTenTabtitle.get(position)).get(needed)
									.put("thumbs_up",
											list.get(j).get("thumbs_up")
													.toString());

							map.put("thumbs_up",
									list.get(j).get("thumbs_up").toString());
							map.put(
									"topname",
									this.list.get(needed).get("title")
											.toString());
							map.put(
									"typename",
									this.list.get(needed).get("type")
											.toString());

							lstTopten.add(map);
							thumbsList.add(this.list.get(needed)
									.get("thumbs_up").toString());
							needed++;
							i = -1;
							if (needed == 10 || needed == this.list.size()) {
								break five;
							}
							break;
						}
					}
				}
			} else if (list.get(0).get("type").equals("destination")) {
				int h = 0;
				for (int u = 0; u < list.size(); u++) {
					mContent = list.get(u).get("id").toString();
					String destination = mContent.substring(mContent.indexOf("_") + 2,
							mContent.length());
					String firstLetter = mContent.substring(mContent.indexOf("_") + 1,
							mContent.indexOf("_") + 2).toUpperCase();

					destination = firstLetter + destination;
					
					if (destination.contains("darussalam")){
						destination = "Brunei Darussalam";
					}
					
					ArrayList<HashMap<String, String>> list = Application.DestinationChildren
							.get(destination);
					
					innerloop:
					for (int j = 0; list != null && j < list.size(); j++) {
						if (list.get(j).get("id")
								.equals(this.list.get(u).get("id")
										.toString())) {
							HashMap<String, String> map = list.get(j);

							// Index u addresses the ranking entry directly, because destinations
							// are scanned one per ranking position.
							Application.TopTenList.get(Application.TopTenTabtitle.get(position)).get(u)
									.put("thumbs_up",
											map.get("dest_thumbs_up").toString());
							map.put("thumbs_up",
									map.get("dest_thumbs_up").toString());
							Log.d("ThumbsUp", this.list.get(u).get("thumbs_up").toString());
							thumbsList.add(this.list.get(u).get("thumbs_up").toString());
							map.put("topname",
									this.list.get(u).get("title")
											.toString());
							map.put("typename",
									this.list.get(u).get("type").toString());
							
							lstTopten.add(map);
							h++;

								break innerloop;

						}
					}
				}
			}

			// The header rating follows the first resolved record.
			lblRating.setText(lstTopten.get(0).get("thumbs_up").toString());
			// Points the adapter at the rebuilt list, then redraws the rows.
			adapter.menuItems = lstTopten;
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * After 50 ms, moves the header container's content to half the screen width, for example to x
	 * = 540 on a 1080-pixel-wide screen. scrollTo jumps there without animation.
	 */
	public void autoSmoothScroll() {
		backscroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				backscroll.scrollTo(getScreenWidth() / 2, 0);
			}
		}, 50);
	}

	/**
	 * Returns the default display's width in pixels and needs the fragment to be attached.
	 * Platforms without Display.getSize throw NoSuchMethodError, and the code then falls back to
	 * getWidth and getHeight.
	 */
	@SuppressLint("NewApi")
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point.x;

	}

	/* ================ click the item ========================== */
	private class OnTopTenItemClicked implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {

			// Row 0's typename decides which activity opens, whichever row was tapped.
			if (lstTopten.get(0).get("typename").equals("attraction")) {

				try {
					// Analytics failures are only printed, so navigation still happens.
					Map articleParams = new HashMap();

					articleParams.put("id", lstTopten.get(position).get("id"));
					articleParams.put("type", "attraction");
					articleParams.put("title", lstTopten.get(position).get("title")
							.toString());


					FlurryAgent.logEvent("Top 10 item clicked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent i = new Intent(getActivity(), AttractionDetail.class);
				i.putExtra("id", lstTopten.get(position).get("id"));
				i.putExtra("lat", lstTopten.get(position).get("lat").toString());
				i.putExtra("lng", lstTopten.get(position).get("lng").toString());
				i.putExtra("title", lstTopten.get(position).get("title").toString());
				i.putExtra("description", lstTopten.get(position).get("description")
						.toString());
				i.putExtra("location",
						lstTopten.get(position).get("address").toString());
				i.putExtra("imgMap", lstTopten.get(position).get("img_map")
						.toString());
				i.putExtra("imgHeader", lstTopten.get(position).get("img")
						.toString());
				// getImg_destImage reads the gallery under mContent, so mContent must be set to
				// this row's id first.
				mContent = lstTopten.get(position).get("id");
				i.putExtra("img_att",
						getImg_destImage(lstTopten.get(position).get("img_att"))
								.toString());
				i.putExtra("dest",
						lstTopten.get(position).get("dest").toString());
				i.putExtra("attractionsid", lstTopten.get(position).get("attractionsid")
						.toString());
				// Started through the activity, so the result for request code 1 goes to the
				// activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(i, 1);
			} else {

				Intent intent = new Intent(getActivity(),
						LocationDetailActivity.class);
				intent.putExtra("id", lstTopten.get(position).get("id"));
				intent.putExtra("cityCode", lstTopten.get(position).get("city_code"));
				// The search starts today, formatted as yyyy-MM-dd in the US locale. It has no end
				// date, one adult, no children and economy cabin.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String from = df.format(new Date().getTime());
				intent.putExtra("from", from);
				intent.putExtra("to", "");
				intent.putExtra("adults", "1");
				intent.putExtra("children", "0");
				intent.putExtra("cabin", "economy");
				getActivity().startActivityForResult(intent, 1);
			}
		}
	}

	// loads the image from the downloaded files if present, otherwise from the assets
	private void setImage(final String path, final ImageView img) {
		
		// Posted, so the file read and decode run on a later main-thread pass, when the fragment
		// must still be attached for getActivity.
		img.postDelayed(new Runnable() {
			@Override
			public void run() {
		InputStream stream = null;
		try {
			String Fpath = getActivity().getFilesDir() + "/escapades/";
			String destination = Fpath + path;
			File IFile = new File(destination);
			if (IFile.exists()) {
				Log.d("exist", "exist");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// ARGB_8888 decodes the downloaded image at full colour, and inSampleSize 1
				// decodes the asset at full size.
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				stream = new FileInputStream(IFile);
				Bitmap bitmapIFile = BitmapFactory
					.decodeStream(stream, null, options);
				img.setImageBitmap(bitmapIFile);
				} else {
				stream = getActivity().getAssets().open(path);
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = 1;
				Bitmap bit = BitmapFactory.decodeStream(stream, null, o2);
				img.setImageBitmap(bit);
				}
		} catch (IOException e) {
			// A missing asset surfaces as an IOException and shows the placeholder. A file that
			// decodes to null simply clears the image instead.
			e.printStackTrace();
			img.setImageResource(R.drawable.placeholder);
		} finally {
			// Either stream, the downloaded file's or the asset's, is closed here.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
			}
		}, 0);
	}
	

}
