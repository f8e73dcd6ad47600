/*
 * Drives an outer list whose rows cannot be clicked; each entry is a group of promotion rows, held
 * as a list of maps. For each group it shows a logo image, built from the airLogo string resource
 * plus the first row's "code" and ".gif". It then hands the whole group to a nested
 * PromotionsAdapter inside a WrappedListView. An inner row click runs a listener built from the
 * first row's "url"; that listener asks for confirmation, logs an analytics event, and then dials
 * or opens a browser.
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
import android.widget.AdapterView;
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

public class PromotionAdapterFragment extends BaseAdapter{

	Activity activity;
	private LayoutInflater inflater=null;
	/**
	 * Comes from the same system service as inflater; getView only uses inflater.
	 */
	private LayoutInflater _inflater=null;
	public ArrayList<ArrayList<HashMap<String, Object>>> menuItems;
	/**
	 * Reassigned on every getView, so it refers only to the most recently bound group's list.
	 */
	private WrappedListView Linear;
	private Typeface book;
	private Typeface medium;
	private ImageLoaderPromotion imLoader;
	private PromotionsAdapter adapter;
	
	public PromotionAdapterFragment(Activity a, ArrayList<ArrayList<HashMap<String, Object>>> items)
	{
		this.activity=a;
		menuItems=items;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		book =MuseoSans.getBookTypeface();
		medium= MuseoSans.getMediumTypeface();
		imLoader= new ImageLoaderPromotion(activity);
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
	    // Every outer row reports itself disabled, so rows never act on clicks themselves; taps
	    // are handled inside the nested list.
	    return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;

		// Any exception while binding, such as an empty group or a missing "code" or "url", is
		// printed, and the view is returned possibly unbound.
		try
		{
			if(convertView==null)
			{
				vi = inflater.inflate(R.layout.cell_promotions_fragment, null);
			}

			ArrayList<HashMap<String, Object>>  list=menuItems.get(position);

			ImageView imgLogo=(ImageView) vi.findViewById(R.id.imgLogo);
			// Example: with code "ab", the image requested is the airLogo resource text followed
			// by "ab.gif".
			imLoader.DisplayImage(activity.getResources().getString(R.string.airLogo)+list.get(0).get("code").toString()+".gif", imgLogo);

			Linear=(WrappedListView) vi.findViewById(R.id.Linear);
			// Passing true makes the inner adapter attach a click listener to each row's image.
			adapter= new PromotionsAdapter(activity, list,true);
			Linear.setAdapter(adapter);
			// Every inner row opens the first row's url, whichever row is tapped.
			Linear.setOnItemClickListener(new OpenWebsiteClickListener(list.get(0).get("url").toString()));

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return vi;
	}
	
	public int DpToPx(int dp) {
		Resources r = activity.getResources();
		// Example: 10dp at density 2.0 gives 20.0 px; the int cast truncates rather than rounds.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return (int)px;
	}
	
	private void showAlertDialog(Context context, final String message, final String url) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
        
		alertbox.setMessage(message);
	  
	    alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	  
	        public void onClick(DialogInterface arg0, int arg1) {

				// The action is chosen from the message text: only a message containing "phone"
				// dials; the listener here passes a website prompt, so the browser branch runs.
				if(message.contains("phone"))
				{
					 
	    	    	try{
	    	    		Map<String, String> articleParams = new HashMap<String, String>();
	    	    		// The logged code comes from the first entry of Application.PromotionList.
	    	    		articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
	    	    		FlurryAgent.logEvent("Promotion phone called", articleParams);
	    	    	}
	    	    	catch(Exception e)
	    	    	{
	    	    		e.printStackTrace();
	    	    	}

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					// ACTION_CALL places the call directly and requires the CALL_PHONE permission.
					callIntent.setData(Uri.parse("tel:"+url));
					activity.startActivity(callIntent);
				}
				else
				{ 

	    	    	try{
	    	    		Map<String, String> articleParams = new HashMap<String, String>();
	    	    		articleParams.put("code", Application.PromotionList.get(0).get("code").toString());
	    	    		FlurryAgent.logEvent("Promotion website opened", articleParams);
	    	    	}
	    	    	catch(Exception e)
	    	    	{
	    	    		e.printStackTrace();
	    	    	}

					Uri uriUrl = Uri.parse(url);
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					activity.startActivity(launchBrowser);
				}
	        }
	    });
	  
	    alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
	  
	        public void onClick(DialogInterface arg0, int arg1) {
	        	arg0.cancel();	        	
	        }
	     });
	     AlertDialog ab=alertbox.show();
	    // Looked up after show(), since the dialog's message view exists only then.
	    TextView messageText = (TextView)ab.findViewById(android.R.id.message);
        messageText.setTypeface(MuseoSans.getBookTypeface());
	}
	
	public class OpenWebsiteClickListener implements AdapterView.OnItemClickListener {
		private String link;

		public OpenWebsiteClickListener(String link) {
			this.link = link;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A null link makes taps do nothing.
			if (link != null) {
				showAlertDialog(activity,"Open third-party website in browser?",link);
			}
		}
	}

	

}
