/*
 * Builds each row of a promotions list from a list of maps: the first map holds the row's code,
 * phone number and URL, and the whole list goes to a nested PromotionsAdapter shown inside the
 * row. getView loads the logo and wires the link and phone views to listeners that hold copies of
 * the row's values. It also hides whichever contact is empty. Either listener opens a confirmation
 * dialog through showAlertDialog, which on "Yes" logs a Flurry event and then dials or opens the
 * browser.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.changiareport.cagescapade.views.WrappedListView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderPromotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * display promotions
 */


public class PromotionsAdapterNew extends BaseAdapter {
	
	Activity activity;
	public ArrayList<ArrayList<HashMap<String, Object>>> menuItems;
	private LayoutInflater inflater=null;
	private Typeface book;
	/**
	 * adapter, Linear, phone and link are overwritten on every getView call, so they only hold the
	 * most recently bound row; the click listeners keep their own copies.
	 */
	private PromotionsAdapter adapter;
	private WrappedListView Linear;
	private String phone,link; 
	private ImageLoaderPromotion imLoader;
	
	
	public PromotionsAdapterNew(Activity context, ArrayList<ArrayList<HashMap<String, Object>>> d) {
		
		activity = context;
		menuItems = d;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		book = MuseoSans.getBookTypeface();
		imLoader = new ImageLoaderPromotion(context);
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

	/**
	 * Returning false for every position stops rows from being clicked or selected as list items;
	 * only the link and phone views inside a row react to taps.
	 */
	@Override
    public boolean isEnabled(int position) {
        return false;
    }
    
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View vi=convertView;
		
		if(convertView==null)
			vi = inflater.inflate(R.layout.cell_promotion_new, null);
		
		// Element 0 of the row's list supplies code, phone and url, so each row needs at least one
		// map with those keys; toString() on a missing key throws.
		final ArrayList<HashMap<String, Object>> list = menuItems.get(position);
        		
		// image
		
		ImageView imgLogo = (ImageView)vi.findViewById(R.id.imgLogo);
		
		imLoader.DisplayImage(activity.getResources().getString(R.string.airLogo)+
				list.get(0).get("code").toString()+".gif", imgLogo);
		
		// other details
		
		phone = list.get(0).get("phone").toString();
		link = list.get(0).get("url").toString();
		
		// buttons
		
		ImageView imgLink = (ImageView)vi.findViewById(R.id.imgLink);
		ImageView imgPhone = (ImageView)vi.findViewById(R.id.imgPhone);
		// Listeners are built with the current link and phone, so a later row overwriting these
		// fields does not change what an earlier row opens.
		imgLink.setOnClickListener(new OpenWebsiteClickListener(link));
		imgPhone.setOnClickListener(new OnCallClicked(phone));
		
		// list view
		
		Linear = (WrappedListView)vi.findViewById(R.id.Linear);
		
		// A fresh nested adapter is made on every bind, including for recycled rows, so the inner
		// list always shows this position's maps.
		adapter = new PromotionsAdapter(activity,list,false);
		Linear.setAdapter(adapter);
		
		TextView lblLink = (TextView)vi.findViewById(R.id.lblLink);
    	TextView lblPhone = (TextView)vi.findViewById(R.id.lblPhone);
    	lblLink.setOnClickListener(new OpenWebsiteClickListener(link));
		lblPhone.setOnClickListener(new OnCallClicked(phone));
    	
    	lblLink.setTypeface(book);
    	lblPhone.setTypeface(book);
    	
    	// hide if no phone no / link, show otherwise, as a recycled row may carry either state
    	
		if (link.equals("")) {
			lblLink.setVisibility(View.INVISIBLE);
			imgLink.setVisibility(View.INVISIBLE);
		} else {
			lblLink.setVisibility(View.VISIBLE);
			imgLink.setVisibility(View.VISIBLE);
		}
		if (phone.equals("")) {
			lblPhone.setVisibility(View.INVISIBLE);
			imgPhone.setVisibility(View.INVISIBLE);
		} else {
			lblPhone.setVisibility(View.VISIBLE);
			imgPhone.setVisibility(View.VISIBLE);
		}
		
		
		return vi;
	}
	
	/**
	 * Converts density-independent pixels to pixels for the current screen and truncates the
	 * result: 3dp at density 1.5 gives 4.5, which is returned as 4.
	 */
	public int DpToPx(int dp) {
	    Resources r = activity.getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    
	    return (int)px;
	}
	
	public class OpenWebsiteClickListener implements View.OnClickListener{
		
		private String link;
		
		public OpenWebsiteClickListener(String link){
			this.link = link;
			
		}

		@Override
		public void onClick(View arg0) {
			
			// A null link opens no dialog; an empty link still would, but getView hides the views
			// that carry it.
			if(link!=null)
			{
				showAlertDialog(activity, "Open third-party website in browser?", link);
			}
	
		}

	}
	
	private class OnCallClicked implements View.OnClickListener {

		private String phone;

		public OnCallClicked(String phone) {
			this.phone = phone;
		}

		@Override
		public void onClick(View arg0) {
			showAlertDialog(activity, "Call phone number "+phone+"?", phone);
			
		}

	}
	
	/**
	 * The message text also chooses the action. The call prompt contains "phone" and the website
	 * prompt does not, so rewording either prompt changes which branch runs.
	 */
	private void showAlertDialog(Context context, String message, final String url) {

		 AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		 alertbox.setMessage(message);
		 alertbox.setPositiveButton("Yes",  
		      new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
			
				if(message.contains("phone")){
				
					// The analytics call is wrapped so that any failure, such as a missing code,
					// is only printed and the call still goes ahead.
					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
						FlurryAgent.logEvent("Promotion phone called", articleParams); 
					} catch (Exception e) {
						e.printStackTrace();
					}
			
					// ACTION_CALL dials straight away instead of opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + url));
					
					activity.startActivity(intent);
				}
				else
				{
					
					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
						FlurryAgent.logEvent("Promotion website opened", articleParams); 
					} catch (Exception e) {
						e.printStackTrace();
					}
						
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					activity.startActivity(intent);
				}
			 }  
		   }); 
				
		 alertbox.setNeutralButton("No",  
		      new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface arg0, int arg1) {  
		        arg0.cancel();
		    };  
		   });  
			 
		 // The message TextView exists only once the dialog is shown, so the typeface is set after
		 // show().
		 AlertDialog a = alertbox.show();

		 TextView textView = (TextView) a.findViewById(android.R.id.message);
		 textView.setTypeface(MuseoSans.getBookTypeface());
		  
		 }
	  
}
