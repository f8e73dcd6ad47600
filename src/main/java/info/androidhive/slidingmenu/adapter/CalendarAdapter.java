/*
 * Feeds a 42-cell month grid. refreshDays computes each cell's date from the given month. getView
 * draws the day number, greys days outside that month and shows a dot on days listed in items, and
 * setSelected highlights one tapped cell. dayString is static, so other code reads the dates by
 * position, and a newer adapter's refreshDays replaces them for all adapters.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Six weeks from the Sunday on or before the first of the month; the days of the previous and
 * next months fill the first and last rows.
 */
public class CalendarAdapter extends BaseAdapter {

	/**
	 * "yyyy-MM-dd" of every cell, by position.
	 */
	public static List<String> dayString = new ArrayList<String>();

	/**
	 * refreshDays works on a clone and never changes this object, so a caller can move it to
	 * another month and call refreshDays again.
	 */
	private GregorianCalendar month;
	/**
	 * The "yyyy-MM" prefix of the shown month, compared with each cell's date to choose its
	 * colour.
	 */
	private String shownMonth;
	private ArrayList<String> items = new ArrayList<String>();
	private View selectedView;
	private LayoutInflater inflater;
	private Typeface light;
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	public CalendarAdapter(Context c, GregorianCalendar month) {
		this.month = month;
		inflater = LayoutInflater.from(c);
		light = MuseoSans.getLightTypeface();
		refreshDays();
	}

	/**
	 * Only replaces the list; nothing here redraws the grid, so the adapter needs a data-change
	 * notification before new dots appear.
	 */
	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	public void refreshDays() {
		GregorianCalendar cal = (GregorianCalendar) month.clone();
		cal.set(GregorianCalendar.DAY_OF_MONTH, 1);
		shownMonth = df.format(cal.getTime()).substring(0, 7);
		// Steps back to Sunday: if the 1st is a Wednesday (4), it adds 1 - 4 = -3 days; if it is a
		// Sunday, it adds 0.
		cal.add(GregorianCalendar.DATE, GregorianCalendar.SUNDAY - cal.get(GregorianCalendar.DAY_OF_WEEK));
		dayString = new ArrayList<String>();
		// Six rows of seven fit any month: a 31-day month starting on a Saturday needs 6 + 31 = 37
		// cells.
		for (int i = 0; i < 42; i++) {
			dayString.add(df.format(cal.getTime()));
			cal.add(GregorianCalendar.DATE, 1);
		}
		// The old selected view may now show another day, so the reference is dropped; getView
		// clears its background when it redraws that cell.
		selectedView = null;
	}

	public int getCount() {
		return dayString.size();
	}

	public Object getItem(int position) {
		return dayString.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.cell_calendar, null);

		String day = dayString.get(position);
		TextView lblDate = (TextView) convertView.findViewById(R.id.lbl_calendar_date);
		TextView lblDot = (TextView) convertView.findViewById(R.id.lbl_calendar_dot);

		lblDate.setTypeface(light);
		// The day part "07" shows as 7; the pattern removes only a leading zero, so 10 stays 10.
		lblDate.setText(day.split("-")[2].replaceFirst("^0", ""));
		lblDate.setTextColor(day.startsWith(shownMonth) ? Color.BLACK : Color.LTGRAY);
		lblDot.setVisibility(items.contains(day) ? View.VISIBLE : View.INVISIBLE);
		// A recycled cell may still carry the selection colour, so every redraw clears it.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		return convertView;
	}

	public void setSelected(View v) {
		if (selectedView != null)
			selectedView.setBackgroundColor(Color.TRANSPARENT);
		selectedView = v;
		v.setBackgroundColor(Color.parseColor("#FF981F"));
	}
}
