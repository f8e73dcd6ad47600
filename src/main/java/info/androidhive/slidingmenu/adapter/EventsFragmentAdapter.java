/*
 * Binds a flat list of event maps to rows of title, date and detail text, choosing a layout with
 * or without an image for each event. Images load through ImageLoaderLocal. When the clue_img of
 * the first Application.Contest entry contains the event's img, a clue overlay is loaded, and
 * tapping it calls the Activity's showFoundDialog. addwidget stores the row's text views in fields
 * that addvalue then fills.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;

import java.util.ArrayList;
import java.util.HashMap;

public class EventsFragmentAdapter extends BaseAdapter {
 
    private Activity act;
 
    private ArrayList<HashMap<String, Object>> menuItems;
    private LayoutInflater inflater = null;
	private ImageLoaderLocal imageLoader;
    private WSListener ws;
 	private TextView txt_title,lbl_detailview,lbl_date;
 	/**
 	 * The three weights are fetched once in the constructor and shared by every row.
 	 */
 	private Typeface medium,book,light;
 	
    public EventsFragmentAdapter(Activity a, ArrayList<HashMap<String, Object>> items) {
    	
		act = a;
		menuItems = items;
		imageLoader=new ImageLoaderLocal(a, 1);
		medium = MuseoSans.getMediumTypeface();
		// The Activity must also implement WSListener, or this cast throws ClassCastException.
		ws = (WSListener) a;
		book = MuseoSans.getBookTypeface();
		light = MuseoSans.getLightTypeface();
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    @Override
    public int getCount() {
        return menuItems.size();
    }
 
    @Override
    public Object getItem(int position) {
        return position;
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.cell_event, null);
        
        HashMap<String, Object> map = menuItems.get(position);
        
        // Both the literal "null" and "" count as no image. The row is inflated afresh on both
        // branches, so the recycled convertView is never reused.
        if (map.get("img").equals("null") || map.get("img").equals("")) {	     
	        vi = inflater.inflate(R.layout.cell_event_withoutimg, null);
	    }else{
            vi = inflater.inflate(R.layout.cell_event, null);
	        ImageView img_detail = (ImageView) vi.findViewById(R.id.img_detail);
   		    imageLoader.DisplayImage(map.get("img").toString(), img_detail);
   		    ImageView imgClue = (ImageView)vi.findViewById(R.id.imgClue); // clue overlay
   	        
   	        if(Application.Contest.size() > 0){   
   		        // This is a substring match: a clue_img of "events/gala.jpg" contains an img of
   		        // "gala.jpg". An empty img is excluded because "" is contained in every string.
   		        if(Application.Contest.get(0).get("clue_img").contains(map.get("img").toString())
   		        		&& !map.get("img").toString().equals("")){
   					if(act.isOnline() && !Application.offlineMode)
   						imgClue.setVisibility(View.VISIBLE);
   	        		// Every "jpg" in the overlay path becomes "png". The overlay is loaded and
   	        		// made clickable even when the online check keeps it from being shown.
   	        		imageLoader.DisplayImage(Application.Contest.get(0).get("clue_img_overlay").replace("jpg", "png"), imgClue);
   	        		imgClue.setOnClickListener(new OnClueClicked());
   		        }
   	        }else
   	        	imgClue.setVisibility(View.INVISIBLE);
	    }
	    // addwidget must run before addvalue, because addvalue writes through the fields that
	    // addwidget sets.
	    addwidget(vi);
	    addvalue(map);
        return vi;
    }
    private void addwidget(View vi){
    	
        txt_title = (TextView) vi.findViewById(R.id.txt_title);
        lbl_detailview = (TextView) vi.findViewById(R.id.lbl_detailview);
        lbl_date = (TextView) vi.findViewById(R.id.lbl_date);
        lbl_date.setTypeface(medium);
        txt_title.setTypeface(book);
        lbl_detailview.setTypeface(light);
    }
    
    private void addvalue(HashMap<String, Object> map){
        
        this. txt_title.setText(map.get("title").toString());
        this.lbl_date.setText(map.get("date").toString());
        this.lbl_detailview.setText(map.get("event_detail").toString());
        
        
    }
    
	private class OnClueClicked implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
        	act.showFoundDialog();
        }
    }

    /**
     * Reads the ANDROID_ID secure setting through the activity's content resolver.
     */
    public String getDeviceId(){
		return Settings.Secure.getString(act.getContentResolver(),
                Settings.Secure.ANDROID_ID);
	}
}
