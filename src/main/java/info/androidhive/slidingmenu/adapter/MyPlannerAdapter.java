/*
 * Binds a list of bookmarked destinations to planner rows; each destination is a string map with
 * keys "id", "destination", "date", "img" and "city_code". Each row shows the name, the date and
 * an image, and gets two listeners tied to its position. One listener opens a detail screen for
 * the destination. The other asks for confirmation, then deletes the destination and every stored
 * attraction and shop entry carrying its id, removes the row, refreshes the list and, when the
 * connection check passes, sends a delete request through the web service helper. getView calls
 * addwidget before addvalue because addvalue writes to label fields that addwidget assigns.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MPAttractionHandler;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MPShopDineStayHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.model.MPAttraction;
import info.androidhive.slidingmenu.model.MPDestination;
import info.androidhive.slidingmenu.model.MPShopDineStay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class MyPlannerAdapter extends BaseAdapter{
	
	/**
	 * Built with the activity and the constant 1; fills each row's detail image from its "img"
	 * value.
	 */
	private ImageLoaderLocal imageLoader;
	private LayoutInflater inflater=null;
	/**
	 * Assigned by addwidget for the row being bound and written right after by addvalue, so they
	 * only point into the most recently bound row.
	 */
	private TextView lblDestination;
	private TextView lblDate;
	private ArrayList<HashMap<String, String>> menuItems;
	private Activity activity;
	/**
	 * The map of the row most recently bound by getView.
	 */
	private HashMap<String, String> map;
	private WSListener ws;
	
	/**
	 * The activity must also implement WSListener, or the cast on ws throws ClassCastException
	 * here. The list is held by reference, so the delete handler's removals change the caller's
	 * list too.
	 */
	public MyPlannerAdapter (Activity activity,ArrayList<HashMap<String, String>> menuItems)
	{
		this.menuItems=menuItems;
		this.imageLoader = new ImageLoaderLocal(activity,1);
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity=activity;
		this.ws = (WSListener) this.activity;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		
		// A recycled view is reused and only inflated when null; every widget and listener is then
		// rebound below for the new position.
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.cell_myplanner, null);
		}
		map=menuItems.get(position);
		
		// addwidget must run first because it assigns lblDestination and lblDate, which addvalue
		// then fills.
		addwidget(vi,map,position);
		addvalue(map);

		return vi;
	}
	private class OnDeleteClicked implements View.OnClickListener
	{
		
		/**
		 * Row index captured when the listener was attached; getView attaches fresh listeners on
		 * every bind, so indexes match the list after a removal and refresh.
		 */
		private int pos =-1;
		
		public OnDeleteClicked(int position)
		{
			this.pos = position;
		}
		
		@Override
		public void onClick(View arg0) {
			TextView titleView = new TextView(activity); 
		    titleView.setTypeface(MuseoSans.getBookTypeface());
		    titleView.setTextColor(Color.parseColor("#000000"));
		    titleView.setText("Warning");
		    // 25dp left padding and 20dp top and bottom, converted to pixels for this screen.
		    titleView.setPadding(GetPixelFromDips(25), GetPixelFromDips(20), 0, GetPixelFromDips(20));
		    AlertDialog alertDialog = new AlertDialog.Builder(activity)
		        .setCustomTitle(titleView)
		        .setMessage("Remove this destination's and it's attractions' bookmarks?")
		        .setPositiveButton("Yes",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// the row whose delete button was pressed
		                	HashMap<String, String> map = menuItems.get(pos);

		                                // Analytics failures are only printed, so they never stop
		                                // the deletion that follows.
		                                try{
		                                    Map<String, String> articleParams = new HashMap<String, String>();
		                                    articleParams.put("id", map.get("id"));
		                                    articleParams.put("type", "destination");
		                                    FlurryAgent.logEvent("Bookmark deleted", articleParams);
		                                }
		                                catch(Exception e)
		                                {
		                                    e.printStackTrace();
		                                }

		            
		            		// Rebuilt from the row's map so the handler can delete the matching
		            		// stored destination.
		            		MPDestination destination= new MPDestination(map.get("id"),map.get("destination"), map.get("date"), map.get("img"),map.get("city_code")); 
		            		MPDestinationHandler destinationHandler = new MPDestinationHandler(activity);
		            		MPAttractionHandler attractionHandler = new MPAttractionHandler(activity);
		            		MPShopDineStayHandler shopHandler = new MPShopDineStayHandler(activity);
		            		// Loads every stored attraction and shop, then filters them in memory
		            		// by destination id.
		            		List<MPAttraction> attractions =attractionHandler.getAllContacts();
		            		List<MPShopDineStay> shops= shopHandler.getAllContacts();
		            		
		            		for(int i=0 ; i< attractions.size();i++)
		            		{
		            			// Only entries whose destination id equals this row's "id" are
		            			// deleted; all others stay.
		            			if(attractions.get(i).getDestinationId().equals(map.get("id")))
		            			{
		            				attractionHandler.deleteContact(attractions.get(i));
		            			}
		            		}
		            		for(int i=0 ; i< shops.size();i++)
		            		{
		            			if(shops.get(i).getDestinationId().equals(map.get("id")))
		            			{
		            				shopHandler.deleteContact(shops.get(i));
		            			}
		            		}
		            		// The destination itself is deleted after its attractions and shops.
		            		destinationHandler.deleteContact(destination);
		            		
		            		
		            		// Removing from the shared list and notifying makes the list rebind,
		            		// so later rows receive listeners with their new, shifted positions.
		            		menuItems.remove(pos);
		            		notifyDataSetChanged();
		                	
		                	// The server request follows the local delete; map still holds the
		                	// removed row, so its id stays usable. If the connection check returns
		                	// false, no request is sent and the local removal stands.
		                	try{
		        		    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		        		    	JSONObject j=new JSONObject();
		        		    	j.put("category", "destination");
		        		    	j.put("item",map.get("id"));
		        		    	// Sends an empty device id when "android_id" was never stored.
		        		    	j.put("device_id", sp.getString("android_id", ""));
		        		    	j.put("delete_all","1");
		        		    	if(Helpers.checkConnectionAndShowAlert(activity))
		        		    	{
		        		    		WSHelper.getFavResults(ws, j);
		        		    	}
		        		    } catch (Exception e) {
		        		        e.printStackTrace();
		        		    }
		                }
		            }
		        )
		        .setNegativeButton("No",
		            new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                    // do nothing
		                }
		            }
		        )
		        .create();
		    alertDialog.show();
		    
		    // The message view exists only after show(), so the typeface and centring are applied
		    // once the dialog is displayed.
		    TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
		    messageText.setTypeface(MuseoSans.getBookTypeface());
		    messageText.setGravity(Gravity.CENTER);
		}
	}
	private class OnDestinationClicked implements View.OnClickListener
	{
		private int pos;
		
		public OnDestinationClicked(int position)
		{
			this.pos=position;
		}
		
		@Override
			public void onClick(View v) {

				HashMap<String, String> map=menuItems.get(pos);
				
                                try{

                                    Map<String, String> articleParams = new HashMap<String, String>();
                                    articleParams.put("id", map.get("id").toString());
                                    articleParams.put("opened_from", "bookmark");
                                    FlurryAgent.logEvent("Destination detail viewed", articleParams);
                                }
                                catch(Exception e)
                                {
                                    e.printStackTrace();
                                }

				
				Intent ii=new Intent(activity,LocationDetailActivity.class);
				ii.putExtra("id", map.get("id"));
				ii.putExtra("cityCode", map.get("city_code"));
				// Today's date in year-month-day form; the US locale keeps the digits ASCII on any
				// device.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				String from = df.format(new Date().getTime());
				ii.putExtra("from", from);
				// Fixed defaults: empty return date, one adult, no children, economy cabin.
				ii.putExtra("to", "");
				ii.putExtra("adults", "1");
				ii.putExtra("children", "0");
				ii.putExtra("cabin", "economy");
				// Request code 1, so the result returns to the activity's onActivityResult with
				// that code.
				activity.startActivityForResult(ii, 1);
				
			}
		}
	

	
	private void addwidget(View vi, HashMap<String, String> map,
			int position) {
		lblDestination=(TextView) vi.findViewById(R.id.lblDestination);
		lblDate=(TextView) vi.findViewById(R.id.lblDate);
		lblDate.setTypeface(MuseoSans.getMediumTypeface());
		lblDestination.setTypeface(MuseoSans.getBookTypeface());
		
		ImageView imgDelete=(ImageView) vi.findViewById(R.id.imgDelete);
		ImageView imgDestination=(ImageView) vi.findViewById(R.id.imgDestination);
		imgDelete.setOnClickListener(new OnDeleteClicked(position));
		imgDestination.setOnClickListener(new OnDestinationClicked(position));
		ImageView imgDetail=(ImageView) vi.findViewById(R.id.imgDetail);
		// Every row needs "img", "destination" and "date"; a missing key yields null and the
		// toString call throws.
		imageLoader.DisplayImage(map.get("img").toString(), imgDetail);				
	}
	private void addvalue(HashMap<String, String> map) {
		lblDestination.setText(map.get("destination").toString());
		lblDate.setText(map.get("date").toString());
	}
	
    /**
     * Example: 25 dips at density 1.5 gives 25 * 1.5 + 0.5 = 38.0, which becomes 38; adding 0.5
     * makes the truncating int cast round to nearest.
     */
    public int GetPixelFromDips(float pixels) {
		  // Get the screen's density scale
		  final float scale = activity.getResources().getDisplayMetrics().density;
		  // Convert the dps to pixels, based on density scale
		  return (int) (pixels * scale + 0.5f);
		}
	
}
