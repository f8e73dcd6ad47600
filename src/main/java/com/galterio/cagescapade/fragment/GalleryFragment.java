/*
 * Shows one gallery entry's images in two grids, split by each item's category, and opens a
 * full-screen viewer on tap. onCreate restores the content key, and onCreateView inflates the
 * layout and calls addWidgets. addWidgets reads the item list for that key from the
 * application-wide gallery map and fills a destination list, an attraction list and a combined
 * list. Both click listeners turn the tapped grid position into an index in the combined list,
 * then pass that list, the index and the screen width to GalleryActivity.
 */
package com.galterio.cagescapade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.GalleryActivity;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.changiareport.cagescapade.views.WrappedGridView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.GridAdapter_Gallery;
import info.androidhive.slidingmenu.adapter.GridAdapter_GalleryAttraction;

import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryFragment extends Fragment {

    /**
     * Bundle key under which mContent survives recreation: onSaveInstanceState writes it, and
     * onCreate reads it back before onCreateView uses mContent.
     */
    private final String KEY_CONTENT = "TestFragment:Content";
    /**
     * Key into Application.gallery; it is empty until newInstance or a restored state sets it.
     */
    private String mContent = "";

    /**
     * Stores the key on the new fragment. If the analytics call fails, the error is only printed
     * and the fragment is still returned.
     */
    public GalleryFragment newInstance(String content) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.mContent = content;
        try {
            FlurryAgent.logEvent("DESTINATION - GALLERY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    private TextView lblGalleryDestination;
    private TextView lblGalleryAttraction;

    private GridAdapter_Gallery adapter;
    private ArrayList<HashMap<String, Object>> list;

    private WrappedGridView grdDestination;
    private ArrayList<HashMap<String, Object>> gridItemsDesti;

    private GridAdapter_GalleryAttraction adapterAttr;
    private WrappedGridView grdAttraction;
    private ArrayList<HashMap<String, Object>> gridItemsAttr;

    /**
     * Every item from the source list in source order, including items of neither category; the
     * index passed to the viewer refers to this list.
     */
    private ArrayList<HashMap<String, Object>> overall;



    /**
     * Returns the display width in pixels. Display.getSize is missing on older platforms, so the
     * NoSuchMethodError handler falls back to getWidth; the height is filled too, but only x is
     * returned.
     */
    @SuppressLint("NewApi")
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();

        try {
            display.getSize(point);

        } catch (NoSuchMethodError noSuchMethodError) {
            point.x = display.getWidth();
            point.y = display.getHeight();

        }

        return point.x;
    }

    /* Fragment lifecycle methods */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restores the key saved by onSaveInstanceState; on first creation the bundle is null and
        // the value set by newInstance stays.
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gallery, container,
                false);

        addWidgets(rootView);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }
    /* Fragment lifecycle methods */

    /* Widgets initialization */
    private void addWidgets(View rootView) {

        lblGalleryDestination = (TextView) rootView
                .findViewById(R.id.lblGalleryDestination);
        lblGalleryAttraction = (TextView) rootView
                .findViewById(R.id.lblGalleryAttraction);
        lblGalleryDestination.setTypeface(MuseoSans.getBookTypeface());
        lblGalleryAttraction.setTypeface(MuseoSans.getBookTypeface());

        grdDestination = (WrappedGridView) rootView
                .findViewById(R.id.grdDestination);
        grdAttraction = (WrappedGridView) rootView
                .findViewById(R.id.grdAttraction);

        gridItemsDesti = new ArrayList<HashMap<String, Object>>();
        gridItemsAttr = new ArrayList<HashMap<String, Object>>();
        overall = new ArrayList<HashMap<String, Object>>();
        // If this lookup gives null, list.size throws below. Every item must have a "category"
        // value, because equals is called on it directly.
        list = Application.gallery.get(mContent);

        // Example: for [attraction A, destination D1, other O, destination D2], the destination
        // grid gets D1 and D2, the attraction grid gets A, and overall holds all four; items of
        // other categories appear only in overall.
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).get("category").equals("destination")) {
                gridItemsDesti.add(list.get(i));
            } else if (list.get(i).get("category").equals("attraction")) {
                gridItemsAttr.add(list.get(i));
            }
            overall.add(list.get(i));
        }

        // The hosting activity must be the helper Activity type, or this cast throws a
        // ClassCastException.
        adapter = new GridAdapter_Gallery(
                (Activity) getActivity(),
                gridItemsDesti);
        grdDestination.setAdapter(adapter);
        grdDestination
                .setOnItemClickListener(new OnGalleryDestinationClicked());

        adapterAttr = new GridAdapter_GalleryAttraction(
                (Activity) getActivity(), gridItemsAttr);
        grdAttraction.setAdapter(adapterAttr);
        grdAttraction
                .setOnItemClickListener(new OnGalleryAttractionClicked());


    }

    /**
     * Passes the index in overall of the tapped grid item.
     */
    private class OnGalleryDestinationClicked implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            // indexOf uses HashMap content equality, so with the example above, tapping D2 at grid
            // position 1 gives overall index 3; two items with identical contents both map to the
            // first one.
            intent.putExtra("position", overall.indexOf(gridItemsDesti.get(position)));
            intent.putExtra("width", getScreenWidth());
            intent.putExtra("path", overall);
            // Started on the activity, so the activity's onActivityResult, not this fragment's,
            // receives request code 1.
            getActivity().startActivityForResult(intent, 1);
        }
    }

    private class OnGalleryAttractionClicked implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            Intent intent = new Intent(getActivity(), GalleryActivity.class);
            // Same mapping as for destinations: tapping A at grid position 0 gives overall index
            // 0.
            intent.putExtra("position", overall.indexOf(gridItemsAttr.get(position)));
            intent.putExtra("width", getScreenWidth());
            intent.putExtra("path", overall);
            getActivity().startActivityForResult(intent, 1);
        }

    }


}
