/*
 * newInstance records the phrase book key, and onSaveInstanceState and onCreate carry it across
 * re-creation through the bundle. onCreateView looks the key up in Application.PhraseBook and
 * binds each map's english and local values to a cell.
 */
package com.galterio.cagescapade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the phrase book of the destination key: each English phrase with its local text, which is
 * stored under "local". The list is filled in onCreateView, because this tab never gets a refresh.
 */
public final class PhrasebookFragment extends Fragment {

	private final String KEY_CONTENT = "TestFragment:Content";
	private String mContent = "";
	private ArrayList<HashMap<String, Object>> menuItems;

	/**
	 * An instance method: it needs an existing fragment, returns a new one and leaves the caller
	 * untouched. The key sits in a field, not in arguments, so only onSaveInstanceState preserves
	 * it.
	 */
	public PhrasebookFragment newInstance(String content) {
		PhrasebookFragment fragment = new PhrasebookFragment();
		fragment.mContent = content;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the key when the system re-creates the fragment, since the field that
		// newInstance set is then lost.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_phrasebook, container, false);

		TextView lbl_title = (TextView) rootView.findViewById(R.id.lbl_title);
		lbl_title.setTypeface(MuseoSans.getBookTypeface());
		lbl_title.setText("Phrasebook");

		menuItems = Application.PhraseBook.get(mContent);
		// A missing key shows an empty list instead of failing in getCount.
		if (menuItems == null) {
			menuItems = new ArrayList<HashMap<String, Object>>();
		}

		ListView lst_phrasebook = (ListView) rootView.findViewById(R.id.lst_phrasebook);
		lst_phrasebook.setAdapter(new BaseAdapter() {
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
				// A fresh cell is inflated for every row; convertView is never reused.
				View vi = inflater.inflate(R.layout.cell_phrasebook, null);
				TextView lblEnglish = (TextView) vi.findViewById(R.id.lblEnglish);
				TextView lblLocal = (TextView) vi.findViewById(R.id.lblLocal);
				lblEnglish.setTypeface(MuseoSans.getBookTypeface());
				lblLocal.setTypeface(MuseoSans.getLightTypeface());
				// Each phrase map needs both english and local values; a missing one throws on
				// toString.
				lblEnglish.setText(menuItems.get(position).get("english").toString());
				lblLocal.setText(menuItems.get(position).get("local").toString());
				return vi;
			}
		});

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
}
