/*
 * Lists city names for a selection dialog, one row per map, showing its "city" value in the light
 * typeface. getItem returns the whole map, so a caller can read any other keys the chosen city
 * carries.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCityDialogAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> cities;
	private LayoutInflater inflater;

	public SelectCityDialogAdapter(Context context, ArrayList<HashMap<String, String>> cities) {
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return cities.size();
	}

	public Object getItem(int position) {
		return cities.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.cell_city, null);

		TextView lblCity = (TextView) convertView.findViewById(R.id.lbl_city);
		lblCity.setTypeface(MuseoSans.getLightTypeface());
		// A map without "city" gives an empty row, because TextView shows null text as empty.
		lblCity.setText(cities.get(position).get("city"));
		return convertView;
	}
}
