/*
 * Shows the "must visit" list by pairing each entry of Application.MustVisit with its matching
 * entry in Application.DestinationChildren and handing the combined rows to a
 * MustVisitListAdapter. onCreateView inflates the layout and calls addWidgets, which sets up the
 * header image, label fonts and background scroll, then builds menuItems. A row tap reads that
 * same menuItems list by position, so list order and click lookup stay in step. The tap logs an
 * analytics event and opens LocationDetailActivity with the row's id, its city code and fixed
 * default search values.
 */
package com.galterio.cagescapade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.adapter.MustVisitListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MustVisitFragment extends Fragment {
    private final String KEY_CONTENT = "";
    private String mContent = "";
    private TextView lblMustVisit;
    private TextView lblPromos;
    private TextView lblUpComing;
    private ListView lstMustVisit;
    /**
     * Rows handed to the adapter; each mixes keys from a must-visit entry with keys from its
     * matched destination child, and the click handler indexes it by list position.
     */
    private ArrayList<HashMap<String, Object>> menuItems;
    private MustVisitListAdapter adapter;
    private ImageView imgBack;
    private ImageLoaderLocal imageLoader;
    private RelativeLayout backscroll;
    /**
     * Holds the destination-child map of the most recent match in the build loop.
     */
    private HashMap<String, String> mapn;

    public MustVisitFragment()
    {

    }

    /**
     * Builds a separate fragment rather than configuring this one; content is not stored anywhere,
     * and only TypeId goes into the arguments under "typeId".
     */
    public MustVisitFragment newInstance(String content, int TypeId) {
        MustVisitFragment fragment = new MustVisitFragment();
        Bundle args = new Bundle();
        args.putInt("typeId",TypeId);
        fragment.setArguments(args);
        return fragment;
    }

    public RelativeLayout getRelativeLayout(){
        return backscroll;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("typeId");
        // The fragment instance is kept across configuration changes, but onCreateView still runs
        // again and rebuilds menuItems from the shared Application lists.
        setRetainInstance(true);

        // mContent is restored only when the saved state holds the key written by
        // onSaveInstanceState.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mustvisit,
                container, false);
        addWidgets(rootView);
        try {
            // A failure while logging is caught so that the view is still returned.
            FlurryAgent.logEvent("HOME - MUST VISIT");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mContent holds the id of the last must-visit entry read in addWidgets, so that is the
        // value saved here.
        outState.putString(KEY_CONTENT, mContent);
    }


    public void autoSmoothScroll(){

        // The 50 ms delay lets the view be laid out before it scrolls; on a 1080-pixel-wide screen
        // it jumps to x = 540.
        backscroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                backscroll.scrollTo(getScreenWidth() / 2, 0);
            }
        }, 50);
    }

    private void addWidgets(View rootView) {
        // Any exception here ends the build early and leaves the list without an adapter; only a
        // stack trace is printed. An entry whose destination is missing from DestinationChildren
        // is skipped.
        try{
            backscroll = (RelativeLayout)rootView.findViewById(R.id.must_backscroll);
            imgBack = (ImageView)rootView.findViewById(R.id.imgBack);
            imageLoader= new ImageLoaderLocal(getActivity(), 1);
            imageLoader.DisplayImage("keywords/g_mustvisit.png", imgBack);

            lblMustVisit = (TextView)rootView.findViewById(R.id.lblMustVisit);
            lblPromos = (TextView)rootView.findViewById(R.id.lblPromos);
            lblUpComing = (TextView)rootView.findViewById(R.id.lblUpComing);

            lblMustVisit.setTypeface(MuseoSans.getBookTypeface());
            lblPromos.setTypeface(MuseoSans.getBookTypeface());
            lblUpComing.setTypeface(MuseoSans.getBookTypeface());

            lstMustVisit = (ListView)rootView .findViewById(R.id.lstMustVisit);

            // Queues the delayed scroll; backscroll has to be found first because the queued task
            // uses it.
            autoSmoothScroll();

            menuItems = new ArrayList<HashMap<String, Object>>();

            for (int j=0; j < Application.MustVisit .size(); j++){
                // mContent is overwritten on each pass, so after the loop it holds the last
                // entry's id.
                mContent = Application.MustVisit.get(j).get("id").toString();
                // The destination name is derived from the id: the part after "_", capitalised
                String rest = mContent.substring(mContent.indexOf("_")+2, mContent.length());
                // For example "ab_japan" gives rest "apan" and destination "J", so the key is "Japan".
                // Without "_", indexOf is -1 and the whole id is capitalised; a trailing "_" makes
                // substring throw.
                String destination = mContent.substring(mContent.indexOf("_")+1, mContent.indexOf("_")+2);
                destination= destination.toUpperCase();
                destination+=rest;
                // Any name that contains "darussalam" is swapped for the full key "Brunei
                // Darussalam" before the lookup.
                if(destination.contains("darussalam")){
                    destination = "Brunei Darussalam";
                }
                ArrayList<HashMap<String, String>> items = Application.DestinationChildren.get(destination);
                for (int i=0; items != null && i < items.size(); i++){
                    // Only a child whose id equals the must-visit id gives a row; two children
                    // sharing that id give two rows.
                    if (items.get(i).get("id").equals(mContent)){
                        mapn = items.get(i);
                        String city = items.get(i).get("city");
                        String des = items.get(i).get("destination");
                        String imgs = items.get(i).get("image");
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // Type, thumbs_up, title and typeName come from the must-visit entry,
                        // while name, img and city_code come from the matched child.
                        map.put("type", Application.MustVisit.get(j).get("type").toString());
                        map.put("img", imgs);
                        map.put("name", city);
                        map.put("id", mContent);
                        map.put("thumbs_up", Application.MustVisit.get(j).get("thumbs_up").toString());
                        map.put("title", Application.MustVisit.get(j).get("title").toString());
                        map.put("typeName", Application.MustVisit.get(j).get("typeName").toString());
                        map.put("city_code", items.get(i).get("city_code"));
                        menuItems.add(map);
                    }
                }
            }
            // The adapter takes the same menuItems list that OnListClicked reads.
            adapter = new MustVisitListAdapter((Activity)getActivity(), menuItems);
            lstMustVisit.setAdapter(adapter);
            lstMustVisit.setOnItemClickListener(new OnListClicked());
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }
    @SuppressLint("NewApi")
    public int getScreenWidth() {
        // Reads the width of the default display; getActivity() must be non-null, so this runs
        // only while the fragment is attached.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            // Devices without Display.getSize raise NoSuchMethodError, so the width and height are
            // read with the older getters.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size.x;
    }
    /**
     * Turns a row tap into an analytics event and a LocationDetailActivity launch for that row.
     */
    public class OnListClicked implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            try {
                Map<String, String> articleParams = new HashMap<String, String>();
                // i is the tapped position and indexes menuItems directly, because the adapter was
                // built on that list.
                articleParams.put("id", menuItems.get(i).get("id").toString());
                articleParams.put("type", menuItems.get(i).get("typeName").toString());
                articleParams.put("title", menuItems.get(i).get("title").toString());
                FlurryAgent.logEvent("Must Visit clicked", articleParams);
            } catch (Exception ex) {
                // Only the logging is guarded, so navigation goes ahead even if building the event
                // parameters fails.
                ex.printStackTrace();
            }

            Intent intent = new Intent(getActivity(), LocationDetailActivity.class);
            intent.putExtra("id", menuItems.get(i).get("id").toString());
            intent.putExtra("cityCode", (String) menuItems.get(i).get("city_code"));
            // The start date is today in yyyy-MM-dd form; the US locale keeps the digits ASCII
            // whatever the device locale is.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            String from = df.format(new Date().getTime());
            intent.putExtra("from",from);
            // The end date is sent empty, with one adult, no children and economy cabin as fixed
            // defaults.
            intent.putExtra("to", "");


            intent.putExtra("adults", "1");
            intent.putExtra("children", "0");
            intent.putExtra("cabin", "economy");

            // The request code is 1; any result comes back through this fragment's
            // onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

}
