/*
 * Binds itinerary cards in a list: each map in menuItems gives a title, a description and an image
 * name looked up under "keywords/". The description's line limit is chosen from the font scale
 * read once in the constructor, and every description is ellipsized at its end.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.changiareport.cagescapade.views.EllipsizeTextView;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;

import java.util.ArrayList;
import java.util.HashMap;

public class ItinerariesAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	public ArrayList<HashMap<String, Object>> menuItems;
	ImageLoaderLocal imageLoader;
	Activity activity;
	private Typeface book;
	private Typeface light;
	/**
	 * System font scale at construction time; a later change in settings is seen only by a new
	 * adapter.
	 */
	private float scale;
	
	public ItinerariesAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> items) {
		this.activity = activity;
		this.menuItems = items;
		this.imageLoader = new ImageLoaderLocal(this.activity, 1);

		this.book = MuseoSans.getBookTypeface();
		this.light = MuseoSans.getLightTypeface();
		
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		scale = activity.getResources().getConfiguration().fontScale;
	}

	@Override
	public int getCount() {
		return this.menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the item map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Views are looked up on every call with no holder, and every field is rewritten, so a
		// recycled cell shows only the current item.
		if (convertView == null)
			vi = inflater.inflate(R.layout.cell_itineraries,
					null);

		HashMap<String, Object> item = menuItems.get(position);

		TextView txt_title = (TextView) vi.findViewById(R.id.txt_title);
		EllipsizeTextView lbl_detailview = (EllipsizeTextView) vi
				.findViewById(R.id.lbl_detailview);
		txt_title.setTypeface(this.book);
		lbl_detailview.setTypeface(this.light);
		
		ImageView img_detail = (ImageView) vi.findViewById(R.id.img_detail);
		txt_title.setText(item.get("title").toString());
		lbl_detailview.setText(item.get("description").toString());
		Log.d("scale", String.valueOf(scale));
		// limit the description lines according to the font scale
		if (scale <= 1.3 && scale > 1.15f)
			  {
			    // Bands: above 1.15 up to 1.3 gives 7 lines, above 1.0 up to 1.15 gives 8, 0.85 up
			    // to below 1.0 gives 11, and 0.78 up to below 0.85 gives 12. Anything else,
			    // including exactly 1.0, above 1.3 or below 0.78, falls to 9.
			    lbl_detailview.setMaxLines(7);
			    lbl_detailview.setEllipsize(TextUtils.TruncateAt.END);
			  }else if (scale <= 1.15f  && scale >1.0f){
				  lbl_detailview.setMaxLines(8);
				  lbl_detailview.setEllipsize(TextUtils.TruncateAt.END);
			  }else if (scale >= .85f  && scale <1.0f){
				  lbl_detailview.setMaxLines(11);
				  lbl_detailview.setEllipsize(TextUtils.TruncateAt.END);
			  }else if (scale >=  .78f && scale <0.85f){
				  lbl_detailview.setMaxLines(12);
			  lbl_detailview.setEllipsize(TextUtils.TruncateAt.END);
			  }else{
				  lbl_detailview.setMaxLines(9);
				  lbl_detailview.setEllipsize(TextUtils.TruncateAt.END);
			  }
		 // Path is "keywords/" plus the item's "img" value, handed to ImageLoaderLocal.
		 imageLoader.DisplayImage("keywords/"
		 + item.get("img").toString(), img_detail);

		return vi;
	}
}
