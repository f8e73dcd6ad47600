/*
 * Lists the itineraries stored for one destination key and opens a detail screen for the chosen
 * one. onCreateView inflates the layout, builds the adapter from Application.Itineraries for
 * mContent and wires the click listener, but does not attach the adapter. refresh, which must run
 * after onCreateView, sets the title, hides the progress bar and attaches the adapter. The click
 * listener logs an analytics event, then passes the item's title, description and header image
 * path, together with the key, to ItinerariesDetailActivity.
 */
package com.galterio.cagescapade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.ItinerariesDetailActivity;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.ItinerariesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public final class ItinerariesFragment extends Fragment {

    /**
     * Bundle key under which mContent survives recreation; onCreate reads back what
     * onSaveInstanceState writes.
     */
    private final String KEY_CONTENT = "TestFragment:Content";
    private String mContent = "";
    private TextView lbl_title;
    private ItinerariesAdapter adapter;
    private ArrayList<HashMap<String, Object>> menuItems;
    private ListView lst_itinerarieslist;
    private ProgressBar pgsBar;

    public ItinerariesFragment newInstance(String content) {
        ItinerariesFragment fragment = new ItinerariesFragment();
        fragment.mContent = content;
        return fragment;
    }

    /* Fragment lifecycle methods */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_itineraries,
                container, false);

        lbl_title = (TextView) rootView.findViewById(R.id.lbl_title);
        menuItems = new ArrayList<HashMap<String, Object>>();
        // The adapter and the click handler share this list, so positions in the list view index
        // directly into it.
        menuItems = Application.Itineraries.get(mContent);
        adapter = new ItinerariesAdapter(
                (Activity) getActivity(), menuItems);

        lst_itinerarieslist = (ListView) rootView
                .findViewById(R.id.lst_itineraries);

        // The adapter is not attached here; refresh does that.
        lst_itinerarieslist.setOnItemClickListener(new OnItinerariesClicked());
        pgsBar = (ProgressBar) rootView.findViewById(R.id.pgsBar);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    /**
     * Every field used here is set in onCreateView, so calling refresh before it throws a
     * NullPointerException.
     */
    public void refresh() {

        try {
            FlurryAgent.logEvent("DESTINATION - SUGGESTIONS");
        } catch (Exception e) {

            e.printStackTrace();
        }

        // A delay of 0 still queues the work on the view's message queue, so the typeface and the
        // adapter are applied after the current pass rather than inside this call.
        lbl_title.postDelayed(new Runnable() {
            public void run() {
                lbl_title.setTypeface(MuseoSans.getBookTypeface());
            }

        }, 0);

        lbl_title.setText("Itineraries");
        pgsBar.setVisibility(View.GONE);
        lst_itinerarieslist.postDelayed(new Runnable() {
            public void run() {
                lst_itinerarieslist.setAdapter(adapter);
            }

        }, 0);
    }

    public class OnItinerariesClicked implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            try {
                Map<String, String> articleParams = new HashMap<String, String>();

                // Logging errors, including a missing title, are only printed.
                articleParams.put("title", menuItems.get(position).get("title")
                        .toString());
                articleParams.put("dest_id", mContent);

                FlurryAgent.logEvent("Itineraries viewed", articleParams);
            } catch (Exception e) {

                e.printStackTrace();
            }

            Intent intent = new Intent(getActivity(),
                    ItinerariesDetailActivity.class);
            // title, description and img_header must all be present, because toString is called on
            // each outside any try.
            intent.putExtra("type", menuItems.get(position).get("title").toString());
            intent.putExtra("des", menuItems.get(position).get("description")
                    .toString());
            intent.putExtra("id", mContent);
            // The header image name is passed with "keywords/" prefixed.
            intent.putExtra("img", "keywords/"
                    + menuItems.get(position).get("img_header").toString());
            // Started through the fragment, so this fragment's onActivityResult receives request
            // code 1.
            startActivityForResult(intent, 1);
        }
    }
}
