/*
 * Feeds an Android ExpandableListView with flight results: each group row is one header map
 * showing a rounded price, a count and an airline logo, and its children are the flights stored
 * under that header's "id" in the child map. The list and map are held by reference, so a caller
 * that edits them then calls refresh(), which posts a message so notifyDataSetChanged runs on the
 * handler's thread. Tapping a child's book label logs an analytics event, then asks in a dialog
 * before opening that flight's deeplink in a browser.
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

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	// child data, keyed by the "id" of each header
	private HashMap<String, ArrayList<HashMap <String, String>>> _listDataChild;
	
	/**
	 * Group rows in display order; each map is read for "id" (the key into _listDataChild),
	 * "price", "count" and "airline_code".
	 */
	private ArrayList<HashMap <String, String>> _listDataHeader;

	/**
	 * Created without a Looper argument, so messages are handled on the thread whose Looper was
	 * current when the adapter was built.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Runs here rather than in refresh() so the list re-reads its data on the handler's
			// thread, whatever thread called refresh().
			notifyDataSetChanged();

			super.handleMessage(msg);
		}
	};
	
	private Context _context;
	ImageLoader imageLoader ;
	
	/**
	 * Keeps the caller's list and map themselves, so later edits to them show after the next
	 * refresh().
	 */
	public ExpandableListAdapter(Context context, ArrayList<HashMap <String, String>> listDataHeader,
			HashMap<String, ArrayList<HashMap <String, String>>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
		imageLoader = new ImageLoader(context);
	}
	
		/**
		 * Resolves a child in two steps: the group's header map gives its "id", which picks the
		 * child list. A header whose id has no entry in the child map makes this throw
		 * NullPointerException; getChildrenCount relies on the same mapping.
		 */
		@Override
	public HashMap <String, String> getChild(int groupPosition, int childPosititon) {
	
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("id")).get(childPosititon);
	}

	/**
	 * Ids are just positions, which is why hasStableIds reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final HashMap<String, String> data = getChild(groupPosition,
				childPosition);
		// Read at click time for "airline_code", which only the header carries.
		final HashMap <String, String> mainData = getGroup(groupPosition);

		final String from = data.get("dept_code");
		final String to = data.get("arr_code");
		final String date_day = data.get("date_day");
		final String date_month = data.get("date_month");
		final String depart_time = data.get("depart_time");
		final String arrival_time = data.get("arrival_time");
		final String flight_type = data.get("flight_type");
		final String flight_duration = data.get("flight_duration");
	
		// A recycled row is reused as it is; every label below is rewritten on each call, so no
		// text from an earlier flight remains.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.cell_rightmenuchildrows, null);
		
		}
		
		TextView lbl_date_day = (TextView) convertView.findViewById(R.id.lbl_date_day);
		TextView lbl_date_month = (TextView) convertView.findViewById(R.id.lbl_date_month);
		TextView lbl_from = (TextView) convertView.findViewById(R.id.lbl_from);
		TextView lbl_to = (TextView) convertView.findViewById(R.id.lbl_to);
		TextView lbl_depart_time= (TextView) convertView.findViewById(R.id.lbl_depart_time);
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
		// A new listener replaces the old one on each bind, so a recycled row books the flight it
		// now shows.
		lblBook.setOnClickListener(new View.OnClickListener() {
 
			
			@Override
			public void onClick(View view) {
				// A key missing from either map makes toString throw NullPointerException; the
				// catch drops only the analytics event, and the confirm dialog below still
				// appears.
				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("airline_code", mainData.get("airline_code").toString());
					articleParams.put("arr_code", to);
					articleParams.put("flight_no", data.get("flight_no").toString());
					articleParams.put("provider_code", data.get("provider_code").toString());
					
			    	FlurryAgent.logEvent("Flight booked", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				 String url = data.get("deeplink");
				 
				 showAlertDialog(_context, "Opening booking page in browser. You may only book flights that take place at least 12 hours from now \nConfirm?", url);
			}
		});
		 
		return convertView;
	}

	/**
	 * An empty child list gives a group that expands to nothing.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("id"))
				.size();
		
	}
	

	@Override
	public HashMap <String, String> getGroup(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		HashMap <String, String> flightData = getGroup(groupPosition);
		
	    if (convertView == null) {
	        LayoutInflater infalInflater = (LayoutInflater) this._context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = infalInflater.inflate(R.layout.cell_rightmenurows, null);
	    }

	    TextView lblListHeader = (TextView) convertView.findViewById(R.id.textView1);
	    TextView lbl_counter = (TextView) convertView.findViewById(R.id.lbl_counter);
	    ImageView imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
	    lblListHeader.setTypeface(MuseoSans.getBookTypeface());
	    lbl_counter.setTypeface(MuseoSans.getBookTypeface());
	    
	    lbl_counter.setText(flightData.get("count"));
	    // Price must be a numeric string; Math.round rounds half up, so "123.5" becomes 124 and
	    // shows as "$124". A missing or non-numeric price throws and the row is not built.
	    Double value = Double.parseDouble(flightData.get("price"));
	    int result = (int) Math.round(value);
	  
	    lblListHeader.setText("$" + result);
		// Logo file name is the airLogo string resource, then the airline code, then ".gif"; for
		// code "XY" that is the prefix plus "XY.gif". Fetching and showing it is left to
		// ImageLoader.
		String imgName = _context.getResources().getString(R.string.airLogo) + flightData.get("airline_code") + ".gif";
		this.imageLoader.DisplayImage(imgName, imgLogo);
		
		return convertView;
	}
	
	   // Refreshes the list through the handler
	   public void refresh() {
	        // Only queues the message; the list updates later, when the handler runs.
	        handler.sendMessage(new Message());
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
	 * "Yes" opens the url through an ACTION_VIEW intent and "No" just cancels the dialog.
	 */
	private void showAlertDialog(Context context,String message, String url) {
		android.content.DialogInterface.OnClickListener openUrlListener = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			    Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				_context.startActivity(intent);
			}
		};
		AlertDialog.Builder alertbox = new AlertDialog.Builder(_context);
		alertbox.setMessage(message);
		alertbox.setPositiveButton("Yes", openUrlListener);
		alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// The message TextView is only found after show(), because the dialog builds its views
		// then, so centring and the typeface are applied afterwards.
		AlertDialog diaLog = alertbox.show();
		TextView textView = (TextView) diaLog.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
		textView.setTypeface(MuseoSans.getBookTypeface());
	}
	
	
}
