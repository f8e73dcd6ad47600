/*
 * Shows the promotions screen: a header image, styled labels and a list whose adapter is backed
 * directly by Application.PromotionListNew. Everything is built in onCreateView, which also
 * reveals a "no promotions" image when that list is empty. It then queues a delayed horizontal
 * scroll of the background frame by half the screen width. Last, it logs an analytics event
 * carrying the code of the first entry in Application.PromotionList, which is a different list
 * from the one displayed.
 */
package com.galterio.cagescapade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.changiareport.cagescapade.views.HorizontalImageView;
import com.changiareport.cagescapade.views.InterceptableListView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.adapter.PromotionAdapterFragment;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.TextView;

public final class PromotionFragment extends Fragment {
    private final String KEY_CONTENT = "TestFragment:Content";
    private String mContent = "";
    private InterceptableListView lst_promotionlist;
    private TextView lblFeatured;
    private TextView lblMustVisit;
    private PromotionAdapterFragment adapter;
    private HorizontalImageView imgBack;
    private ImageLoaderLocal imageLoader;
    private RelativeLayout backscroll;

    public PromotionFragment()
    {

    }


    /**
     * Builds a separate fragment; content is ignored and only TypeId is stored, under "typeId".
     */
    public PromotionFragment newInstance(String content, int TypeId) {
        PromotionFragment fragment = new PromotionFragment();
        Bundle args = new Bundle();
        args.putInt("typeId",TypeId);
        fragment.setArguments(args);
        return fragment;
    }

    public RelativeLayout getRelativeLayout(){
        return backscroll;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments().getInt("typeId");
        // Keeping the instance leaves fields alive across configuration changes, while
        // onCreateView still rebuilds every view.
        setRetainInstance(true);

        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_promotions, container, false);

        imgBack = (HorizontalImageView)rootView .findViewById(R.id.imgBack);
        lblFeatured = (TextView)rootView.findViewById(R.id.lblFeatured);
        lblMustVisit = (TextView)rootView.findViewById(R.id.lblMustVisit);

        lblFeatured.setTypeface(MuseoSans.getBookTypeface());
        lblMustVisit.setTypeface(MuseoSans.getBookTypeface());

        imageLoader= new ImageLoaderLocal(getActivity(), 1);
        imageLoader.DisplayImage("keywords/g_promotions.jpg", imgBack);

        // If there is no new Promotion
        if(Application.PromotionListNew.size() <= 0){
            ImageView imgNoPro = (ImageView)rootView.findViewById(R.id.imgNoPro);
            imgNoPro.setVisibility(View.VISIBLE);
        }

        backscroll = (RelativeLayout)rootView.findViewById(R.id.frame);
        TextView lbl_title = (TextView)rootView.findViewById(R.id.lbl_title);
        lbl_title.setTypeface(MuseoSans.getBookTypeface());
        // backscroll is assigned just above because the delayed task reads it.
        autoSmoothScroll();
        // The adapter is handed the shared Application.PromotionListNew list itself, not a new
        // list built here.
        adapter =new PromotionAdapterFragment((Activity)getActivity(), Application.PromotionListNew);
        lst_promotionlist = (InterceptableListView)rootView .findViewById(R.id.lst_promotionlist);
        lst_promotionlist.setAdapter(adapter);


        try {

            Map<String, String> articleParams = new HashMap<String, String>();
            // When PromotionList is empty this get throws, the catch below swallows it, and no
            // event is logged.
            articleParams.put("code", Application.PromotionList.get(0).get("code").toString());

            FlurryAgent.logEvent("HOME - PROMOTIONS", articleParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mContent is changed only by the restore in onCreate, so it starts empty and is carried
        // through state saves unchanged.
        outState.putString(KEY_CONTENT, mContent);
    }


    public void autoSmoothScroll(){

        // Runs 50 ms later so layout has finished; with a 720-pixel-wide screen the frame scrolls
        // to x = 360.
        backscroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                backscroll.scrollTo(getScreenWidth() / 2, 0);
            }
        }, 50);
    }

    @SuppressLint("NewApi")
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            // Devices without Display.getSize raise NoSuchMethodError, so the older width and
            // height getters fill the point instead.
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size.x;
    }
}
