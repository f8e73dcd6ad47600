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

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Grid of about-page thumbnails with captions. Each item needs "img_thumbnail" and "des".
 */
public class GridViewAdapter_About extends BaseAdapter {

	private LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> name;
	Context _context;
	ImageLoaderLocal imageLoader ;
	public GridViewAdapter_About(Context context, ArrayList<HashMap<String, Object>> name) {
		inflater = LayoutInflater.from(context);
		this.name = name;
		_context = context;
		imageLoader = new ImageLoaderLocal(_context,1);
	}

	@Override
	public int getCount() {
		return name.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView iv;
		TextView tv;
		/**
		 * Last position bound to this cell. Starting at -1 means the first bind always loads.
		 */
		int posi = -1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_gridview_about, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.img_detail);
			holder.tv = (TextView) convertView
					.findViewById(R.id.lbl_detail_des);
			// The holder is kept on the view's tag so recycled cells skip findViewById.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = name.get(position).get("img_thumbnail").toString();

		// only rebind when the position differs from the last one bound to this cell
		if(holder.posi!=position){
			imageLoader.DisplayImage(path, holder.iv);
			holder.tv.setText(name.get(position).get("des").toString());
			holder.tv.setTypeface(MuseoSans.getLightTypeface());
		}
		// Updated on every call, so only a repeat of the same position on the same cell is skipped.
		holder.posi = position;

		return convertView;
	}

}
