/*
 * onCreateView shows a background picture, schedules a horizontal scroll of it, and joins
 * Application.EventActivity's month buckets, keyed "01" to "12", into one list for
 * UpcomingListAdapter. The host activity must be a helpers.Activity, since the adapter gets it by
 * cast. getRelativeLayout exposes the scrolled background to other code.
 */
package com.galterio.cagescapade.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.adapter.UpcomingListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Home page of the upcoming events: the month buckets of Application.EventActivity from the current
 * month on, round the year.
 */
public final class UpcomingEventFragment extends Fragment {
	private RelativeLayout backscroll;
	private ArrayList<HashMap<String, Object>> menuItems;

	/**
	 * Both arguments are ignored; the result is a plain new fragment.
	 */
	public UpcomingEventFragment newInstance(String content, int typeId) {
		return new UpcomingEventFragment();
	}

	public RelativeLayout getRelativeLayout() {
		return backscroll;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, while onCreateView still rebuilds the view
		// and the list each time.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_upcoming_event, container, false);

		backscroll = (RelativeLayout) rootView.findViewById(R.id.upcoming_backscroll);
		ImageView imgBack = (ImageView) rootView.findViewById(R.id.imgBack);
		new ImageLoaderLocal(getActivity(), 1).DisplayImage("keywords/g_upcoming.jpg", imgBack);

		TextView lblUpComing = (TextView) rootView.findViewById(R.id.lblUpComing);
		lblUpComing.setTypeface(MuseoSans.getBookTypeface());

		// Called only after backscroll is found, because the posted task scrolls it.
		autoSmoothScroll();

		menuItems = new ArrayList<HashMap<String, Object>>();
		// Calendar.MONTH counts from 0 for January.
		int month = Calendar.getInstance().get(Calendar.MONTH);
		for (int i = 0; i < 12; i++) {
			// Example: in October MONTH is 9, so i = 0 gives key "10" and i = 3 gives 12 % 12 + 1
			// = 1, key "01"; the list runs October through September.
			ArrayList<HashMap<String, Object>> events = Application.EventActivity.get(String.format(Locale.US, "%02d", (month + i) % 12 + 1));
			// Months without a bucket are skipped.
			if (events != null) {
				menuItems.addAll(events);
			}
		}
		ListView lstUpcoming = (ListView) rootView.findViewById(R.id.lstUpcoming);
		lstUpcoming.setAdapter(new UpcomingListAdapter((Activity) getActivity(), menuItems));

		return rootView;
	}

	/**
	 * This page comes in from the right, so it starts scrolled by half the screen width.
	 */
	public void autoSmoothScroll() {
		// The scroll runs 50 ms after this call on the view's thread, not straight away.
		backscroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				backscroll.scrollTo(getScreenWidth() / 2, 0);
			}
		}, 50);
	}

	/**
	 * Needs an attached activity; the width comes from Display.getSize.
	 */
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.x;
	}
}
