/*
 * Draws the left-menu rows from NavDrawerItem objects: the title in the book typeface and, as the
 * icon, either a drawable resource or a picture loaded by path. getItem returns the NavDrawerItem
 * itself, so a caller reads a tapped row's title from it.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;
import info.androidhive.slidingmenu.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

	private ArrayList<NavDrawerItem> navDrawerItems;
	private LayoutInflater inflater;
	private ImageLoaderLocal imageLoader;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.navDrawerItems = navDrawerItems;
		inflater = LayoutInflater.from(context);
		// Scale 1 decodes icons at full size, and the loader's cache serves repeated draws of the
		// same path.
		imageLoader = new ImageLoaderLocal(context, 1);
	}

	public int getCount() {
		return navDrawerItems.size();
	}

	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.cell_navdrawer, null);

		NavDrawerItem item = navDrawerItems.get(position);
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.img_navdrawer_icon);
		TextView lblTitle = (TextView) convertView.findViewById(R.id.lbl_navdrawer_title);

		// the contest entry shows its own icon, a path under files/escapades or the assets
		if (item.getImage() != null)
			imageLoader.DisplayImage(item.getImage(), imgIcon);
		else
			imgIcon.setImageResource(item.getIcon());

		lblTitle.setTypeface(MuseoSans.getBookTypeface());
		lblTitle.setText(item.getTitle());
		return convertView;
	}
}
