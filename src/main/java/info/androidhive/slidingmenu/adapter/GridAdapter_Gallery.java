/*
 * Turns gallery photo maps into items for GridViewAdapter_About, so the about grid finds a caption
 * key on every photo.
 */
package info.androidhive.slidingmenu.adapter;

import com.galterio.cagescapade.helpers.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The gallery page's photos in the about grid's cells. Gallery maps have no "des", so the grid
 * gets copies with an empty caption, as LocationDetailFragment gives its photos.
 */
public class GridAdapter_Gallery extends GridViewAdapter_About {

	public GridAdapter_Gallery(Activity activity, ArrayList<HashMap<String, Object>> items) {
		super(activity, withCaption(items));
	}

	private static ArrayList<HashMap<String, Object>> withCaption(ArrayList<HashMap<String, Object>> items) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < items.size(); i++) {
			// Each map is copied, so the caller's maps gain no "des" key, and changes made to them
			// later do not reach the grid.
			HashMap<String, Object> map = new HashMap<String, Object>(items.get(i));
			map.put("des", "");
			list.add(map);
		}
		return list;
	}
}
