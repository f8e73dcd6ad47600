/*
 * Behaves exactly like GridAdapter_Gallery, so attraction photos also get an empty caption.
 */
package info.androidhive.slidingmenu.adapter;

import com.galterio.cagescapade.helpers.Activity;

import java.util.ArrayList;
import java.util.HashMap;

public class GridAdapter_GalleryAttraction extends GridAdapter_Gallery {

	public GridAdapter_GalleryAttraction(Activity activity, ArrayList<HashMap<String, Object>> items) {
		super(activity, items);
	}
}
