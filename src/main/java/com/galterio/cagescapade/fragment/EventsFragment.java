/*
 * Lists the events for one destination key from Application.Event, sorted by month, and opens a
 * popup dialog with the tapped event's details. onCreateView runs addWidgets, which sorts the
 * shared list in place and builds the adapter. refresh must be called afterwards to attach that
 * adapter and hide the progress bar. A tap builds a new Dialog that uses a layout with or without
 * a header image, and its close button dismisses it. mContent is the key and is kept across
 * recreation through the saved-state Bundle.
 */
package com.galterio.cagescapade.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.EventsFragmentAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.drawable.ColorDrawable;

public final class EventsFragment extends Fragment
{
    private final String KEY_CONTENT = "";
    private String mContent = "";
    private EventsFragmentAdapter adapter;
    /**
     * Rows are maps with Object values, and this is the same list object Application.Event holds,
     * so sorting it also reorders the shared data.
     */
    private ArrayList<HashMap<String, Object>> menuItems;
    private ListView lst_event;
    private TextView lbl_title;
    private ImageView btn_close;
    private ProgressBar pgsBar;
    
    public EventsFragment newInstance(String content)
    {
        EventsFragment fragment = new EventsFragment();
        fragment.mContent = content;
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT))
        {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_event, container, false);
        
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
        
        this.lst_event = (ListView) rootView.findViewById(R.id.lst_event);
        
        this.pgsBar = (ProgressBar) rootView.findViewById(R.id.pgsBar);
        
        this.menuItems = new ArrayList<HashMap<String, Object>>();
        this.menuItems = Application.Event.get(mContent);
        
        // Orders rows by their "month" value compared as text, character by character, so "03"
        // comes before "11"; rows in the same month compare as 0. Every row must have a "month"
        // value.
        Comparator<HashMap<String, Object>> comparator = new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs)
            {
                if (!lhs.get("month").toString().equals(rhs.get("month").toString()))
                    return lhs.get("month").toString().compareTo(rhs.get("month").toString());
                else
                    return 0;
            }
            
        };
        // Collections.sort is stable, so events within one month keep their order from
        // Application.Event.
        Collections.sort(this.menuItems, comparator);
        this.adapter = new EventsFragmentAdapter((Activity) getActivity(),
                this.menuItems);
        
        // The listener is set now, though rows show only once refresh attaches the adapter.
        this.lst_event.setOnItemClickListener(new OnEventClicked());
    }
    
    public class OnEventClicked implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        	try {
        		Map<String, String> articleParams = new HashMap<String, String>();
        		// Analytics is sent with the event's "event_id"; any failure is printed and does
        		// not stop the dialog from opening.
        		articleParams.put("id", menuItems.get(position).get("event_id").toString());
        		FlurryAgent.logEvent("Event expanded", articleParams);
        	} catch (Exception e) {e.printStackTrace();}
            final Dialog d = getCalendarDialog(menuItems.get(position));
            // A transparent window background leaves only the dialog layout's own drawing visible.
            d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.show();
        }
    }
    
    /**
     * Builds the dialog but does not show it; the caller shows it. Each row needs "title", "date",
     * "event_detail" and "img_header" values.
     */
    private Dialog getCalendarDialog(HashMap<String, Object> event)
    {
        final Dialog d = new Dialog(getActivity());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // A header value that is the text "null" or is empty selects the layout without an image.
        // The two layouts use different view IDs for the same labels and set the date in different
        // font weights.
        if (event.get("img_header").equals("null") || event.get("img_header").equals(""))
        {
            d.setContentView(R.layout.dialog_event_withoutimg);
            // This field is overwritten by each new dialog; the listener below is attached to this
            // dialog's button.
            this.btn_close = (ImageView) d.findViewById(R.id.btn_close);
            
            TextView lblTitle = (TextView) d.findViewById(R.id.txt_title);
            TextView lblDate = (TextView) d.findViewById(R.id.lbl_date);
            TextView lblDes = (TextView) d.findViewById(R.id.lbl_detailview);
            
            lblTitle.setTypeface(MuseoSans.getBookTypeface());
            lblTitle.setText(event.get("title").toString());
            
            lblDate.setTypeface(MuseoSans.getLightTypeface());
            lblDate.setText(event.get("date").toString());
            
            lblDes.setTypeface(MuseoSans.getLightTypeface());
            lblDes.setText(event.get("event_detail").toString());
        }
        else
        {
            d.setContentView(R.layout.dialog_event);
            this.btn_close = (ImageView) d.findViewById(R.id.btn_close);
            
            TextView lblTitle = (TextView) d.findViewById(R.id.lblTitle);
            TextView lblDate = (TextView) d.findViewById(R.id.lblDate);
            TextView lblDes = (TextView) d.findViewById(R.id.lblDes);
            
            ImageView imgHeader = (ImageView) d.findViewById(R.id.imgHeader);
            
            lblTitle.setTypeface(MuseoSans.getBookTypeface());
            lblTitle.setText(event.get("title").toString());
            
            lblDate.setTypeface(MuseoSans.getMediumTypeface());
            lblDate.setText(event.get("date").toString());
            
            lblDes.setTypeface(MuseoSans.getLightTypeface());
            lblDes.setText(event.get("event_detail").toString());
            
            // Loaded from the app's assets; a missing file shows the placeholder.
            setImage(event.get("img_header").toString(), imgHeader);
            
        }
        
        this.btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0)
            {
                // d is the dialog built in this call, so each close button dismisses only its own
                // dialog.
                d.dismiss();
            }
        });
        return d;
    }
    
    /**
     * Opens the path under the app's assets and decodes it at full size. It falls back to the
     * placeholder on IOException and closes the stream in every case.
     */
    private void setImage(String path, ImageView img)
    {
        InputStream ims = null;
        try
        {
            ims = getActivity().getAssets().open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap bmp = BitmapFactory.decodeStream(ims, null, options);
            img.setImageBitmap(bmp);
        }
        catch (IOException e)
        {
            e.printStackTrace();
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
    
    public void refresh()
    {
    	try {
    		FlurryAgent.logEvent("DESTINATION - EVENTS");
    	} catch (Exception e) {e.printStackTrace();}
        // A zero delay queues the font change on the view's message queue so it runs after this
        // method returns, while the title text is set at once.
        this.lbl_title.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                lbl_title.setTypeface(MuseoSans.getBookTypeface());
            }
        }, 0);
        this.lbl_title.setText("Events");
        
        // Until this queued call runs, the list has no adapter and shows no rows.
        this.lst_event.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                lst_event.setAdapter(adapter);
            }
        }, 0);
        
        // Hidden at once, before the queued adapter attaches.
        this.pgsBar.setVisibility(View.GONE);
        
    }
}
