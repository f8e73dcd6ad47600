/*
 * Shows the detail page for one destination and lets the user convert money, bookmark or like it,
 * and share it. The destination's rows are looked up in Application.About by the content key.
 * onCreateView builds the Facebook client, restores the saved key and calls addWidgets, which
 * finds the views, wires the listeners and posts zero-delay runnables that fill each label from
 * the first row. The last of those runnables also builds the photo grid, the temperatures and the
 * weather icons. The two currency fields convert into each other through the shared currency rate,
 * and the focus flag decides which field may rewrite the other. Bookmark and like taps update a
 * local store or the default shared preferences and send requests through WSHelper with the host
 * activity as listener; sharing opens a dialog that leads to a Facebook dialog, a Twitter post
 * dialog or an email chooser.
 */
package com.galterio.cagescapade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chintan.khetiya.android.Twitter_code.Twitt_Sharing;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.GalleryActivity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.changiareport.cagescapade.views.WrappedGridView;
import com.cws.phonegap.cagapp.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.adapter.GridViewAdapter_About;
import info.androidhive.slidingmenu.model.MPDestination;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.drawable.ColorDrawable;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WSListener, but every callback below is empty, because requests from here pass ws,
 * the host activity, as their listener. Nearly all state comes from list, which addWidgets reads
 * once and whose first row alone is used.
 */
public final class LocationDetailFragment extends Fragment implements
		WSListener {
	/**
	 * Bundle key under which onSaveInstanceState stores mContent and onCreateView reads it back.
	 */
	private final String KEY_CONTENT = "LocationDetailFragment";
	private ImageLoaderLocal imageLoader;
	private TextView lbl_nextday_one, lbl_nextday_two, lbl_nextday_three,
			lbl_nextday_four, lbl_temperature_one, lbl_temperature_two,
			lbl_temperature_three, lbl_temperature_four, lbl_sg_short,
			lbl_transferd_short, lblCopyRight;
	private EditText lbl_currency_sg, lbl_currency_transfered;
	private ImageView btn_like, img_currency_swap, img_back, btn_share,
			btn_favourite;
	private ImageView img_weathernext_one, img_weathernext_two,
			img_weathernext_three, img_weathernext_four;
	private Typeface light, roman, book;

	/**
	 * list holds the rows stored in Application.About under mContent, and only index 0 is ever
	 * read, so an empty or missing entry makes every lookup throw. listofphotos is rebuilt by
	 * addGrid and handed whole to the gallery activity.
	 */
	private ArrayList<HashMap<String, Object>> list,
			listofphotos;

	/**
	 * Last converted amount in hundredths, computed by the left field's watcher as currency times
	 * the typed cents.
	 */
	private double transfer = 1;
	/**
	 * False while the left field holds SGD and the right field the destination currency;
	 * OnSwapClicked flips it on each tap.
	 */
	private boolean transfered = false;
	/**
	 * Formatted text of the last conversion, without its leading currency symbol, which the left
	 * watcher writes into the right field.
	 */
	private String transferedc = "";
	/**
	 * Both keys are replaced in onCreateView with values from string resources, before any Twitter
	 * post can read them.
	 */
	public String consumer_key = "YOUR_TWITTER_CONSUMER_KEY";
	public String secret_key = "YOUR_TWITTER_CONSUMER_SECRET";
	private RelativeLayout backScroll;
	private GridViewAdapter_About adapter;

	private WrappedGridView photogrid;
	/**
	 * Set from the host activity in onCreateView, so that activity must implement WSListener or
	 * the cast throws there; every WSHelper request from this class reports to it.
	 */
	private WSListener ws;
	private String APP_ID;

    /**
     * Multiplier from the left field's unit to the right field's unit. It is 1 until the
     * exchange_rate runnable in addWidgets runs, then the parsed rate, and the reciprocal of that
     * rate while the sides are swapped.
     */
    private double currency = 1;

	/**
	 * Key into Application.About and Application.gallery; newInstance sets it and onCreateView
	 * restores it from the saved state after recreation.
	 */
	private String mContent = "";
    /**
     * Either "" or "true", and "true" only while the right currency field has focus. Each watcher
     * checks it so that only the field being edited pushes its conversion into the other, which
     * keeps the two fields from rewriting each other back and forth.
     */
    private String focus = "";


	/**
	 * Instance method that builds a separate fragment: it sets the key on the new fragment and
	 * logs an analytics event with it, and leaves the receiving instance unchanged. Analytics
	 * failures are only printed.
	 */
	public LocationDetailFragment newInstance(String content) {
		LocationDetailFragment fragment = new LocationDetailFragment();
		fragment.mContent = content;
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("id", content);
			FlurryAgent.logEvent("DESTINATION - ABOUT", articleParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fragment;
	}

	/**
	 * Returns the layout found in addWidgets, or null before onCreateView has run.
	 */
	public RelativeLayout getBack() {
		return backScroll;
	}

	/**
	 * Created in onCreateView from the app id resource; postToWall opens its dialog, and
	 * TestUiServerListener reuses it to fetch the finished post.
	 */
	Facebook authenticatedFacebook;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching to container; the fragment manager adds the returned view
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_locationdetail,
				container, false);
		// The Facebook client and the Twitter keys are rebuilt from resources on each view
		// creation, before addWidgets wires any share button.
		APP_ID = getResources().getString(R.string.facebookID);
		authenticatedFacebook = new Facebook(APP_ID);
		consumer_key = getResources().getString(R.string.twitter_key);
		secret_key = getResources().getString(R.string.twitter_secret);
		imageLoader = new ImageLoaderLocal(getActivity(), 1);
		// A key set by newInstance is not kept when the system recreates the fragment, so the
		// saved key replaces it. This must happen before addWidgets reads Application.About.
		if (savedInstanceState != null) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		ws = (WSListener) getActivity();

		addWidgets(rootView);
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
    /**
     * Shows how many of 94 characters remain in the tweet text: "Check out Lima" has 14 characters
     * and shows 80, and the count goes negative past 94. It writes lblCounter, which
     * getTwitterDialog assigns before attaching this watcher.
     */
    private final TextWatcher mTextEditorWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            lblCounter.setText(String.valueOf(94 - s.length()));
        }

        public void afterTextChanged(Editable s) {
        }
    };

	/**
	 * Looks up the views, wires the click and text listeners, and posts one zero-delay runnable
	 * per label, so texts and typefaces are applied on a later pass of the UI thread's queue. The
	 * try covers only the code run here: a missing key or view stops the rest of the synchronous
	 * setup and is printed. Exceptions inside the posted runnables are raised when those runnables
	 * run, outside this try.
	 */
	public void addWidgets(final View rootView) {
		try {
			book = MuseoSans.getBookTypeface();
			light = MuseoSans.getLightTypeface();
			roman = MuseoSans.getRomanTypeface();

			final TextView lbl_explore = (TextView) rootView
					.findViewById(R.id.lbl_explore);
			final TextView lbl_location_name = (TextView) rootView
					.findViewById(R.id.lbl_location_name);
			final TextView name = (TextView) rootView.findViewById(R.id.name);
			final TextView lbl_location_name_inscroll = (TextView) rootView
					.findViewById(R.id.lbl_location_name_inscroll);
			final TextView lbl_location_des = (TextView) rootView
					.findViewById(R.id.lbl_location_des);
			final TextView lbl_quickfact = (TextView) rootView
					.findViewById(R.id.lbl_quickfact);
			final TextView lbl_flight_duration = (TextView) rootView
					.findViewById(R.id.lbl_flight_duration);
			final TextView lbl_flight_all = (TextView) rootView
					.findViewById(R.id.lbl_flight_all);
			final TextView lbl_current_time = (TextView) rootView
					.findViewById(R.id.lbl_current_time);
			btn_share = (ImageView) rootView.findViewById(R.id.btn_share);
			btn_favourite = (ImageView) rootView
					.findViewById(R.id.btn_favourite);
			btn_like = (ImageView) rootView.findViewById(R.id.btn_like);

			lbl_nextday_one = (TextView) rootView
					.findViewById(R.id.lbl_nextday_one);
			lbl_nextday_two = (TextView) rootView
					.findViewById(R.id.lbl_nextday_two);
			lbl_nextday_three = (TextView) rootView
					.findViewById(R.id.lbl_nextday_three);
			lbl_nextday_four = (TextView) rootView
					.findViewById(R.id.lbl_nextday_four);

			lbl_temperature_one = (TextView) rootView
					.findViewById(R.id.lbl_temperature_one);
			lbl_temperature_two = (TextView) rootView
					.findViewById(R.id.lbl_temperature_two);
			lbl_temperature_three = (TextView) rootView
					.findViewById(R.id.lbl_temperature_three);
			lbl_temperature_four = (TextView) rootView
					.findViewById(R.id.lbl_temperature_four);
			lbl_sg_short = (TextView) rootView.findViewById(R.id.lbl_sg_short);
			lbl_transferd_short = (TextView) rootView
					.findViewById(R.id.lbl_transferd_short);
			lbl_currency_sg = (EditText) rootView
					.findViewById(R.id.lbl_currency_sg);

			lbl_currency_transfered = (EditText) rootView
					.findViewById(R.id.lbl_currency_transfered);
			lblCopyRight = (TextView) rootView
					.findViewById(R.id.lblCopyRight);
			final TextView lbl_emergency_details = (TextView) rootView
					.findViewById(R.id.lbl_emergency_details);
			final TextView lbl_sg_embassy = (TextView) rootView
					.findViewById(R.id.lbl_sg_embassy);
			final TextView lbl_sgembassy_des = (TextView) rootView
					.findViewById(R.id.lbl_sgembassy_des);
			final TextView lbl_police = (TextView) rootView
					.findViewById(R.id.lbl_police);
			final TextView lbl_police_des = (TextView) rootView
					.findViewById(R.id.lbl_police_des);
			final TextView lblWhenToGo = (TextView) rootView
					.findViewById(R.id.lblWhenToGo);
			final TextView lblWhenToGoDes = (TextView) rootView
					.findViewById(R.id.lblWhenToGoDes);
			final TextView lblTimeZone = (TextView) rootView
					.findViewById(R.id.lblTimeZone);
			final TextView lblTimeZoneDes = (TextView) rootView
					.findViewById(R.id.lblTimeZoneDes);
			final TextView lblDialCode = (TextView) rootView
					.findViewById(R.id.lblDialCode);
			final TextView lblDialCodeDes = (TextView) rootView
					.findViewById(R.id.lblDialCodeDes);
			final TextView lblVisaReq = (TextView) rootView
					.findViewById(R.id.lblVisaReq);
			final TextView lblVisaReqDes = (TextView) rootView
					.findViewById(R.id.lblVisaReqDes);
			final TextView lblTransport = (TextView) rootView
					.findViewById(R.id.lblTransport);
			final TextView lblTransportDes = (TextView) rootView
					.findViewById(R.id.lblTransportDes);
			final TextView lblMoney = (TextView) rootView
					.findViewById(R.id.lblMoney);
			final TextView lblMoneyDes = (TextView) rootView
					.findViewById(R.id.lblMoneyDes);
			final TextView lblHSB = (TextView) rootView.findViewById(R.id.lblHSB);
			final TextView lblHSBDes = (TextView) rootView
					.findViewById(R.id.lblHSBDes);

			final TextView lblFavourate = (TextView) rootView
					.findViewById(R.id.lblFavourate);
			final TextView lblLike = (TextView) rootView
					.findViewById(R.id.lblLike);
			final TextView lblShare = (TextView) rootView
					.findViewById(R.id.lblShare);

			img_weathernext_one = (ImageView) rootView
					.findViewById(R.id.img_weathernext_one);
			img_weathernext_two = (ImageView) rootView
					.findViewById(R.id.img_weathernext_two);
			img_weathernext_three = (ImageView) rootView
					.findViewById(R.id.img_weathernext_three);
			img_weathernext_four = (ImageView) rootView
					.findViewById(R.id.img_weathernext_four);
			img_back = (ImageView) rootView.findViewById(R.id.img_back);
			img_currency_swap = (ImageView) rootView
					.findViewById(R.id.img_currency_swap);
			img_currency_swap.setOnClickListener(new OnSwapClicked());

			backScroll = (RelativeLayout) rootView
					.findViewById(R.id.backScroll);

			// Read before any runnable below runs, because each of them reaches this row through
			// the list field.
			list = Application.About.get(mContent);

			// A delay of 0 still defers the body until addWidgets and onCreateView have returned.
			lbl_explore.postDelayed(new Runnable() {
				public void run() {
					lbl_explore.setTypeface(book);
					lblFavourate.setTypeface(light);
					lblLike.setTypeface(light);
					lblShare.setTypeface(light);

				}
			}, 0l);

			// The header shows the city name in upper case, while the in-scroll copy below keeps
			// the stored case.
			lbl_location_name.postDelayed(new Runnable() {
				public void run() {
					lbl_location_name.setTypeface(book);
					lbl_location_name.setText(list.get(0).get("cityName")
							.toString().toUpperCase());
				}
			}, 0l);
			name.postDelayed(new Runnable() {
				public void run() {
					name.setTypeface(roman);
					name.setText("Why you must visit "
							+ list.get(0).get("cityName").toString());
				}
			}, 0l);
			lbl_location_name_inscroll.postDelayed(new Runnable() {
				public void run() {
					lbl_location_name_inscroll
							.setTypeface(book);
					lbl_location_name_inscroll.setText(list.get(0).get("cityName")
							.toString());
				}
			}, 0l);
			lbl_location_des.postDelayed(new Runnable() {
				public void run() {
					lbl_location_des.setTypeface(light);
					lbl_location_des.setText(list.get(0).get("introduction")
							.toString());
				}
			}, 0l);
			lbl_quickfact.postDelayed(new Runnable() {
				public void run() {
					lbl_quickfact.setTypeface(book);
				}
			}, 0l);
			lbl_flight_duration.postDelayed(new Runnable() {
				public void run() {
					lbl_flight_duration.setTypeface(light);
					lbl_flight_duration.setText(list.get(0).get("travel_time")
							.toString());
				}
			}, 0l);
			lbl_flight_all.postDelayed(new Runnable() {
				public void run() {
					lbl_flight_all.setTypeface(light);
					lbl_flight_all.setText(list.get(0).get("airlines_serving")
							.toString());
				}
			}, 0l);
			lbl_current_time.postDelayed(new Runnable() {
				public void run() {
					lbl_current_time.setTypeface(light);
                    Calendar calendar = Calendar.getInstance();
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    // The day labels come from the device's day of week before the offset is
                    // applied, so they follow the device's date rather than the shifted time.
                    setDay(day);
                    // time_zone is the offset in hours from Singapore time
                    Double time = Double.parseDouble(list.get(0)
                            .get("time_zone").toString()) * 60;
                    // intValue truncates toward zero, so fractions of a minute are dropped. For
                    // example, time_zone "-1.5" gives -90 minutes, and a device time of 14:05
                    // shows as 12:35; at 00:30 the same offset wraps to 23:00.
                    int timeZone = time.intValue();
                    // The offset is added to the device's current time, and hour and minute are
                    // read from the shifted calendar. Minutes are printed with two digits.
                    calendar.add(Calendar.MINUTE, timeZone);
                    int minutes = calendar.get(Calendar.MINUTE);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
					lbl_current_time.setText(hour + (minutes < 10 ? ":0" : ":") + minutes);
				}
			}, 0l);

			lbl_nextday_one.postDelayed(new Runnable() {
				public void run() {
					lblCopyRight.setTypeface(light);
					lbl_nextday_one.setTypeface(light);
				}
			}, 0l);
			lbl_nextday_two.postDelayed(new Runnable() {
				public void run() {
					lbl_nextday_two.setTypeface(light);
				}
			}, 0l);
			lbl_nextday_three.postDelayed(new Runnable() {
				public void run() {
					lbl_nextday_three.setTypeface(light);

				}
			}, 0l);
			lbl_nextday_four.postDelayed(new Runnable() {
				public void run() {
					lbl_nextday_four.setTypeface(light);
				}
			}, 0l);

			lbl_temperature_one.postDelayed(new Runnable() {
				public void run() {
					lbl_temperature_one.setTypeface(light);
				}
			}, 0l);
			lbl_temperature_two.postDelayed(new Runnable() {
				public void run() {
					lbl_temperature_two.setTypeface(light);

				}
			}, 0l);
			lbl_temperature_three.postDelayed(new Runnable() {
				public void run() {
					lbl_temperature_three.setTypeface(light);

				}
			}, 0l);
			lbl_temperature_four.postDelayed(new Runnable() {
				public void run() {
					lbl_temperature_four.setTypeface(light);
				}
			}, 0l);

			lbl_sg_short.postDelayed(new Runnable() {
				public void run() {
					lbl_sg_short.setTypeface(light);
				}
			}, 0l);
			lbl_transferd_short.postDelayed(new Runnable() {
				public void run() {
					lbl_transferd_short.setTypeface(light);
					// The right unit label starts as the destination's currency code;
					// OnSwapClicked moves it between the two labels.
					lbl_transferd_short.setText(list.get(0).get("currency")
							.toString());
				}
			}, 0l);
			lbl_currency_sg.postDelayed(new Runnable() {
				public void run() {
					lbl_currency_sg.setTypeface(book);
					// This text passes through the watcher added below, which reformats it and,
					// while the right field is unfocused, mirrors a conversion into the right
					// field.
					lbl_currency_sg.setText("1.00");
				}
			}, 0l);

			// Reformats the typed amount and mirrors the converted value into the other field
			lbl_currency_sg.addTextChangedListener(new TextWatcher() {
				// Last text this watcher wrote. When the field already shows it, the change is
				// ignored, which also skips the callback caused by its own setText.
				private String current = "";

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
                    if (!s.toString().equals(current)) {
                            // Removed while the field is rewritten so that setText does not call
                            // this method again; it is re-added at the end of the block.
                            lbl_currency_sg.removeTextChangedListener(this);
                            // Every "$", "," and "." is stripped and the digits are read as cents.
                            // For example, typing "1.005" gives "1005", which is 1005 cents, and
                            // the field is rewritten as "10.05". The decimal point therefore
                            // always sits two digits from the right. An emptied field reads as 0.
                            String cleanString = s.toString().replaceAll("[$,.]", "");
                            double parsed = cleanString.equals("") ? 0 : Double.parseDouble(cleanString);
                            // For example, with currency 0.75 and "10.05" typed, parsed is 1005,
                            // transfer is 753.75 and the converted text is "7.54" after rounding
                            // to two places.
                            transfer = currency * parsed;
                            Log.d("msg", transfer+"");
                            String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
                            transferedc = NumberFormat.getCurrencyInstance(Locale.US).format((transfer/100));
                            Log.d("msg", transferedc);

                            // The US currency format starts with a one-character "$", so dropping
                            // the first character leaves the digits with comma grouping, such as
                            // "1,234.50". The commas are stripped again on the next edit.
                            formated = formated.substring(1,formated.length());
                            transferedc = transferedc.substring(1,transferedc.length());

                            current = formated;
                            lbl_currency_sg.setText(formated);
                            // Keeps the cursor at the end, so further typing appends digits to the
                            // cents.
                            lbl_currency_sg.setSelection(formated.length());
                        // Mirrors only while the right field lacks focus. When the right watcher
                        // writes into this field during its own edits, focus is "true" and this
                        // step is skipped.
                        if (focus.equals("")){
                            lbl_currency_transfered.setText(transferedc);
                            lbl_currency_transfered.setSelection(transferedc.length());

						}
                            lbl_currency_sg.addTextChangedListener(this);
                    }
                }

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});
            // Records whether the user is editing the right field; both watchers read this flag.
            lbl_currency_transfered.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focus = "true";
                    } else {
                        focus = "";
                    }


                }

            });
			// Uses the same cents parsing as the left watcher but converts the other way, dividing
			// by currency. With currency 0.75 and "3.00" typed, 300 cents becomes 400 and the left
			// field shows "4.00".
			lbl_currency_transfered.addTextChangedListener(new TextWatcher() {
				private String current = "";

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
                    if (!s.toString().equals(current)) {
                        lbl_currency_transfered.removeTextChangedListener(this);
                        String cleanString = s.toString().replaceAll("[$,.]", "");
                        double parsed = cleanString.equals("") ? 0 : Double.parseDouble(cleanString);
                        // Local value that shadows the field of the same name, so edits here leave
                        // the field untouched.
                        double transfer = (double)1/currency*parsed;
                        String formated = NumberFormat.getCurrencyInstance(Locale.US).format((parsed/100));
                        String transfered = NumberFormat.getCurrencyInstance(Locale.US).format((transfer/100));

                        formated = formated.substring(1,formated.length());
                        transfered = transfered.substring(1,transfered.length());

                        current = formated;
                        lbl_currency_transfered.setText(formated);
                        lbl_currency_transfered.setSelection(formated.length());
                        // Writes back only while this field has focus, so text pushed in by the
                        // left watcher is not converted back into the left field.
                        if (focus.equals("true")){
                            lbl_currency_sg.setText(transfered);
                            lbl_currency_sg.setSelection(transfered.length());

                        }

                        lbl_currency_transfered.addTextChangedListener(this);
                    }
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {

				}
			});


			lbl_currency_transfered.postDelayed(new Runnable() {
				public void run() {
					lbl_currency_transfered.setTypeface(book);
                    // From here on the left watcher converts with the destination rate; until this
                    // runs it uses the initial value 1.
                    currency = Double.parseDouble(list.get(0)
                            .get("exchange_rate").toString());
					// The right field starts with the rate itself, rounded to two places, which
					// matches one unit on the left. Setting it runs the right watcher, which
					// reformats the text and leaves the left field alone because the right field
					// lacks focus.
					lbl_currency_transfered.setText(String.format("%.2f",Double.parseDouble(list.get(0)
                            .get("exchange_rate").toString())));
				}
			}, 0l);

			lbl_emergency_details.postDelayed(new Runnable() {
				public void run() {
					lbl_emergency_details.setTypeface(book);
				}
			}, 0l);
			lbl_sg_embassy.postDelayed(new Runnable() {
				public void run() {
					lbl_sg_embassy.setTypeface(book);
				}
			}, 0l);
			lbl_sgembassy_des.postDelayed(new Runnable() {
				public void run() {
					lbl_sgembassy_des.setTypeface(light);
					lbl_sgembassy_des.setText(list.get(0).get("sin_embassy")
							.toString());
					
				}
			}, 0l);
			lbl_police.postDelayed(new Runnable() {
				public void run() {
					lbl_police.setTypeface(book);
				}
			}, 0l);
			lbl_police_des.postDelayed(new Runnable() {
				public void run() {
					lbl_police_des.setTypeface(light);
					lbl_police_des.setText(list.get(0).get("police").toString());
				}
			}, 0l);
			lblWhenToGo.postDelayed(new Runnable() {
				public void run() {
					lblWhenToGo.setTypeface(book);
				}
			}, 0l);
			lblWhenToGoDes.postDelayed(new Runnable() {
				public void run() {
					lblWhenToGoDes.setTypeface(light);
					lblWhenToGoDes.setText(list.get(0).get("when_to_go")
							.toString());
				}
			}, 0l);
			lblTimeZone.postDelayed(new Runnable() {
				public void run() {
					lblTimeZone.setTypeface(book);
				}
			}, 0l);
			lblTimeZoneDes.postDelayed(new Runnable() {
				public void run() {
					lblTimeZoneDes.setTypeface(light);
                    // Zero gets its own sentence. Otherwise the magnitude is split into whole
                    // hours and minutes, and the sign picks "behind" or "ahead".
                    if (Double.parseDouble(list.get(0)
                            .get("time_zone").toString()) == 0){
                        lblTimeZoneDes.setText("There is no time different between Singapore to "+list.get(0).get("cityName").toString());
                    }else{
                        Double d = Double.parseDouble(list.get(0)
                                .get("time_zone").toString());
                        int hour = Math.abs(d.intValue());
                        // For example, time_zone "-2.5" gives intValue -2 and a remainder of -0.5,
                        // so s is -30 and is made 30 below, and the text reads behind by 2 hour(s)
                        // 30minute(s). The value "5.75" reads ahead by 5 hour(s) 45minute(s).
                        int s =(int) (( d - d.intValue())*60);
                        s = Math.abs(s);
                        String minutes = "";
                        if (s != 0){
                            minutes = s+"minute(s)";
                        }
                        if (Double.parseDouble(list.get(0)
                                .get("time_zone").toString()) < 0){
                            lblTimeZoneDes.setText("Local time of "+list.get(0).get("cityName").toString()+" is behind Singapore's local time by "+hour+" hour(s) "+minutes);
                        }else{
                            lblTimeZoneDes.setText("Local time of "+list.get(0).get("cityName").toString()+" is ahead Singapore's local time by "+hour+" hour(s) "+minutes);
                        }
                    }
				}
			}, 0l);
			lblDialCode.postDelayed(new Runnable() {
				public void run() {
					lblDialCode.setTypeface(book);
				}
			}, 0l);
			lblDialCodeDes.postDelayed(new Runnable() {
				public void run() {
					lblDialCodeDes.setTypeface(light);
					lblDialCodeDes.setText(list.get(0).get("dialing_code")
							.toString());
				}
			}, 0l);
			lblVisaReq.postDelayed(new Runnable() {
				public void run() {
					lblVisaReq.setTypeface(book);
				}
			}, 0l);
			lblVisaReqDes.postDelayed(new Runnable() {
				public void run() {
					lblVisaReqDes.setTypeface(light);
					lblVisaReqDes.setText(list.get(0).get("visa").toString());
				}
			}, 0l);
			lblTransport.postDelayed(new Runnable() {
				public void run() {
					lblTransport.setTypeface(book);
				}
			}, 0l);
			lblTransportDes.postDelayed(new Runnable() {
				public void run() {
					lblTransportDes.setTypeface(light);
					lblTransportDes.setText(list.get(0).get("transport").toString());
				}
			}, 0l);
			lblMoney.postDelayed(new Runnable() {
				public void run() {
					lblMoney.setTypeface(book);
				}
			}, 0l);
			lblMoneyDes.postDelayed(new Runnable() {
				public void run() {
					lblMoneyDes.setTypeface(light);
					lblMoneyDes.setText(list.get(0).get("money").toString());
				}
			}, 0l);
			lblHSB.postDelayed(new Runnable() {
				public void run() {
					lblHSB.setTypeface(book);
				}
			}, 0l);
			lblHSBDes.postDelayed(new Runnable() {
				public void run() {
					lblHSBDes.setTypeface(light);
					lblHSBDes.setText(list.get(0).get("healthy_safety_tips")
							.toString());
					// Grid, temperatures and icons are filled by this last posted runnable.
					// setTemp and setIcon use fields assigned synchronously in addWidgets, so
					// those views are already found.
					addGrid(list, rootView);
					setTemp(list);
					setIcon(list);

				}
			}, 0l);

			// The bookmark button starts in its tapped state when this destination's id is already
			// in the local store.
			if (checkFav()) {
				btn_favourite.setImageResource(R.drawable.btn_fav_ontap);
			}
			btn_favourite.setOnClickListener(new OnFavClicked());
			btn_like.setOnClickListener(new OnLikeClicked());
			btn_share.setOnClickListener(new OnShareClicked());

			// A like is recorded as a default-preferences key equal to the destination id, so the
			// presence of that key alone marks the button.
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			if (preferences.contains(list.get(0).get("id").toString())) {
				btn_like.setImageResource(R.drawable.btn_like_ontap);
			}

			SlidingUpPanelLayout mLayout = (SlidingUpPanelLayout) rootView
					.findViewById(R.id.sliding_layout);
			mLayout.setShadowDrawable(getResources().getDrawable(
					R.drawable.above_shadow));
			mLayout.setAnchorPoint(0.0f);

			// img_big is an asset path; setImage opens it from the app's assets and falls back to
			// the placeholder when it can't be read.
			String path = list.get(0).get("img_big").toString();
			setImage(path, img_back);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Linear scan of every entry returned by getAllContacts that compares each destination id with
	 * this destination's id. It opens a new handler on each call, and it runs once during setup
	 * and again on each bookmark tap.
	 */
	private boolean checkFav() {
		MPDestinationHandler db = new MPDestinationHandler(getActivity());
		List<MPDestination> contacts = db.getAllContacts();
		for (int j = 0; j < contacts.size(); j++) {
			MPDestination des = contacts.get(j);
			if (des.getDestinationId().equals(list.get(0).get("id").toString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Toggles the bookmark. When the destination is absent, it logs an event, sends the save
	 * request and stores a new entry stamped with today's date; otherwise it logs, sends a delete
	 * request and removes the entry. In both branches a failed connection check returns before the
	 * store or the button changes, after the analytics event has already been logged.
	 */
	private class OnFavClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (!checkFav()) {

				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("id", list.get(0).get("id").toString());
					articleParams.put("type", "destination");
					FlurryAgent.logEvent("Bookmark added", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getActivity());

					JSONObject json = new JSONObject();
					json.put("category", "destination");
					json.put("item", list.get(0).get("id"));
					// device_id is read from the preference stored as android_id, or is empty if
					// that key is absent.
					json.put("device_id", prefs.getString("android_id", ""));
					if (!Helpers.checkConnectionAndShowAlert(getActivity()))
						return;
					WSHelper.getFavResults(ws, json);
					MPDestinationHandler db = new MPDestinationHandler(
							getActivity());
					// SimpleDateFormat uses the default locale here, so the month abbreviation
					// follows the device language.
					SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
					String currentDateandTime = "Last updated " + sdf.format(new Date());
					MPDestination mp = new MPDestination(list.get(0).get("id")
							.toString(), list.get(0).get("cityName")
							.toString(), currentDateandTime, list.get(0)
							.get("img").toString(), list.get(0)
							.get("city_code").toString());
					db.addContact(mp);

					btn_favourite.setImageResource(R.drawable.btn_fav_ontap);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("id", list.get(0).get("id").toString());
					articleParams.put("type", "destination");
					FlurryAgent.logEvent("Bookmark deleted", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getActivity());

					JSONObject json = new JSONObject();
					json.put("category", "destination");
					json.put("item", list.get(0).get("id"));
					json.put("device_id", prefs.getString("android_id", ""));
					json.put("delete_all", "1");
					if (!Helpers.checkConnectionAndShowAlert(getActivity()))
						return;
					WSHelper.getFavResults(ws, json);
					MPDestinationHandler db = new MPDestinationHandler(
							getActivity());
					// deleteContact receives an entry rebuilt from the current row, with an empty
					// date.
					MPDestination mp = new MPDestination(list.get(0).get("id")
							.toString(), list.get(0).get("cityName")
							.toString(), "", list.get(0).get("img").toString(),
							list.get(0).get("city_code").toString());
					db.deleteContact(mp);
					btn_favourite.setImageResource(R.drawable.btn_favourite_click);


				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Toggles the like. Unliking sends the request with the value stored under the id key, lowers
	 * the cached dest_thumbs_up count and then clears the key. Liking sets the key and the button
	 * first, then sends the request and raises the count. An offline unlike returns before the key
	 * is removed, while an offline like keeps its local key and skips both the request and the
	 * count.
	 */
	private class OnLikeClicked implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			try {
				Map<String, String> articleParams = new HashMap<String, String>();
				articleParams.put("id", list.get(0).get("id").toString());
				articleParams.put("type", "destination");
				FlurryAgent.logEvent("Item liked", articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			if (preferences.contains(list.get(0).get("id").toString())) {

				try {
					JSONObject json = new JSONObject();
					json.put("category", "destination");
					json.put("item", list.get(0).get("id"));
					json.put("device_id", preferences.getString("android_id",
							""));
					if (!Helpers.checkConnectionAndShowAlert(getActivity()))
						return;
					// The value stored under the id key is passed as the like identifier; the like
					// branch below stores "" there.
					String id = preferences.getString(list.get(0).get("id")
							.toString(), "");
					WSHelper.getUnLikeResults(ws, id, json);
					String mContent = list.get(0).get("id").toString();
					// Rebuild the destination key from the id: capitalised first letter after "_" plus the rest
					String destName = mContent.substring(
							mContent.indexOf("_") + 2, mContent.length());
					String firstLetter = mContent.substring(
							mContent.indexOf("_") + 1, mContent.indexOf("_") + 2)
							.toUpperCase();
					// For example, for id "d_lima", indexOf("_") is 1, the rest from index 3 is
					// "ima" and the letter at index 2 becomes "L", giving "Lima". Only the first
					// underscore counts.
					destName = firstLetter + destName;
					if (destName.contains("darussalam")) {
						destName = "Brunei Darussalam";
					}

					ArrayList<HashMap<String, String>> dests;
					dests = Application.DestinationChildren.get(destName);
					// The count is changed in place on the first child whose id matches, and the
					// cached value is parsed as an integer. A missing list or a non-numeric count
					// throws here and is printed by the catch.
					for (int j = 0; j < dests.size(); j++) {
						if (dests.get(j).get("id").equals(mContent)) {

							HashMap<String, String> h = dests.get(j);

							Application.DestinationChildren
									.get(destName)
									.get(j)
									.put("dest_thumbs_up",
											(Integer.parseInt(h.get("dest_thumbs_up").toString()) - 1) + "");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the catch, so the like is cleared locally even when the request or
				// the count update throws; only a failed connection check skips it.
				SharedPreferences.Editor editor = preferences.edit();
				editor.remove(list.get(0).get("id").toString());
				editor.commit();
				btn_like.setImageResource(R.drawable.btn_like_click);

			} else {

				// Recorded before the connection check, so the button shows the item as liked even
				// when no request is sent.
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(list.get(0).get("id").toString(), "");
				editor.commit();
				btn_like.setImageResource(R.drawable.btn_like_ontap);

				try {
					JSONObject json = new JSONObject();
					json.put("category", "destination");
					json.put("item", list.get(0).get("id"));
					json.put("device_id", preferences.getString("android_id",
							""));
					if (!Helpers.checkConnectionAndShowAlert(getActivity()))
						return;
					WSHelper.getLikeResults(ws, json);
					String mContent = list.get(0).get("id").toString();
					String destName = mContent.substring(
							mContent.indexOf("_") + 2, mContent.length());
					String firstLetter = mContent.substring(
							mContent.indexOf("_") + 1, mContent.indexOf("_") + 2)
							.toUpperCase();
					destName = firstLetter + destName;
					if (destName.contains("darussalam")) {
						destName = "Brunei Darussalam";
					}
					ArrayList<HashMap<String, String>> dests;
					dests = Application.DestinationChildren.get(destName);
					for (int j = 0; j < dests.size(); j++) {
						if (dests.get(j).get("id").equals(mContent)) {

							HashMap<String, String> h = dests.get(j);

							Application.DestinationChildren
									.get(destName)
									.get(j)
									.put("dest_thumbs_up",
											(Integer.parseInt(h.get(
													"dest_thumbs_up").toString()) + 1)
													+ "");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Swaps which side shows SGD: the unit labels trade places, currency is inverted or reset to
	 * the parsed rate, and the two amounts trade fields. Each setText passes through that field's
	 * watcher, which reformats the text with the new rate and mirrors it only as the focus flag
	 * allows.
	 */
	private class OnSwapClicked implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			String currentSg = "", currentTransferd = "";
			if (!transfered) {
				lbl_sg_short.setText(list.get(0).get("currency").toString());
				lbl_transferd_short.setText("SGD");
                // For example, a rate of 0.75 becomes about 1.333, so the left field, now in the
                // destination currency, converts into SGD.
                currency = 1/currency;
				currentSg = lbl_currency_sg.getText().toString();

				currentTransferd = lbl_currency_transfered.getText().toString();
				lbl_currency_transfered.setText(currentSg);
				lbl_currency_sg.setText(currentTransferd);

				transfered = true;
			} else {
				lbl_transferd_short.setText(list.get(0).get("currency")
						.toString());
				lbl_sg_short.setText("SGD");
                // The rate is read again from the row instead of being inverted back, so repeated
                // swaps don't build up rounding from repeated reciprocals.
                currency = Double.parseDouble(list.get(0)
                        .get("exchange_rate").toString());
				currentSg = lbl_currency_sg.getText().toString();
				currentTransferd = lbl_currency_transfered.getText().toString();

				lbl_currency_transfered.setText(currentSg);
				lbl_currency_sg.setText(currentTransferd);

				transfered = false;
			}

		}
	}

	private class OnShareClicked implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Dialog d = getDialog();
			// A transparent window background means only the dialog layout's own background
			// shows.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			d.show();

		}
	}

	/**
	 * Builds the photo list by taking each gallery id in img_dest, in order, and copying every
	 * entry of Application.gallery under mContent whose galleryid matches. The grid therefore
	 * follows the order of img_dest, and a repeated id gives repeated tiles. The parameter shadows
	 * the field of the same name. A JSONException skips only that id; other exceptions are not
	 * caught here.
	 */
	private void addGrid(ArrayList<HashMap<String, Object>> list, View rootView) {
		listofphotos = new ArrayList<HashMap<String, Object>>();

		JSONArray arry = (JSONArray) list.get(0).get("img_dest");
		for (int i = 0; i < arry.length(); i++) {
			try {
				String s = arry.get(i).toString();
				for (int j = 0; j < Application.gallery.get(mContent).size(); j++) {
					String img = Application.gallery.get(mContent).get(j).get("galleryid")
							.toString();
					if (img.equals(s)){
						String dest = Application.gallery.get(mContent).get(j).get("dest")
								.toString();
						String image = Application.gallery.get(mContent).get(j)
								.get("img_thumbnail").toString();
						String imgurl = Application.gallery.get(mContent).get(j).get("img")
								.toString();
						String item = Application.gallery.get(mContent).get(j).get("item")
								.toString();
						String url = Application.gallery.get(mContent).get(j).get("url")
								.toString();
						String city = Application.gallery.get(mContent).get(j).get("city")
								.toString();
						
						HashMap<String, Object> maps = new HashMap<String, Object>();
						// des is always empty for these tiles.
						maps.put("des", "");
						maps.put("dest", dest);
						maps.put("img_thumbnail", image);
						maps.put("img", imgurl);
						maps.put("url", url);
						maps.put("item", item);
						maps.put("city", city);
						listofphotos.add(maps);
						
					}
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		photogrid = (WrappedGridView) rootView
				.findViewById(R.id.grid_photos);
		adapter = new GridViewAdapter_About(getActivity(), listofphotos);
		photogrid.setAdapter(adapter);
		// Opens the gallery at the tapped position with the whole photo list and the screen width.
		// startActivityForResult is called on the activity, so the result for request code 1 is
		// delivered to the activity rather than to this fragment.
		photogrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent i = new Intent(getActivity(), GalleryActivity.class);
				i.putExtra("position", position);
				i.putExtra("width", getScreenWidth());
				i.putExtra("path", listofphotos);
				getActivity().startActivityForResult(i, 1);

			}
		});
	}

	/**
	 * Fills the four day labels starting from today. day is Calendar.DAY_OF_WEEK, where 1 is
	 * Sunday and 7 is Saturday, so a Friday (6) gives Fri, Sat, Sun, Mon. Values outside 1 to 7
	 * leave the labels unchanged.
	 */
	public void setDay(int day) {
		switch (day) {
		case 1:
			lbl_nextday_one.setText("Sun");
			lbl_nextday_two.setText("Mon");
			lbl_nextday_three.setText("Tue");
			lbl_nextday_four.setText("Wed");
			break;
		case 2:
			lbl_nextday_one.setText("Mon");
			lbl_nextday_two.setText("Tue");
			lbl_nextday_three.setText("Wed");
			lbl_nextday_four.setText("Thu");
			break;
		case 3:
			lbl_nextday_one.setText("Tue");
			lbl_nextday_two.setText("Wed");
			lbl_nextday_three.setText("Thu");
			lbl_nextday_four.setText("Fri");
			break;
		case 4:
			lbl_nextday_one.setText("Wed");
			lbl_nextday_two.setText("Thu");
			lbl_nextday_three.setText("Fri");
			lbl_nextday_four.setText("Sat");
			break;
		case 5:
			lbl_nextday_one.setText("Thu");
			lbl_nextday_two.setText("Fri");
			lbl_nextday_three.setText("Sat");
			lbl_nextday_four.setText("Sun");
			break;
		case 6:
			lbl_nextday_one.setText("Fri");
			lbl_nextday_two.setText("Sat");
			lbl_nextday_three.setText("Sun");
			lbl_nextday_four.setText("Mon");
			break;
		case 7:
			lbl_nextday_one.setText("Sat");
			lbl_nextday_two.setText("Sun");
			lbl_nextday_three.setText("Mon");
			lbl_nextday_four.setText("Tue");
			break;

		default:
			break;
		}

	}

	/**
	 * Each label shows the maximum, then the minimum, joined by a slash, for example "32/25" for a
	 * maximum of 32 and a minimum of 25. The values are shown as stored, with no unit added.
	 */
	private void setTemp(ArrayList<HashMap<String, Object>> list) {
		lbl_temperature_one.setText(list.get(0).get("weather_max_1").toString()
				+ "/" + list.get(0).get("weather_min_1").toString());
		lbl_temperature_two.setText(list.get(0).get("weather_max_2").toString()
				+ "/" + list.get(0).get("weather_min_2").toString());
		lbl_temperature_three.setText(list.get(0).get("weather_max_3")
				.toString()
				+ "/" + list.get(0).get("weather_min_3").toString());
		lbl_temperature_four.setText(list.get(0).get("weather_max_4").toString()
				+ "/" + list.get(0).get("weather_min_4").toString());
	}

	/**
	 * Builds the path weather/<icon>.png from each of the four weather_icon keys and passes it,
	 * with its view, to the image loader.
	 */
	private void setIcon(ArrayList<HashMap<String, Object>> list) {
		imageLoader.DisplayImage("weather/" +
                list.get(0).get("weather_icon_1").toString() + ".png",
				img_weathernext_one);
		imageLoader.DisplayImage("weather/" +
                list.get(0).get("weather_icon_2").toString() + ".png",
				img_weathernext_two);
		imageLoader.DisplayImage("weather/" +
                list.get(0).get("weather_icon_3").toString() + ".png",
				img_weathernext_three);
		imageLoader.DisplayImage("weather/" +
                list.get(0).get("weather_icon_4").toString() + ".png",
				img_weathernext_four);
	}

	/**
	 * Handles the response when the shared post is fetched by id after the Facebook dialog
	 * succeeds. The request callbacks run off the UI thread, so the analytics event and the toast
	 * are posted to it. The error callbacks only print.
	 */
	public class TestPostRequestListener implements AsyncFacebookRunner.RequestListener {

		@Override
		public void onComplete(String response, Object state) {
			// getString throws when the response has no id, so the event and the toast happen only
			// for a parsed response that carries one. Any Throwable is printed.
			try {
				// executed in a background thread
				Util.parseJson(response).getString("id");
				// getActivity() returns null once the fragment is detached; the call then throws,
				// and the outer catch prints it.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							Map<String, String> articleParams = new HashMap<String, String>();
							articleParams.put("id", list.get(0).get("id").toString());
							articleParams.put("type", "destination");
							articleParams.put("via", "facebook");

							FlurryAgent.logEvent("Item shared", articleParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(getActivity(), "Post Success",
								Toast.LENGTH_SHORT).show();

					}
				});

			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onIOException(IOException e, Object state) {
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the result of the stream.publish dialog. A post_id means the post went through, so
	 * the post is fetched with an async runner on the same Facebook object; without one, the
	 * posted runnable does nothing.
	 */
	public class TestUiServerListener implements Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);
				AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
						authenticatedFacebook);
				mAsyncRunner.request(postId, new TestPostRequestListener());

			} else {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});

			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(DialogError e) {
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			e.printStackTrace();

		}
	}

	/**
	 * These WSListener callbacks do nothing. The WSHelper calls in this class pass ws, the host
	 * activity, so their results are delivered there.
	 */
	@Override
	public void onGetPromotionReceived(String jsonResult) {

	}

	@Override
	public void onGetDestinationReceived(String jsonResult) {

	}

	@Override
	public void onGetFeaturedReceived(String jsonResult) {

	}

	@Override
	public void onWSError(String errorResult, String forPath) {

	}

	@Override
	public void onTripIdReceived(String jsonResult) {

	}

	@Override
	public void onSearchResultsReceived(String jsonResult) {

	}

	@Override
	public void onSaveFavReceived(String jsonResult) {

	}

	@Override
	public void onSaveLikeReceived(String jsonResult) {

	}

	@Override
	public void onClueFoundReceived(String jsonResult) {

	}

	/**
	 * Decodes the asset at path into img at full size, since an inSampleSize of 1 keeps every
	 * pixel. An IOException, such as a missing asset, shows the placeholder instead. The stream is
	 * closed in either case, and a failure to close is only printed.
	 */
	private void setImage(String path, ImageView img) {

		InputStream ims = null;
		try {

			ims = getActivity().getAssets().open(path);
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = 1;
			Bitmap bmp = BitmapFactory.decodeStream(ims, null, o2);
			img.setImageBitmap(bmp);
		} catch (IOException ex) {
			ex.printStackTrace();
			img.setImageResource(R.drawable.placeholder);
		} finally {
			if (ims != null)
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Builds the untitled share dialog, in which each button except cancel performs its share and
	 * then dismisses the dialog. The caller shows it.
	 */
	private Dialog getDialog() {
		final Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_share);

		Button lblFaceBook = (Button) d.findViewById(R.id.lblFaceBook);
		Button lblTwitter = (Button) d.findViewById(R.id.lblTwitter);
		Button lblEmail = (Button) d.findViewById(R.id.lblEmail);
		Button btnCancel = (Button) d.findViewById(R.id.btnCancel);

		lblFaceBook.setTypeface(book);
		lblTwitter.setTypeface(book);
		lblEmail.setTypeface(book);
		btnCancel.setTypeface(book);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		lblFaceBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postToWall();

				d.dismiss();
			}
		});
		lblTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shown with the same transparent window background as the share dialog.
				Dialog dia = getTwitterDialog();
				dia.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dia.show();
				d.dismiss();
			}
		});

		lblEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("id", list.get(0).get("id").toString());
					articleParams.put("type", "destination");
					articleParams.put("via", "email");

					FlurryAgent.logEvent("Item shared", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A plain-text send intent, so the chooser offers any app that handles
				// ACTION_SEND, not only email apps.
				Intent emailIntent2 = new Intent();
				emailIntent2.setAction(android.content.Intent.ACTION_SEND);

				emailIntent2.setType("text/plain");

				emailIntent2.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Check out " + list.get(0).get("cityName").toString());
				// Html.fromHtml turns the introduction and the link into styled text, so the <br>
				// tags become line breaks and the anchor becomes a link span.
				emailIntent2
						.putExtra(
								android.content.Intent.EXTRA_TEXT,
								Html.fromHtml(list.get(0).get("introduction")
										.toString()
										+ "<br>"
										+ "<a href=\""
										+ "https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp"
										+ "\">Weekend Escapade</a>"
										+ "<br>"
										+ "https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp"));

                // Copy the destination image from the assets so it can be attached
                File f = new File(Environment.getExternalStorageDirectory(),
                        list.get(0).get("cityName").toString() + ".jpg");
                // The file is named after the city and written only if it doesn't exist yet, so an
                // earlier copy is reused as it is. The asset is read with one read call into a
                // buffer sized by available(), and any failure is rethrown unchecked, which ends
                // this click.
                if (!f.exists()) {
                    try {
                        InputStream is = getActivity().getAssets().open(
                                list.get(0).get("img_big").toString());
                        int size = is.available();
                        byte[] buffer = new byte[size];
                        is.read(buffer);
                        is.close();
                        FileOutputStream fos = new FileOutputStream(f);
                        fos.write(buffer);
                        fos.close();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                // Attached as a file URI on external storage, which the receiving app opens
                // itself.
                emailIntent2.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

				Log.v(getClass().getSimpleName(), "sPhotoUri="
						+ Uri.fromFile(f));

				startActivity(Intent.createChooser(emailIntent2,
						"Send email"));

				d.dismiss();
			}
		});

		return d;
	}

	/**
	 * Builds the tweet dialog: the destination image, a status prefilled with the city name whose
	 * length drives lblCounter, and a post button that sends the text and the image only when the
	 * text is non-empty.
	 */
	private Dialog getTwitterDialog() {
		final Dialog d = new Dialog(getActivity());
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_twitter);
		ImageView imgTwitter = (ImageView) d.findViewById(R.id.imgTwitter);
		TextView lblTwitterTitle = (TextView) d
				.findViewById(R.id.lblTwitterTitle);
		TextView lblLocation = (TextView) d.findViewById(R.id.lblLocation);
		TextView lblNone = (TextView) d.findViewById(R.id.lblNone);

        // Assigned before the watcher is attached below, because the watcher writes this field and
        // the prefilled status set below already triggers it.
        lblCounter = (TextView) d.findViewById(R.id.lblCounter);

        lblCounter.setTypeface(light);


		lblLocation.setTypeface(book);
		lblNone.setTypeface(book);

		Button btnPost = (Button) d.findViewById(R.id.btnPost);
		Button btnCancel = (Button) d.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(book);
		lblTwitterTitle.setTypeface(roman);
		btnPost.setTypeface(book);

		setImage(list.get(0).get("img_big").toString(), imgTwitter);

		final EditText txtStatus = (EditText) d.findViewById(R.id.txtStatus);
		txtStatus.addTextChangedListener(mTextEditorWatcher);
		txtStatus.setText("Check out " + list.get(0).get("cityName").toString());
		txtStatus.setTypeface(book);

		btnPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txtStatus.getText().toString().length() > 0) {

					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("id", list.get(0).get("id").toString());
						articleParams.put("type", "destination");
						articleParams.put("via", "twitter");

						FlurryAgent.logEvent("Item shared", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Twitt_Sharing twitt = new Twitt_Sharing(getActivity(),
							consumer_key, secret_key);

					String string_msg = txtStatus.getText().toString();
                    // Follows the same write-once rule as the email share, but into the app's
                    // cache directory, so this copy is separate from the one on external storage.
                    File f = new File(getActivity().getCacheDir(),
                            list.get(0).get("cityName").toString() + ".jpg");
                    if (!f.exists()) {
                        try {
                            InputStream is = getActivity().getAssets().open(
                                    list.get(0).get("img_big").toString());
                            int size = is.available();
                            byte[] buffer = new byte[size];
                            is.read(buffer);
                            is.close();
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(buffer);
                            fos.close();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }

                    // The store link is appended after the status, so the posted text is longer
                    // than the count shown in the dialog.
                    twitt.shareToTwitter(string_msg
                            + " https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp", f);

					d.dismiss();

				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		return d;
	}

    /**
     * Counter label of the most recently built Twitter dialog; each new dialog replaces it.
     */
    private TextView lblCounter;

	/**
	 * Opens the Facebook stream.publish dialog with the city name, the store link, the
	 * introduction and a picture URL made from the cdn_server_prefix resource, "/public/img/" and
	 * the row's img. The outcome arrives in TestUiServerListener.
	 */
	public void postToWall() {
		Bundle parameters = new Bundle();
		parameters.putString("name", list.get(0).get("cityName").toString());
		parameters.putString("link",
				"https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp");
		parameters.putString("description",
				list.get(0).get("introduction").toString());

		String url = getResources().getString(R.string.cdn_server_prefix)
				+ "/public/img/" + list.get(0).get("img").toString();
		Log.d("url", url);
		parameters.putString("picture", url);

		// Pop up a dialog to get the user's intent and post.
		authenticatedFacebook.dialog(getActivity(), "stream.publish",
				parameters, new TestUiServerListener());

	}

	/**
	 * Returns the default display's width in pixels. Display.getSize exists only from API level
	 * 13, so older devices throw NoSuchMethodError here and fall back to the older getWidth and
	 * getHeight.
	 */
	@SuppressLint("NewApi")
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);

		final Display display = wm.getDefaultDisplay();
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) { // Older device
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point.x;
	}
}
