/*
 * Hosts the main screen, a ViewPager with four content fragments and a fifth contest page placed
 * first whenever Application.Contest is non-empty. It adds a circle page indicator, a top bar that
 * opens the side drawer and a parallax effect while swiping. onCreate restores the shared data if
 * needed and chooses the page list. It then reuses saved fragments or creates new ones before
 * addWidgets builds the adapter, so the fragments exist before the pager asks for them. isMain is
 * set true in onStart and onResume and false in onStop, and the Flurry session opens and closes in
 * onStart and onStop.
 */
package com.galterio.cagescapade.activities;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.galterio.cagescapade.fragment.ContestFragment;
import com.galterio.cagescapade.fragment.HomePageFragment;
import com.galterio.cagescapade.fragment.MustVisitFragment;
import com.galterio.cagescapade.fragment.PromotionFragment;
import com.galterio.cagescapade.fragment.UpcomingEventFragment;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.CDNHelper;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class MainActivity extends Activity {
	
	
	/*
	 * our scrollview
	 */
    private ViewPager mPager;
    private PageIndicator mIndicator;
    
    /*
	 * Our content used to determine number of pages
	 */
    public boolean isMain = true;
    /**
     * Only the length of this array and its entries at indexes 1 to 4 are used. The length becomes
     * the page count, and the entries go to the fragments' newInstance calls. onCreate swaps in a
     * five-entry array when a contest exists.
     */
    private String[] CONTENT = new String[] { "This", "Is", "A", "Test" };
    
    private CDNHelper cdnHelper;
    
    @Override
    public void onBackPressed() {
    	showQuitAlert();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// The web-service cache is cleared when more than 100 ms have passed since
    	// lastInteraction.
    	if(System.currentTimeMillis() - lastInteraction > 100) {
        	WSHelper.clearCache();
        }
    	//sending an event to our flurry data collection system
    	FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    	
    	isMain = true;
    	
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	//sending an event to our flurry data collection system
    	FlurryAgent.onEndSession(this);
    	
    	// Sets background only when isApplicationBroughtToBackground reports true; isMain is
    	// cleared either way.
    	if (isApplicationBroughtToBackground(this)) {
    		background = true;
    	}
    	isMain = false;
    }

	//Initilize our fragments
    private FragmentAdapter mAdapter;
    private HomePageFragment home;
    private PromotionFragment pro;
    private MustVisitFragment must;
    private UpcomingEventFragment upcoming;
    private ContestFragment contest;
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
       // Each fragment is stored under its class name, so onCreate can fetch the same instances
       // back with getFragment instead of building new ones. putFragment needs each fragment to be
       // in the fragment manager already.
       getSupportFragmentManager().putFragment(outState, HomePageFragment.class.getName(), home);
       getSupportFragmentManager().putFragment(outState, PromotionFragment.class.getName(), pro);
       getSupportFragmentManager().putFragment(outState, MustVisitFragment.class.getName(), must);
       getSupportFragmentManager().putFragment(outState, UpcomingEventFragment.class.getName(), upcoming);
       // The contest page is created only when contests were loaded, so it is saved only when it
       // exists.
       if(contest != null)
       getSupportFragmentManager().putFragment(outState, ContestFragment.class.getName(), contest);
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Shared data is restored before setContentView and before Application.Contest and
        // Application.featured are read below.
        if(Application.Attractions.size() == 0) {
        	restore();
        	Log.d("Restored", "Yes");
        }
        this.setContentView(R.layout.activity_main);
        // The page list must be settled here, before addWidgets, because the adapter reads
        // CONTENT.length once when it is built. That gives 5 pages with a contest and 4 without.
        if(Application.Contest.size() > 0)
        CONTENT = new String[] { "This", "Is", "A", "Test", "Contest" };
        if (savedInstanceState != null) {
        	home = (HomePageFragment) getSupportFragmentManager().getFragment(savedInstanceState, HomePageFragment.class.getName());
        	pro = (PromotionFragment) getSupportFragmentManager().getFragment(savedInstanceState, PromotionFragment.class.getName());
        	must = (MustVisitFragment) getSupportFragmentManager().getFragment(savedInstanceState, MustVisitFragment.class.getName());
        	upcoming = (UpcomingEventFragment) getSupportFragmentManager().getFragment(savedInstanceState, UpcomingEventFragment.class.getName());
            if(Application.Contest.size() > 0)
            contest = (ContestFragment) getSupportFragmentManager().getFragment(savedInstanceState, ContestFragment.class.getName());
         } else {
        	//Initilize our fragments
                home = new HomePageFragment();
                // The home page is keyed by the id of the first featured entry, so
                // Application.featured must hold at least one item.
                home = home.newInstance(Application.featured.get(0).get("id"),0);
                pro = new PromotionFragment();
                // The modulo keeps each index inside CONTENT. With 4 or 5 entries, indexes 1 to 3
                // stay unchanged.
                pro = pro.newInstance(CONTENT[1 % CONTENT.length],1);
                must = new MustVisitFragment();
                must = must.newInstance(CONTENT[2 % CONTENT.length],2);
                upcoming = new UpcomingEventFragment();
                upcoming = upcoming.newInstance(CONTENT[3 % CONTENT.length],3);
                if(Application.Contest.size() > 0) {
                	contest = new ContestFragment();
                	contest = contest.newInstance(CONTENT[4 % CONTENT.length]);
                }
        }
        
        //Initilize our left menu
        addLeftMenu();
        
        //Call for clue
        SetClue();
        
        //Initilize our widget
        addWidgets();

    }
	
	@Override
    protected void onResume() {
		
		try {
			// When the dialog d exists and Application.found is true, three things change. The
			// clue image becomes the thank-you image, the white image is hidden, and the click
			// listener is replaced with one that does nothing.
			if(d != null)
			if(Application.found == true){
				Log.d("dialogloaded", "dialogloaded");
				ImageView imgFound = (ImageView)d.findViewById(R.id.imgFound);
				imgFound.setImageResource(R.drawable.clue_thankyou);
				ImageView imgFoundWhite = (ImageView)d.findViewById(R.id.imgFoundWhite);
				imgFoundWhite.setVisibility(View.GONE);
				imgFound = (ImageView)d.findViewById(R.id.imgFound);
				imgFound.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}
			
			// Runs on every resume. Any exception here, such as a missing view or a null home
			// fragment, is printed and does not stop super.onResume below.
			home.refresh();
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		super.onResume();
        isMain = true;
    }
	
	
	public void refreshHome() {
	}

    @Override
    public void setTitle(CharSequence title) {
    }
    
    //our Pager Adapter
    public class FragmentAdapter extends FragmentPagerAdapter{
    	
    	 /**
    	  * Read when addWidgets builds the adapter, after onCreate has settled CONTENT, so the
    	  * count stays fixed for as long as this adapter exists.
    	  */
    	 private int mCount = CONTENT.length;
	     public FragmentAdapter(FragmentManager fm) {
		       super(fm);
		 }
		 
		 @Override
		 public Fragment getItem(int position) {
			// With a contest the pages run contest, home, pro, must, upcoming. Without one they
			// run home, pro, must, upcoming. Any position past these falls back to upcoming.
			return Application.Contest.size()>0?
					
			(position==0? contest:
			position==1? home:
			position==2? pro:
			position==3? must:
			upcoming):
			 
			 position==0? home:
			 position==1? pro:
			 position==2? must:
			 position==3? upcoming:
			 upcoming;
					
		 }
		
		@Override
		public int getCount() {
			
			return mCount;
		}	
    }
    
    //call after initilize our widget
    private void addWidgets() {
    	
    	RelativeLayout relative = (RelativeLayout)findViewById(R.id.relative);
    	
    	relative.setDrawingCacheEnabled(false);

    	mAdapter = new FragmentAdapter(getSupportFragmentManager());
    	
    	//Setup our Pagers
    	mPager = (ViewPager)findViewById(R.id.pager);
    	//keep the neighbouring pages loaded while scrolling
    	mPager.setOffscreenPageLimit(4);
    	// A limit of 4 keeps every other page attached while any page is shown, including the
    	// fifth when a contest exists. The parallax listener needs this because it scrolls the
    	// layouts of pages that are not the visible one.
    	mPager.setAdapter(mAdapter);
    	mPager.requestDisallowInterceptTouchEvent(false);
        
        //Our Indicators
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // The indicator sets itself as the pager's page change listener. For that reason the
        // parallax listener is registered on the indicator, which passes the events on to it.
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewOnPageChangeListener());
        
        // Sizes are scaled by screen density. At density 2.0 the dot radius is 4.5 × 2 = 9 pixels,
        // and the stroke width is 0 at any density.
        float density = getResources().getDisplayMetrics().density;

        ((CirclePageIndicator)mIndicator).setRadius((float) (4.5 * density));
        ((CirclePageIndicator)mIndicator).setPageColor(0x88888888);
        ((CirclePageIndicator)mIndicator).setStrokeColor(0x88888888);
        ((CirclePageIndicator)mIndicator).setStrokeWidth(0 * density);
        
        RelativeLayout relative_left = (RelativeLayout)findViewById(R.id.relative_left);
        
        //custom our widget
        View myLayout = findViewById(R.id.incTopbar);
        ImageView menu = (ImageView)myLayout.findViewById(R.id.imgMenu);
        TextView lblview_Topbar_lable = (TextView)myLayout.findViewById(R.id.lblview_Topbar_lable);
        lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
        menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getDrawerLayout supplies the drawer, and relative_left is the panel it slides
				// open.
				getDrawerLayout().openDrawer(relative_left);
			}
		});

    }
    
    //SCroll page listener
    private class ViewOnPageChangeListener  implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@SuppressLint("NewApi")
		@Override
		public void onPageScrolled(int position, float percentage, int scrollx) {
			//parallax: the page being left and the page coming in scroll at half speed
			float moveFactor = scrollx/2;
			// Half the screen width. On a 1080-pixel screen Width is 540, so the incoming page
			// starts at 540 and sits at 390 when moveFactor is 150. After a full 1080-pixel swipe
			// it reaches 0, while the outgoing page drifts to -540.
			int Width = getScreenWidth()/2;
	    		
	    	try {
	    		
	    		// Positions follow the order in getItem, so with a contest each page and its
	    		// right-hand neighbour sit one index later than without one.
	    		if(Application.Contest.size() > 0) {
	    		if(position == 0) {
	    			//Contest <<| Customise |>> Home
	    			contest.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			home.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		} else 
	    		if(position == 1) {
	    			//Home <<| Customise |>> Pro
	    			home.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			pro.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		} else {
	    		if(position == 2) {
	    			//Pro-<<| Customise |>>-Must
	    			pro.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			must.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		} else {
	    		if(position == 3) {
	    			//Must -<<| Customise |>>- Upcoming
	    			must.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			upcoming.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		 } else {if(position == 4) {
	 	    			// -<<| Customise |>>-Upcoming
	 	    			
	 	    			upcoming.getRelativeLayout().scrollTo((int) -moveFactor, 0);
		    		  }
	    		  }
	    		}
	    	 }
	    		} else
	    		if(position == 0) {
	    			//Home <<| Customise |>> Pro
	    			home.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			pro.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		} else
	    		if(position == 1) {
	    			//Pro-<<| Customise |>>-Must
	    			pro.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			must.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		} else
	    		if(position == 2) {
	    			//Must -<<| Customise |>>- Upcoming
	    			must.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    			upcoming.getRelativeLayout().scrollTo((int) ((Width) - moveFactor), 0);
	    		} else
	    		if(position == 3) {
	    			// -<<| Customise |>>-Upcoming
	    			upcoming.getRelativeLayout().scrollTo((int) -moveFactor, 0);
	    		}
	    	}catch(Exception e) {
	    		e.printStackTrace();
	    	}
		}

		@Override
		public void onPageSelected(int position) {
		}
    
    }
    //Canculate our screen width
    @SuppressLint("NewApi")
	public int getScreenWidth() {
    	// display.getSize arrived in API level 13. On older devices it throws NoSuchMethodError,
    	// and the older getWidth and getHeight calls are used instead. Only the width is returned.
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	Point point = new Point();
        try {
        	display.getSize(point);
        } catch (NoSuchMethodError e){
        	point.x = display.getWidth();
        	point.y = display.getHeight();
        }
        return point.x;
    }
    
    //Releasing our memory
    @Override
    public void onPause() {
    	super.onPause();
    	
    	//Call for gc
    	System.gc();
    	
    }
}
