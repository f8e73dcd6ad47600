/*
 * Turns a list of event maps into list rows. The constructor records the screen width and a 40 dp
 * margin in pixels once. getView then picks a row layout by whether the map's image value reads
 * "null", sizes the image from those two values, and fills four labels with fixed typefaces.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter over a list of event maps; each map must hold non-null "img", "title", "city", "country",
 * "event_detail" and "date" values, since toString() on a missing one throws NullPointerException.
 */
public class UpcomingListAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> menuItems;
	private LayoutInflater inflater = null;
	private ImageLoaderLocal imageLoader;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	private int width;
	/**
	 * 40 dp converted to pixels for this display's density; a density of 2.0 gives 80.0.
	 */
	private float px;

	public UpcomingListAdapter(Activity a,
			ArrayList<HashMap<String, Object>> d) {
		menuItems = d;
		inflater = (LayoutInflater) a
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderLocal(a, 1);

		Display display = a.getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);
		width = size.x;

		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, a
				.getResources().getDisplayMetrics());
	}

	public int getCount() {
		return menuItems.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the event map, so callers index the list themselves to
		// get the map.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused; this no-image
		// layout is replaced below when the map has an image.
		View vi = inflater.inflate(R.layout.cell_upcoming_event, null);

		HashMap<String, Object> menuitem = menuItems.get(position);

		// events with an image use a separate layout whose image height is half the usable width
		if (!menuitem.get("img").toString().equals("null")) {
			vi = inflater.inflate(R.layout.cell_upcoming_withimg, null);

			ImageView imgEvent = (ImageView) vi.findViewById(R.id.imgEvent);
			// Width less the margin, halved and truncated: a 1080 px screen at density 2.0 gives
			// (1080 - 80) * 0.5 = 500 px.
			imgEvent.getLayoutParams().height = (int) ((width - px) * 0.5) ;

			imageLoader.DisplayImage(menuitem.get("img").toString(), imgEvent);
		}

		// Both row layouts must define these four ids, or the setters below throw
		// NullPointerException.
		TextView lblTitle = (TextView) vi.findViewById(R.id.lblTitle);
		TextView lblDate = (TextView) vi.findViewById(R.id.lblDate);
		TextView lblShortTitle = (TextView) vi.findViewById(R.id.lblShortTitle);
		TextView lblDes = (TextView) vi.findViewById(R.id.lblDes);

		lblTitle.setTypeface(MuseoSans.getBookTypeface());
		lblShortTitle.setTypeface(MuseoSans.getBookTypeface());
		lblDes.setTypeface(MuseoSans.getLightTypeface());
		lblDate.setTypeface(MuseoSans.getMediumTypeface());

		lblTitle.setText(menuitem.get("title").toString());
		// City and country are joined by a bare comma, as in "Rome,Italy".
		lblShortTitle.setText(menuitem.get("city").toString() + ","
				+ menuitem.get("country").toString());
		lblDes.setText(menuitem.get("event_detail").toString());
		lblDate.setText(menuitem.get("date").toString());

		return vi;
	}
}
