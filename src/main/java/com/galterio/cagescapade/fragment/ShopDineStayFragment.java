/*
 * Lists shop, dine and stay places for one key of Application.ShopDineStay, filtered by a price
 * range picked with three tabs: budget, mid-range and luxe. addvalueforList reloads the source
 * list and rebuilds fake, the display list, through setRange, which inserts a header entry before
 * each style group. The tab listeners and refresh then attach a fresh ShopDineStayAdapter over
 * fake and set the tab styling. Row taps toggle an "open" flag and a toolbar inside the row. The
 * view only fills once refresh is called after onCreateView, which can also preselect a range and
 * open a row from the activity's intent extras.
 */
package com.galterio.cagescapade.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.ShopDineStayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.TextView;

public final class ShopDineStayFragment extends Fragment {
    /**
     * Key into Application.ShopDineStay that picks which place list this fragment shows.
     */
    private String mContent = "";
    private final String KEY_CONTENT = "TestFragment:Content";

    private ListView lstShop;
    private ShopDineStayAdapter adapter;
    /**
     * The list read from Application.ShopDineStay for mContent; it is replaced on every
     * addvalueforList call.
     */
    private ArrayList<HashMap<String, Object>> Items;
    private TextView lblBudget;
    private TextView lblMidRange;
    private TextView lblLux;
    /**
     * Display list: header maps holding only "type" mixed with the source item maps, the very
     * objects from Items rather than copies.
     */
    private ArrayList<HashMap<String, Object>> fake;
    private ProgressBar pgsBar;

    public ShopDineStayFragment()
    {

    }

    /**
     * content goes into the new fragment's field, not into arguments.
     */
    public ShopDineStayFragment newInstance(String content) {
        ShopDineStayFragment fragment = new ShopDineStayFragment();
        // Stored in the field only, so it is not in the arguments; after a restart it returns only
        // through onSaveInstanceState.
        fragment.mContent = content;
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shopdinestay,
                container, false);
        addWidgets(rootView);
        return rootView;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    private void addWidgets(View rootView) {
        lstShop = (ListView)rootView.findViewById(R.id.lstShop);
        // Budget is the default range; lstShop must already be found because addvalueforList sets
        // its click listener.
        addvalueforList("1");
        pgsBar = (ProgressBar)rootView.findViewById(R.id.pgsBar);
        // This adapter is built here but attached only when refresh runs its no-extras branch.
        adapter = new ShopDineStayAdapter((Activity)this.getActivity(),  fake);
        lblBudget = (TextView)rootView .findViewById(R.id.lblBudget);
        lblMidRange = (TextView)rootView .findViewById(R.id.lblMidRange);
        lblLux = (TextView)rootView .findViewById(R.id.lblLux);
        lblBudget.setTypeface(MuseoSans.getBookTypeface());
        lblMidRange.setTypeface(MuseoSans.getBookTypeface());
        lblLux.setTypeface(MuseoSans.getBookTypeface());

        lblBudget.setOnClickListener(new BudgetOnClickListener());
        lblMidRange.setOnClickListener(new MidRangeOnClickListener());
        lblLux.setOnClickListener(new LuxOnClickListener());
        if (getActivity().getIntent().getExtras().containsKey("shop"))
        {

        }

    }
    private void addvalueforList(String range){
        // Both lists start fresh, so fake never keeps rows from an earlier range; the new Items
        // list is replaced right away by the shared one.
        Items = new ArrayList<HashMap<String, Object>>();
        fake = new ArrayList<HashMap<String, Object>>();
        Items = Application.ShopDineStay.get(mContent);
        // "1", "2" and "3" map to budget, mid-range and luxe; any other code leaves fake empty.
        if (range.equals("1"))
        {
            setRange("budget");
        }
        else if (range.equals("2"))
        {
            setRange("mid-range");
        }
        else if (range.equals("3"))
        {
            setRange("luxe");
        }
        // A new listener is set on each call, replacing the previous one.
        lstShop.setOnItemClickListener(new ListOnItemClickListener());
    }

    private class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

            RelativeLayout.LayoutParams params;
            // Rows without a toolbar view are ignored by the toggle.
            View toolbar = (View) v.findViewById(R.id.toolbar);

            if (toolbar != null) {
                // The tapped row's "open" value decides the direction; since fake holds the source
                // maps, the flag is also written into Application.ShopDineStay.
                if (fake .get(position).get("open").toString().equals("no")){
                    params = (RelativeLayout.LayoutParams) toolbar
                            .getLayoutParams();
                    params.bottomMargin = 0;
                    toolbar.setVisibility(View.VISIBLE);
                    fake .get(position).put("open", "yes");
                    // The adapter is told about the change so it redraws rows from their updated
                    // "open" flags.
                    adapter.notifyDataSetChanged();
                    // Selecting the last row after opening it moves the list to that row.
                    if(position ==fake.size()-1){

                        lstShop.setSelection(position);
                    }
                }else {

                    params = (RelativeLayout.LayoutParams) toolbar
                            .getLayoutParams();
                    // A closed toolbar is hidden and its bottom margin set to -150.
                    params.bottomMargin = -150;
                    toolbar.setVisibility(View.GONE);
                    fake.get(position).put("open", "no");
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    // Fills the list with the items of the given price range, grouped as shop, dine and stay,
    // each group preceded by a header entry
    private void setRange(final String range){
        // Tracks which header was added last: 0 for none, 1 for shop, 2 for dine, 3 for stay. With
        // budget items shop A, dine B and stay C, fake becomes shop header, A, dine header, B,
        // stay header, C; if there is no shop item, the list starts with the dine header.
        int number = 0 ;
        for (int j=0; j < Items.size(); j++){

            // Each item needs "price_range" and "style" keys, because toString is called on both
            // values.
            if (Items.get(j).get("price_range").toString().equals(range) && Items.get(j).get("style").toString().equals("shop")){
                if (number == 0)
                {

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String type = "shop";
                    map.put("type", type);
                    fake.add(map);
                    number = 1;

                }
                fake.add(Items.get(j));
            }
        }
        for (int j=0; j < Items.size(); j++){

            if (Items.get(j).get("price_range").toString().equals(range) && Items.get(j).get("style").toString().equals("dine")){
                // Whether a shop header came first or not, the dine header goes in once, before
                // the first dine item.
                if (number == 1)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String type = "dine";
                    map.put("type", type);
                    fake.add(map);

                    number = 2;
                }else if (number == 0){

                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String type = "dine";
                    map.put("type", type);
                    fake.add(map);
                    number = 2;
                }
                fake.add(Items.get(j));
            }
        }
        for (int j=0; j < Items.size(); j++){

            if (Items.get(j).get("price_range").toString().equals(range) && Items.get(j).get("style").toString().equals("stay")){
                if (number == 2)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String type = "stay";
                    map.put("type", type);
                    fake.add(map);
                    number = 3;
                }else if (number ==0 || number == 1)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    String type = "stay";
                    map.put("type", type);
                    fake.add(map);
                    number = 3;
                }

                fake.add(Items.get(j));
            }
        }

    }
    private class BudgetOnClickListener implements View.OnClickListener{
        public void onClick(View v) {
            addvalueforList("1");
            // Each tab builds a new adapter over the rebuilt fake list, then highlights itself and
            // resets the other two tabs.
            adapter = new ShopDineStayAdapter((Activity)getActivity(),  fake);
            lstShop.setAdapter(adapter);
            lblBudgetFocus(true);
            MidRangeFocus(false);
            lblLuxFocus(false);
        }
    }
    private class MidRangeOnClickListener implements View.OnClickListener{
        public void onClick(View v) {
            addvalueforList("2");
            adapter = new ShopDineStayAdapter((Activity)getActivity(),  fake);
            lstShop.setAdapter(adapter);
            MidRangeFocus(true);
            lblBudgetFocus(false);
            lblLuxFocus(false);
        }
    }
    private class LuxOnClickListener implements View.OnClickListener{
        public void onClick(View v) {
            addvalueforList("3");
            adapter = new ShopDineStayAdapter((Activity)getActivity(),  fake);
            lstShop.setAdapter(adapter);
            lblLuxFocus(true);
            lblBudgetFocus(false);
            MidRangeFocus(false);
        }
    }
    private void lblBudgetFocus(boolean b){
        // true gives the white text and the focused border drawable; false gives the other colour
        // and the unfocused drawable.
        if (b==true)
        {
            lblBudget.setTextColor(Color.parseColor("#FFFFFF"));
            lblBudget.setBackgroundResource(R.drawable.border_budget);

        }else{
            lblBudget.setTextColor(Color.parseColor("#FF981F"));
            lblBudget.setBackgroundResource(R.drawable.border_budget_unfocus);

        }
    }
    private void MidRangeFocus(boolean b){
        if (b==true)
        {
            lblMidRange.setTextColor(Color.parseColor("#FFFFFF"));
            lblMidRange.setBackgroundResource(R.drawable.border_midrange);

        }else{
            lblMidRange.setTextColor(Color.parseColor("#FF981F"));
            lblMidRange.setBackgroundResource(R.drawable.border_midrange_unfocus);

        }
    }

    private void lblLuxFocus(boolean b){
        if (b==true)
        {
            lblLux.setTextColor(Color.parseColor("#FFFFFF"));
            lblLux.setBackgroundResource(R.drawable.border_lux);

        }else{
            lblLux.setTextColor(Color.parseColor("#FF981F"));
            lblLux.setBackgroundResource(R.drawable.border_lux_unfocus);

        }
    }

    /**
     * Must run after onCreateView, since it uses lstShop, adapter and pgsBar, and while attached
     * to an activity whose intent has extras.
     */
    public void refresh(){
        try {
            FlurryAgent.logEvent("DESTINATION - SHOPDINESTAY");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (getActivity().getIntent().getExtras().containsKey("shop"))
        {
            // position indexes fake, so header entries count; with a shop header then two shop
            // items, position 2 is the second shop item.
            final int pos = Integer.parseInt(getActivity().getIntent().getExtras().get("position").toString());
            if (getActivity().getIntent().getExtras().get("shop").toString().equals("mid-range"))
            {
                addvalueforList("2");
                // The row is marked open before the adapter is built, so it is drawn expanded.
                fake .get(pos).put("open", "yes");
                adapter = new ShopDineStayAdapter((Activity)getActivity(),  fake);
                lstShop.setAdapter(adapter);
                MidRangeFocus(true);
                lblBudgetFocus(false);
                lblLuxFocus(false);
            }
            else if (getActivity().getIntent().getExtras().get("shop").toString().equals("luxe"))
            {
                addvalueforList("3");

                fake .get(pos).put("open", "yes");
                adapter = new ShopDineStayAdapter((Activity)getActivity(),  fake);
                lstShop.setAdapter(adapter);
                lblLuxFocus(true);
                lblBudgetFocus(false);
                MidRangeFocus(false);
            }
            else if (getActivity().getIntent().getExtras().get("shop").toString().equals("budget"))
            {
                addvalueforList("1");

                fake .get(pos).put("open", "yes");
                adapter = new ShopDineStayAdapter((Activity)getActivity(),  fake);
                lstShop.setAdapter(adapter);
                lblBudgetFocus(true);
                MidRangeFocus(false);
                lblLuxFocus(false);
            }
            // Posted so the selection is applied after the list has taken the new adapter and laid
            // itself out.
            lstShop.post(new Runnable() {
                @Override
                public void run() {
                    lstShop.setSelection(pos);
                }
            });


        }else
        {
            // Without a "shop" extra, the default budget list from addWidgets is attached.
            lstShop.setAdapter(adapter);
        }
        // The progress bar is hidden once either branch has attached an adapter.
        pgsBar.setVisibility(View.GONE);

    }

}
