/*
 * Lists must-visit places from maps holding "img", "type", "name" and "thumbs_up", loading each
 * picture through a local image loader at full scale. Each of the four keys needs a non-null
 * value, because toString is called on it when the row is drawn. The thumbs-up visibility reads
 * the first entry of Application.Configuration, which must hold "show_thumbs_up".
 */
package info.androidhive.slidingmenu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;

import java.util.ArrayList;
import java.util.HashMap;

public class MustVisitListAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> menuItems;
	private LayoutInflater inflater;
	/**
	 * One loader per adapter, so its memory cache lasts as long as the adapter and serves every
	 * row that uses the same path.
	 */
	private ImageLoaderLocal imageLoader;

	public MustVisitListAdapter(Activity activity, ArrayList<HashMap<String, Object>> menuItems) {
		this.menuItems = menuItems;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoaderLocal(activity, 1);
	}

	public int getCount() {
		return menuItems.size();
	}

	public Object getItem(int position) {
		return menuItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.cell_mustvisit, null);

		HashMap<String, Object> map = menuItems.get(position);
		ImageView imgMustVisit = (ImageView) convertView.findViewById(R.id.img_mustvisit);
		TextView lblType = (TextView) convertView.findViewById(R.id.lbl_mustvisit_type);
		TextView lblName = (TextView) convertView.findViewById(R.id.lbl_mustvisit_name);
		TextView lblThumbsUp = (TextView) convertView.findViewById(R.id.lbl_mustvisit_thumbsup);
		ImageView imgThumbsUp = (ImageView) convertView.findViewById(R.id.img_mustvisit_thumbsup);

		// The path is looked up under files/escapades and then in the assets; on a cache miss, a
		// recycled row keeps its previous picture until the new one is decoded.
		imageLoader.DisplayImage(map.get("img").toString(), imgMustVisit);
		lblType.setTypeface(MuseoSans.getLightTypeface());
		lblType.setText(map.get("type").toString());
		lblName.setTypeface(MuseoSans.getBookTypeface());
		lblName.setText(map.get("name").toString());
		lblThumbsUp.setTypeface(MuseoSans.getBookTypeface());
		// Any object's toString is shown; for example, an Integer 12 appears as "12".
		lblThumbsUp.setText(map.get("thumbs_up").toString());

		// the count shows only when the configuration says "1"; recycled rows may carry either state
		if (Application.Configuration.get(0).get("show_thumbs_up").equals("1")) {
			lblThumbsUp.setVisibility(View.VISIBLE);
			imgThumbsUp.setVisibility(View.VISIBLE);
		} else {
			lblThumbsUp.setVisibility(View.INVISIBLE);
			imgThumbsUp.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
