/*
 * Shows eight TopTenFragment pages in a ViewPager under a tab strip, with a slide effect while
 * swiping and a one-time delayed refresh the first time each tab is selected. The eight fragments
 * are built once in addFragments and kept in fields. The adapter returns those same instances by
 * position. The page-change listener reaches into them directly, both to shift their layouts and
 * to call refresh. refreshedTabs and the toNShowed flags are shared between the listener and
 * onResume, which calls refresh2 on every page whose first refresh has already run. addFragments
 * must run before addWidgets sets the adapter, because getItem reads the fields it fills.
 */
package com.galterio.cagescapade.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.fragment.TopTenFragment;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.TabPageIndicator;

import image.handler.ImageLoaderLocal;

import java.util.HashMap;

public class TopTenActivity extends Activity {

	private ViewPager mPager;
	private ImageLoaderLocal imageLoader;
	private FragmentAdapter mAdapter;
	/**
	 * Keys are the selected position as a string, "1" to "7", and the value is that same position;
	 * only whether a key is present is ever checked. Position 0 is never stored.
	 */
	private HashMap<String, Integer> refreshedTabs;
	/**
	 * The field suffix matches the pager position: top is page 0 and top7 is page 7. The scroll
	 * handler and onDestroy dereference these directly, so all eight must be non-null once
	 * addFragments has run.
	 */
	private TopTenFragment top, top1, top2, top3, top4, top5, top6, top7;
	/**
	 * Each flag turns true only inside the delayed refresh for its page, so onResume skips pages
	 * whose refresh is still pending. to0Showed instead turns true at the end of the first
	 * onResume.
	 */
	private boolean to1Showed = false;
	private boolean to0Showed = false;
	private boolean to2Showed = false;
	private boolean to3Showed = false;
	private boolean to4Showed = false;
	private boolean to5Showed = false;
	private boolean to6Showed = false;
	private boolean to7Showed = false;
	/**
	 * Half the screen width in pixels, set in addWidgets; a 1080 px screen gives 540. It is the
	 * starting scroll offset of the incoming page in onPageScrolled.
	 */
	private int Width = 0;

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; it always goes through showQuitAlert.
		showQuitAlert();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The pages are the fragments made in addFragments, so the fragment manager is not handed
		// the saved state: fragments it restored would stand in the pager instead of those fields.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topten);

		// With no attractions loaded, restore is called, result 12 is set, a new instance of this
		// activity is started with CLEAR_TOP, and this one is finished. finish does not return
		// early, so the rest of onCreate still runs in this instance.
		if (Application.Attractions.size() == 0) {
			restore();
			setResult(12);
			Intent i = new Intent(this, TopTenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, 1);
			finish();
		}

		// Must come before addWidgets, since the adapter hands these fields to the pager. The
		// bundle is not read inside.
		addFragments(savedInstanceState);

		// A fresh map on every create, so each tab's first-selection refresh runs again in a new
		// instance.
		refreshedTabs = new HashMap<String, Integer>();
		addLeftMenu();
		SetClue();

		addWidgets();

		try {
			FlurryAgent.logEvent("TOP 10");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each page comes from newInstance with its position, 0 to 7. The object made by new is only
	 * used to call newInstance, and its result replaces it.
	 */
	private void addFragments(Bundle savedInstanceState) {
		top = new TopTenFragment();
		top = top.newInstance(0);
		top1 = new TopTenFragment();
		top1 = top1.newInstance(1);

		top2 = new TopTenFragment();
		top2 = top2.newInstance(2);

		top3 = new TopTenFragment();
		top3 = top3.newInstance(3);

		top4 = new TopTenFragment();
		top4 = top4.newInstance(4);

		top5 = new TopTenFragment();
		top5 = top5.newInstance(5);

		top6 = new TopTenFragment();
		top6 = top6.newInstance(6);

		top7 = new TopTenFragment();
		top7 = top7.newInstance(7);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	/**
	 * Calls to setTitle are swallowed, so the window title never changes; the visible heading is
	 * the label set in addWidgets.
	 */
	public void setTitle(CharSequence title) {

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has completed, so the left menu set up by addLeftMenu already
		// exists.
		getLeftMenu().syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getLeftMenu().onConfigurationChanged(newConfig);
	}

	private void addWidgets() {

		// The loader is referenced again only in onDestroy, to clear its cache.
		imageLoader = new ImageLoaderLocal(this, 1);
		Width = getScreenWidth() / 2;
		mAdapter = new FragmentAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		// The limit of 10 exceeds the 8 pages, so the pager never destroys an off-screen page's
		// view, and every page's layout stays reachable from the scroll handler.
		mPager.setOffscreenPageLimit(10);

		mPager.setAdapter(mAdapter);

		mPager.requestDisallowInterceptTouchEvent(true);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		// setViewPager makes the indicator the pager's own listener, so this listener is given to
		// the indicator, which forwards pager events to it.
		indicator.setOnPageChangeListener(new ViewOnPageChangeListener());

		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		View myLayout = findViewById(R.id.incTopbar);

		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("TOP PICKS");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// relative_left is the drawer view opened by the top-bar menu icon.
				getDrawerLayout().openDrawer(relative_left);
			}
		});

	}

	/**
	 * The count is fixed at CONTENT.length, 8, so positions run 0 to 7. FragmentPagerAdapter asks
	 * getItem only when the manager holds no fragment for a position yet.
	 */
	private class FragmentAdapter extends FragmentPagerAdapter {

		private final String[] CONTENT = new String[]{"Featured Destinations",
				"Featured Attractions", "Shopping Destinations",
				"Foodie Destinations", "Romantic Getaways Destinations",
				"Adventure Destinations", "Culture Destinations", "Kid-friendly Destinations"};

		@Override
		public Fragment getItem(int position) {

			Fragment fragment;

			if (position == 0)
				fragment = top;
			else if (position == 1)
				fragment = top1;
			else if (position == 2)
				fragment = top2;
			else if (position == 3)
				fragment = top3;
			else if (position == 4)
				fragment = top4;
			else if (position == 5)
				fragment = top5;
			else if (position == 6)
				fragment = top6;
			else if (position == 7)
				fragment = top7;
			else {
				top = new TopTenFragment();
				top = top.newInstance(0);
				fragment = top;
			}

			return fragment;
		}

		private int mCount = CONTENT.length;

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mCount;
		}

		public CharSequence getPageTitle(int position) {
			// The modulo keeps any non-negative position inside the array; for example, 9 % 8 = 1
			// gives "Featured Attractions".
			return CONTENT[position % CONTENT.length];
		}
	}

	private class ViewOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {


		}

		// Parallax: shifts the current and the next page's layout at half the scroll distance
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The division is between ints before the float conversion, so odd pixel counts round
			// down: 301 gives 150.0. With Width 540 and a 300 px offset, mf is 150, so the current
			// page scrolls to -150 and the next page to 390. The next page's scroll reaches 0 when
			// the offset hits a full 1080 px.
			float mf = (positionOffsetPixels / 2);
			try {
				// position is the leftmost visible page. Page 7 has no page after it, so only its
				// own layout moves.
				if (position == 0) {
					top.getRelativeLayout().scrollTo((int) -mf, 0);
					top1.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 1) {
					top1.getRelativeLayout().scrollTo((int) -mf, 0);
					top2.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 2) {
					top2.getRelativeLayout().scrollTo((int) -mf, 0);
					top3.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 3) {
					top3.getRelativeLayout().scrollTo((int) -mf, 0);
					top4.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 4) {
					top4.getRelativeLayout().scrollTo((int) -mf, 0);
					top5.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 5) {
					top5.getRelativeLayout().scrollTo((int) -mf, 0);
					top6.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 6) {
					top6.getRelativeLayout().scrollTo((int) -mf, 0);
					top7.getRelativeLayout().scrollTo(
							(int) (Width - mf), 0);
				} else if (position == 7) {
					top7.getRelativeLayout().scrollTo((int) -mf, 0);
				}
			} catch (Exception e) {
				// Any exception while shifting layouts restarts this activity with CLEAR_TOP and
				// finishes the current instance.
				Intent i = new Intent(getApplicationContext(), TopTenActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 1);
				finish();
				e.printStackTrace();
			}

		}

		@Override
		public void onPageSelected(int position) {

			// Position 0 has no branch here; page 0 is handled only through to0Showed in onResume.
			if (position == 1) {

				if (!refreshedTabs.containsKey("1")) {

					// The refresh runs 500 ms later on the pager's message queue. The key is
					// stored right after posting, so reselecting the tab before the delay ends
					// does not post a second refresh.
					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top1.refresh();
							// The flag is set only after refresh has returned, so an exception
							// thrown by refresh leaves it false.
							to1Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("1", position);
			} else if (position == 2) {

				if (!refreshedTabs.containsKey("2")) {

					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top2.refresh();
							to2Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("2", position);
			} else if (position == 3) {

				if (!refreshedTabs.containsKey("3")) {

					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top3.refresh();
							to3Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("3", position);
			} else if (position == 4) {

				if (!refreshedTabs.containsKey("4")) {

					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top4.refresh();
							to4Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("4", position);
			} else if (position == 5) {

				if (!refreshedTabs.containsKey("5")) {

					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top5.refresh();
							to5Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("5", position);
			} else if (position == 6) {

				if (!refreshedTabs.containsKey("6")) {

					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top6.refresh();
							to6Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("6", position);
			} else if (position == 7) {

				if (!refreshedTabs.containsKey("7")) {

					mPager.postDelayed(new Runnable() {

						@Override
						public void run() {
							top7.refresh();
							to7Showed = true;
						}
					}, 500);
				}

				refreshedTabs.put("7", position);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tears down the image cache and every page's content, then asks the VM for a collection.
		imageLoader.clearCache();

		top.clear();
		top1.clear();
		top2.clear();
		top3.clear();
		top4.clear();
		top5.clear();
		top6.clear();
		top7.clear();
		System.gc();
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public int getScreenWidth() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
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

	@Override
	protected void onResume() {
		// Application.found is set by WebActivityForInfo when the contest form reports a
		// submission. On return here, imgFound is switched to the thank-you image and
		// imgFoundWhite is hidden.
		if (d != null && Application.found) {
			Log.d("dialogloaded", "dialogloaded");
			((ImageView) d.findViewById(R.id.imgFound))
					.setImageResource(R.drawable.clue_thankyou);
			((ImageView) d.findViewById(R.id.imgFoundWhite)).setVisibility(View.GONE);
			ImageView imgFound = (ImageView) d.findViewById(R.id.imgFound);
			// The empty listener makes taps on imgFound do nothing.
			imgFound.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});

		}

		// One try covers all eight calls, so the first exception skips the remaining pages'
		// refresh2 for this resume.
		try {
			if (to1Showed) {
				top1.refresh2();
			}

			if (to0Showed) {
				top.refresh2();
			}

			if (to2Showed) {
				top2.refresh2();
			}

			if (to3Showed) {
				top3.refresh2();
			}

			if (to4Showed) {
				top4.refresh2();
			}

			if (to5Showed) {
				top5.refresh2();
			}

			if (to6Showed) {
				top6.refresh2();
			}

			if (to7Showed) {
				top7.refresh2();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set only after the checks, so page 0 gets refresh2 from the second onResume onward,
		// never on the first.
		to0Showed = true;
		super.onResume();
	}

}
