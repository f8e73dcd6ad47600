/*
 * Shows flight search results as an expandable list. Each group map is an airline offer with
 * count, price and airline_code, and its flights are found in the child map under the group's id.
 * Group rows show the rounded price, the count and the airline logo. Child rows show one flight's
 * dates, airports, times, type and duration, plus a Book label. Tapping Book logs a Flurry event
 * and then, after confirmation in showAlertDialog, opens the flight's deeplink. refresh lets other
 * threads ask for a redraw through a Handler.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResAdapter extends BaseExpandableListAdapter {
 
    private Context _context;
    private ArrayList<HashMap<String, String>> _listDataHeader; // group rows
    // child rows keyed by group id
    private HashMap<String, ArrayList<HashMap<String, String>>> _listDataChild;
    ImageLoader imageLoader;
    public SearchResAdapter(Context context, ArrayList<HashMap<String, String>> listDataHeader,
            HashMap<String, ArrayList<HashMap<String, String>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        imageLoader= new ImageLoader(context);
    }
 
    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosititon) {
        // Children are found by the group's id, so every id in the header list must be a key in
        // the child map; a missing key makes this and getChildrenCount throw a
        // NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("id"))
                .get(childPosititon);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not rely on
        // them across data changes.
        return childPosition;
    }
 
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
    	
    	// The Book listener captures this map, so a tap uses the flight shown when the row was
    	// last bound.
    	HashMap<String, String> value = getChild(groupPosition, childPosition);
    	
        final String from = value.get("dept_code");
        final String to = value.get("arr_code");
        String date_day = value.get("date_day");
    	String date_month = value.get("date_month");
        String depart_time = value.get("depart_time");
        String arrival_time= value.get("arrival_time");
        String flight_type = value.get("flight_type");
        String flight_duration = value.get("flight_duration");
        
        final HashMap<String, String> group = getGroup(groupPosition);
        
        // Recycled rows keep their old views, but every text, typeface and listener below is set
        // again, so nothing from a previous flight remains.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cell_searchflight_child, null);
        }
 
        TextView lbl_date_day = (TextView) convertView.findViewById(R.id.lbl_date_day);
        TextView lbl_date_month = (TextView) convertView.findViewById(R.id.lbl_date_month);
        TextView lbl_from = (TextView) convertView.findViewById(R.id.lbl_from);
        TextView lbl_to = (TextView) convertView.findViewById(R.id.lbl_to);
        TextView lbl_depart_time = (TextView) convertView.findViewById(R.id.lbl_depart_time);
        TextView lbl_arrival_time = (TextView) convertView.findViewById(R.id.lbl_arrival_time);
        TextView lbl_flight_type = (TextView) convertView.findViewById(R.id.lbl_flight_type);
        TextView lbl_flight_duration = (TextView) convertView.findViewById(R.id.lbl_flight_duration);
        TextView lblBook = (TextView) convertView.findViewById(R.id.lblBook);
        
        lbl_date_day.setText(date_day);
        lbl_date_month.setText(date_month);
        lbl_from.setText(from);
        lbl_to.setText(to);
        lbl_depart_time.setText(depart_time);
        lbl_arrival_time.setText(arrival_time);
        lbl_flight_type.setText(flight_type);
        lbl_flight_duration.setText(flight_duration);
        
        lbl_date_day.setTypeface(MuseoSans.getBookTypeface());
        lbl_date_month.setTypeface(MuseoSans.getLightTypeface());
        lbl_from.setTypeface(MuseoSans.getLightTypeface());
        lbl_to.setTypeface(MuseoSans.getLightTypeface());
        lbl_depart_time.setTypeface(MuseoSans.getBookTypeface());
        lbl_arrival_time.setTypeface(MuseoSans.getBookTypeface());
        lbl_flight_type.setTypeface(MuseoSans.getLightTypeface());
        lbl_flight_duration.setTypeface(MuseoSans.getLightTypeface());
        lblBook.setTypeface(MuseoSans.getLightTypeface());
        
        lblBook.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// A missing key makes toString() throw; the catch only prints it, so the booking
				// dialog still opens.
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("airline_code", group.get("airline_code").toString());
					articleParams.put("arr_code", to);
					articleParams.put("flight_no", value.get("flight_no").toString());
					articleParams.put("provider_code", value.get("provider_code").toString());
					FlurryAgent.logEvent("Flight booked", articleParams); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The deeplink from the child map is the page opened if the user confirms.
				String url = value.get("deeplink");
				
				showAlertDialog(_context, "Opening booking page in browser. " +
		    			"You may only book flights that take place at least 12 hours from now \nConfirm?", url);

			}
        	
        });
 
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
    	
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("id"))
                .size();
    }
 
    @Override
    public HashMap<String, String> getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
 
    	HashMap<String, String> value = getGroup(groupPosition);
    	
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cell_rightmenurows, null);
        }
 
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.textView1);
        TextView lbl_counter = (TextView)convertView.findViewById(R.id.lbl_counter);
        ImageView imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
        
        lblListHeader.setTypeface(MuseoSans.getBookTypeface());
        lbl_counter.setTypeface(MuseoSans.getBookTypeface());
        
        lbl_counter.setText(value.get("count"));
        // price must be a numeric string or parsing throws. It is rounded half up to whole units,
        // so "249.5" shows "$250" and "249.49" shows "$249".
        Double v = Double.parseDouble(value.get("price"));
        int p = (int) Math.round(v);
        lblListHeader.setText("$" + p);
        
        // The logo address is the airLogo string resource, then the group's airline_code, then
        // ".gif".
        String logo = _context.getResources().getString(R.string.airLogo)
    			+value.get("airline_code")+".gif";
    	
    	imageLoader.DisplayImage(logo, imgLogo);
        
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The Handler is created along with the adapter and binds to that thread's Looper, so
     * notifyDataSetChanged always runs there. The constructing thread must have a Looper, normally
     * the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	
        	notifyDataSetChanged();
            
            super.handleMessage(msg);
        }
    };
    /**
     * Can be called from a background thread: it only posts an empty message, and the redraw
     * happens later when the Handler processes it.
     */
    public void refresh(){
        handler.sendMessage(new Message());
    }
    
    private void showAlertDialog(Context context, String message, final String link) {

		 AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
		 alertbox.setMessage(message);
		 alertbox.setPositiveButton("Yes",  
		      new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			
			Uri uri = Uri.parse(link);
			// ACTION_VIEW with the deeplink lets the system pick the app that handles the URI,
			// normally a browser.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			_context.startActivity(intent);
			}  
		   }); 
				
		 alertbox.setNeutralButton("No",  
		      new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface arg0, int arg1) {  
		        arg0.cancel();
		    };  
		   });  
			 
		 // The message view exists only after show(), so the centering and the typeface are
		 // applied last.
		 AlertDialog a = alertbox.show(); 
		 TextView textView = (TextView) a.findViewById(android.R.id.message);
		 textView.setGravity(Gravity.CENTER);
		 textView.setTypeface(MuseoSans.getBookTypeface());
		  
		 }

}
