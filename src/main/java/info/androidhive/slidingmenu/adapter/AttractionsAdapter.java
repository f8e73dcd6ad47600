/*
 * Binds a list of string maps to attraction rows, each showing a title, a thumbs-up count and a
 * thumbnail loaded through ImageLoaderLocal. For each row, getView reads global state on
 * Application: the first Contest entry decides whether a tappable clue overlay appears, and the
 * first Configuration entry decides whether the thumbs-up counter shows. Tapping the overlay calls
 * back into the owning Activity to show its found dialog.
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

public class AttractionsAdapter extends BaseAdapter {
 
    private Activity activity;
 
    private ArrayList<HashMap<String, String>> menuItems;
    private LayoutInflater inflater = null;
    private int size = 0;
    private ImageLoaderLocal imageLoader;
    private Typeface book;
    private WSListener ws;

    /**
     * The Activity must also implement WSListener, or this cast throws ClassCastException. The
     * typeface and the inflater are fetched once here and reused for every row.
     */
    public AttractionsAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
		menuItems = items;
		activity = a;
		ws = (WSListener) a;
		book = MuseoSans.getBookTypeface();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoaderLocal(a, 1);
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
        // A recycled row keeps the visibility it had for its previous item, which is why the
        // branches below set the clue and thumbs-up visibility explicitly.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.cell_attractions, null);
        
        HashMap<String, String> map = menuItems.get(position);
        
        TextView lbl_attractions_name = (TextView)vi.findViewById(R.id.lbl_attractions_name); // title
        TextView lbl_attractions_thumbsup = (TextView)vi.findViewById(R.id.lbl_attractions_thumbsup); // thumbsup
        ImageView img_attractions = (ImageView)vi.findViewById(R.id.img_attractions); // thumb image
        ImageView imgClue = (ImageView)vi.findViewById(R.id.imgClue); // clue overlay
        ImageView img_thumbsup = (ImageView)vi.findViewById(R.id.img_thumbsup); // thumbsup image
        
        // This is a substring test, guarded by the size check so get(0) is never reached on an
        // empty Contest: with a clue_img of "maps/tower.jpg" and a row img of "tower.jpg",
        // contains() is true and the overlay branch runs.
        if(Application.Contest.size() > 0){   
	        if(Application.Contest.get(0).get("clue_img").contains(map.get("img").toString())){
	        	// An empty name would match any "clue_img" through contains(), so it is excluded
	        	// here and its row hides the overlay.
	        	if(!map.get("img").toString().equals("")){
					if(activity.isOnline() && !Application.offlineMode)
						imgClue.setVisibility(View.VISIBLE);
	        		// replace swaps every "jpg" in the overlay path, so "clue.jpg" becomes
	        		// "clue.png". The image is loaded and the listener is set even when the online
	        		// check above leaves the overlay hidden.
	        		imageLoader.DisplayImage(Application.Contest.get(0).get("clue_img_overlay").replace("jpg", "png"), imgClue);
	        		imgClue.setOnClickListener(new OnClueClicked());
	        	}else
	        		imgClue.setVisibility(View.INVISIBLE);
	        }else
	        	imgClue.setVisibility(View.INVISIBLE);
        }else
        	imgClue.setVisibility(View.INVISIBLE);
        
        // Only the exact string "1" shows the counter and its icon, and any other value hides
        // both.
        if(!Application.Configuration.get(0).get("show_thumbs_up").equals("1")){
        	lbl_attractions_thumbsup.setVisibility(View.INVISIBLE);
        	img_thumbsup.setVisibility(View.INVISIBLE);
        }else{
    		lbl_attractions_thumbsup.setVisibility(View.VISIBLE);
        	img_thumbsup.setVisibility(View.VISIBLE);
        }
        
        lbl_attractions_name.setTypeface(book);
        lbl_attractions_thumbsup.setTypeface(book);
       
        lbl_attractions_name.setText(map.get("title").toString()); // title
        lbl_attractions_thumbsup.setText(map.get("thumbs_up").toString()); // thumbsup
        
        imageLoader.DisplayImage(map.get("img").toString(), img_attractions); // thumb image
        size = position;
 
        return vi;
    }
    
    /**
     * It uses the adapter's shared activity, so every clue row opens the same dialog whichever row
     * was tapped.
     */
    private class OnClueClicked implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
        	activity.showFoundDialog();
 
        }
    }

 	/**
 	 * Reads the ANDROID_ID secure setting through the activity's content resolver.
 	 */
 	public String getDeviceId(){
		return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
	}
}
