/*
 * Binds one group of promotion rows to fare cells; each row is a map with "lbl_location",
 * "lbl_from", "lbl_price", "lbl_detail_light", "url" and "code". Rows report themselves disabled.
 * When the show flag is true, each cell's image gets a listener that asks for confirmation and
 * then opens that row's url in a browser, or dials it when the message mentions "phone". Before
 * acting it logs an analytics event with the group's code. PromotionAdapterFragment creates one
 * instance per group with the flag set.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PromotionsAdapter extends BaseAdapter{

	Activity activity;
	private LayoutInflater inflater=null;
	public ArrayList<HashMap<String, Object>> menuItems;
	/**
	 * When false, getView attaches no image listener.
	 */
	boolean show= false;

	public PromotionsAdapter(Activity a, ArrayList<HashMap<String, Object>> items,boolean showed)
	{
		this.activity=a;
		menuItems=items;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		show=showed;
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
	public boolean isEnabled(int position) { 
		// Rows report disabled, so taps reach the image listener below instead of selecting the
		// row.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.cell_promotion_rows, null);

		}
		
		
		

		HashMap<String, Object> map= menuItems.get(position);

		
		TextView lbl_faresfrom= (TextView) vi.findViewById(R.id.lbl_faresfrom);
		TextView lbl_location= (TextView) vi.findViewById(R.id.lbl_location);
		TextView lbl_from= (TextView) vi.findViewById(R.id.lbl_from);
		TextView lbl_detail_light= (TextView) vi.findViewById(R.id.lbl_detail_light);
		TextView lbl_price= (TextView) vi.findViewById(R.id.lbl_price);
		
		// lbl_faresfrom only gets a typeface; its text is not set here.
		lbl_faresfrom.setTypeface(MuseoSans.getBookTypeface());
		lbl_location.setTypeface(MuseoSans.getBookTypeface());
		lbl_from.setTypeface(MuseoSans.getBookTypeface());
		lbl_detail_light.setTypeface(MuseoSans.getMediumTypeface());
		lbl_price.setTypeface(MuseoSans.getBookTypeface());

		// Each of these keys must be present; a missing one yields null and toString throws.
		lbl_location.setText(map.get("lbl_location").toString());
		lbl_from.setText(map.get("lbl_from").toString());
		lbl_price.setText(map.get("lbl_price").toString());
		lbl_detail_light.setText(map.get("lbl_detail_light").toString());
		
		ImageView imgCell = (ImageView) vi.findViewById(R.id.imgCell);
		
		
		if(show)
		{
			// Each cell uses its own row's url, unlike the outer adapter's listener, which always
			// uses the first row's.
			imgCell.setOnClickListener(new OpenWebsiteClickListener(map.get("url").toString()));
		}
		
		return vi;
	}
	
	
	public class OpenWebsiteClickListener implements View.OnClickListener
	{
		private String link;
		
		public OpenWebsiteClickListener(String link)
		{
			this.link = link;
		}

		@Override
		public void onClick(View arg0) {
			if(link!=null)
			{
				showAlertDialog(activity,"Open third-party website in browser?",link);
			}
			
		}	
	}
	private void showAlertDialog(Context context, final String message, final String url) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        
		alertbox.setMessage(message);
	  
	    alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	  
	        public void onClick(DialogInterface arg0, int arg1) {

				// Only a message containing "phone" dials; the listener above passes a website
				// prompt, so it opens the browser.
				if(message.contains("phone"))
				{
					 
	    	    	try{
	    	    		Map<String, String> articleParams = new HashMap<String, String>();
	    	    		// Every row of this group carries the group's code, so the first row's is used.
	    	    		articleParams.put("code", menuItems.get(0).get("code").toString());
	    	    		FlurryAgent.logEvent("Promotion phone called", articleParams);
	    	    	}
	    	    	catch(Exception e)
	    	    	{
	    	    		e.printStackTrace();
	    	    	}

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// The url value is dialed as a number after the "tel:" prefix; ACTION_CALL
					// needs the CALL_PHONE permission.
					callIntent.setData(Uri.parse("tel:"+url));
					activity.startActivity(callIntent);
				}
				else
				{ 

	    	    	try{
	    	    		Map<String, String> articleParams = new HashMap<String, String>();
	    	    		articleParams.put("code", menuItems.get(0).get("code").toString());
	    	    		FlurryAgent.logEvent("Promotion website opened", articleParams);
	    	    	}
	    	    	catch(Exception e)
	    	    	{
	    	    		e.printStackTrace();
	    	    	}

					// Uri.parse does not validate the text; starting the intent throws
					// ActivityNotFoundException if no app can view it.
					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					activity.startActivity(launchBrowser);
				}
	        }
	    });
	  
	    alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
	  
	        public void onClick(DialogInterface arg0, int arg1) {
	        	// Closes the dialog without taking any action.
	        	arg0.cancel();	        	
	        }
	     });
	     AlertDialog ab=alertbox.show();
	    // Looked up after show(), since the message view exists only once the dialog is displayed.
	    TextView messageText = (TextView)ab.findViewById(android.R.id.message);
        messageText.setTypeface(MuseoSans.getBookTypeface());
	}
	
}
