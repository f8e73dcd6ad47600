/*
 * Shows the attractions for one destination key, read from the shared Application.Attractions map,
 * and opens a detail screen for the tapped one. onCreateView inflates the layout, and addWidgets
 * binds the views, the list and the adapter. The adapter reaches the ListView only when refresh is
 * called, so refresh and refreshList rely on onCreateView having run first. A tap copies the row's
 * fields into an Intent and turns the row's gallery ID array into thumbnail paths taken from
 * Application.gallery under the same key. mContent is the key for all these lookups and survives
 * recreation through the saved-state Bundle.
 */
package com.galterio.cagescapade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.AttractionDetail;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.AttractionsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public final class AttractionsFragment extends Fragment
{
    private final String KEY_CONTENT = "";
    /**
     * Destination key for both Application.Attractions and Application.gallery; set by newInstance
     * and restored in onCreate.
     */
    private String mContent = "";
    private AttractionsAdapter adapter;
    /**
     * The same list object the map holds, which lets refreshList tell by reference whether the map
     * now holds a different list.
     */
    private ArrayList<HashMap<String, String>> menuItems;
    private TextView lbl_title;
    private ProgressBar pgsBar;
    private ListView lst_attractions;
    
    /**
     * This is called on an existing instance. It sets the key on the new fragment and returns it.
     * The key is not stored in the fragment's arguments.
     */
    public AttractionsFragment newInstance(String content)
    {
        AttractionsFragment fragment = new AttractionsFragment();
        fragment.mContent = content;
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Restoring the key keeps a recreated fragment reading the same destination's rows.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT))
        {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_attractions, container, false);
        
        this.addWidgets(rootView);
        
        return rootView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }
    
    private void addWidgets(View rootView)
    {
        this.lbl_title = (TextView) rootView.findViewById(R.id.lbl_title);
        
        this.pgsBar = (ProgressBar) rootView.findViewById(R.id.pgsBar);
        
        this.lst_attractions = (ListView) rootView.findViewById(R.id.lst_attractions);
        
        // The adapter shares this list, but the ListView has no adapter until refresh attaches it.
        this.menuItems = Application.Attractions.get(mContent);
        this.adapter = new AttractionsAdapter((Activity) getActivity(),
                this.menuItems);
        // The listener is set now, though rows appear only after refresh.
        this.lst_attractions.setOnItemClickListener(new OnItemClicked());
    }
    
    public void refresh()
    {
    	try {
    		FlurryAgent.logEvent("DESTINATION - ATTRACTION");
    	} catch (Exception e) {e.printStackTrace();}
        // A zero delay queues the font change on the view's message queue, so it runs after this
        // method returns, while the text below is set at once.
        this.lbl_title.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                lbl_title.setTypeface(MuseoSans.getBookTypeface());
            }
        }, 0);
        this.lbl_title.setText("Attractions");
        
        // Attaching the adapter is queued the same way; until it runs the list is empty and
        // refreshList will not attach a replacement adapter.
        this.lst_attractions.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                lst_attractions.setAdapter(adapter);
            }
        }, 0);
        
        // Hidden immediately, before the queued adapter is attached.
        this.pgsBar.setVisibility(View.GONE);
    }
    
    public class OnItemClicked implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent i = new Intent(getActivity(), AttractionDetail.class);
            // Every key read here must be present in the row, since each value is turned into a
            // String; "address", "img_map" and "img" are sent under the names "location", "imgMap"
            // and "imgHeader".
            i.putExtra("id", menuItems.get(position).get("id").toString());
            i.putExtra("attractionsid", menuItems.get(position).get("attractionsid").toString());
            i.putExtra("lat", menuItems.get(position).get("lat").toString());
            i.putExtra("lng", menuItems.get(position).get("lng").toString());
            i.putExtra("title", menuItems.get(position).get("title").toString());
            i.putExtra("description", menuItems.get(position).get("description").toString());
            i.putExtra("location", menuItems.get(position).get("address").toString());
            i.putExtra("imgMap", menuItems.get(position).get("img_map").toString());
            i.putExtra("thumbs_up", menuItems.get(position).get("thumbs_up").toString());
            i.putExtra("imgHeader", menuItems.get(position).get("img").toString());
            
            // The row's "img_att" text is a JSON array of gallery IDs, and it is sent on as a JSON
            // array of thumbnail paths.
            JSONArray array = getImg_destImage(menuItems.get(position).get("img_att"));
            i.putExtra("img_att", array.toString());
            i.putExtra("dest", menuItems.get(position).get("dest").toString());
            // Started through the host activity with request code 1, so the result goes to the
            // activity's onActivityResult.
            getActivity().startActivityForResult(i, 1);
        }
    }
    
    public void refreshList()
    {
    	// Any exception, including one thrown before addWidgets has run, is printed and swallowed.
    	// A replaced list gets a new adapter, shown at once if the list was already showing.
    	try {
            // This is a reference comparison, so an unchanged list object that gained rows skips
            // this block and is only notified below.
            if (this.menuItems != Application.Attractions.get(mContent)) {
                this.menuItems = Application.Attractions.get(mContent);
                this.adapter = new AttractionsAdapter((Activity) getActivity(), this.menuItems);
                if (this.lst_attractions.getAdapter() != null) {
                    this.lst_attractions.setAdapter(this.adapter);
                }
            }
            this.adapter.notifyDataSetChanged();
    	} catch (Exception e) {e.printStackTrace();}
    }
    
    /**
     * For each ID in the JSON text, in order, appends the img_thumbnail of every gallery entry
     * under mContent whose galleryid equals that ID as text. Example: ids "[5,9]" with one gallery
     * entry whose galleryid is "9" gives a one-element array holding that entry's thumbnail, and 5
     * adds nothing. Returns null when reading an element throws JSONException. When any other
     * exception ends the loop, including ids that are not JSON, it returns the paths gathered so
     * far.
     */
    private JSONArray getImg_destImage(String ids)
    {
        JSONArray list = new JSONArray();
        
        try
        {
            String img, dest, image;
            JSONArray arry = new JSONArray(ids);
            
            for (int i = 0; i < arry.length(); i++)
            {
                try
                {
                    String s = arry.get(i).toString();
                    
                    for (int j = 0; j < Application.gallery.get(mContent).size(); j++)
                    {
                        img = Application.gallery.get(mContent).get(j).get("galleryid").toString();
                        
                        if (img.equals(s))
                        {
                            dest = Application.gallery.get(mContent).get(j).get("dest").toString();
                            
                            image = Application.gallery.get(mContent).get(j).get("img_thumbnail").toString();
                            
                            list.put(image);
                            
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return null;
                    
                }
            }
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        return list;
        
    }
    
    
}
