/*
 * Binds a list of tag maps to a grid of icon cells, showing each map's "img" drawable and using
 * its "name" as the content description. The list is kept as given, not copied, so changes to it
 * appear once the adapter is notified.
 */
package info.androidhive.slidingmenu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galterio.cagescapade.helpers.Activity;
import com.cws.phonegap.cagapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One icon per planner tag: "img" is a drawable id, absent for a day other than Day 1 to 4.
 */
public class GridAdapter_Tags extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> items;
	private LayoutInflater inflater;

	public GridAdapter_Tags(Activity activity, ArrayList<HashMap<String, Object>> items) {
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.cell_tag, null);

		ImageView imgTag = (ImageView) convertView.findViewById(R.id.img_tag);
		HashMap<String, Object> map = items.get(position);
		// A recycled cell may still show another tag's icon, so a missing id clears the image
		// instead of leaving the old one.
		if (map.get("img") != null)
			imgTag.setImageResource((Integer) map.get("img"));
		else
			imgTag.setImageDrawable(null);
		// Set even when there is no icon, so accessibility services still have a label for the
		// cell.
		imgTag.setContentDescription((String) map.get("name"));
		return convertView;
	}
}
