/*
 * Shows one featured destination as a full page with its name, city, cheapest fare, thumbs-up
 * count and large image, and opens a detail screen when the image overlay is tapped. addWidgets
 * derives a country name from mContent and looks up that country's children in
 * Application.DestinationChildren. It keeps the child whose id equals mContent in map, which later
 * code reads for the fare, the city code and the thumbs-up count. NextOnTouchListener measures
 * finger travel between down and up to tell a tap from a swipe. refresh repeats the lookup to
 * update only the thumbs-up label and needs addWidgets to have run first.
 */
package com.galterio.cagescapade.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.LocationDetailActivity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.changiareport.cagescapade.views.HorizontalImageView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class HomePageFragment extends Fragment {
    private final String KEY_CONTENT = "TestFragment:Content";
    private TextView lbl_locationName, lbl_name, lblNext, lbl_facility,
            lblFrom, lblPrice, lbl_fetured, lblThumbsUp;
    private ArrayList<HashMap<String, String>> list;
    private HashMap<String, String> map;
    /**
     * Running totals of finger travel along each axis since the last ACTION_DOWN, plus the last
     * touch point they are measured from.
     */
    private float lastX, lastY, yDistance = 0, xDistance = 0;
    /**
     * Sum of xDistance and yDistance as of the latest ACTION_MOVE; only ACTION_MOVE updates it.
     */
    private float clicked;


    public HomePageFragment newInstance(String content, int type) {
        HomePageFragment fragment = new HomePageFragment();

        fragment.mContent = content;

        // typeId goes into the arguments bundle, while mContent is set directly on the field.
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    private String mContent = "";
    private ImageLoaderLocal imageLoader;
    private HorizontalImageView imgTransparent, imgBack;
    private RelativeLayout backscroll;

    /**
     * Null until addWidgets reaches the frame lookup, and stays null if an earlier step there
     * throws.
     */
    public RelativeLayout getRelativeLayout() {
        return backscroll;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null here, which newInstance ensures; the value read is not
        // kept.
        getArguments().getInt("typeId");
        // A retained instance keeps mContent and the other fields on the same object across
        // configuration changes.
        setRetainInstance(true);
        if ((savedInstanceState != null)
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container,
                false);
        addWidgets(rootView);

        try {
            FlurryAgent.logEvent("HOME");
        } catch (Exception e) {

            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    /* Widgets initialization */
    private void addWidgets(View rootView) {

        try {
            // Builds the country name from mContent. With "ab_cdef", indexOf gives 2, des is "def"
            // from index 4 and initial is "C" from index 3, so des becomes "Cdef". Without an
            // underscore indexOf is -1, so the text only gets its first letter capitalized. Text
            // ending at the underscore makes substring throw, which the outer catch handles.
            String des = mContent.substring(mContent.indexOf("_") + 2,
                    mContent.length());
            String initial = mContent.substring(mContent.indexOf("_") + 1,
                    mContent.indexOf("_") + 2).toUpperCase();
            des = initial + des;

            // Any name containing lowercase "darussalam" is replaced by the fixed key used in the
            // children map.
            if (des.contains("darussalam")) {
                des = "Brunei Darussalam";
            }

            Log.d("Homepage", des);

            list = Application.DestinationChildren.get(des);

            String city = "";
            String destination = "";
            String image1 = "";

            // The last child whose id equals mContent wins. If none matches, map keeps its earlier
            // value (null on the first run), and map.get below throws into the catch, leaving the
            // later widgets unset.
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).get("id").equals(mContent)) {

                    map = list.get(i);

                    city = list.get(i).get("city");

                    destination = list.get(i).get("destination");

                    image1 = list.get(i).get("img_big");

                }

            }

            imageLoader = new ImageLoaderLocal(getActivity(), 1);

            // initializations
            lbl_locationName = (TextView) rootView
                    .findViewById(R.id.lbl_name_country);
            lbl_locationName.setTypeface(MuseoSans.getRomanTypeface());
            lbl_locationName.setText(destination);

            TextView lblPromos = (TextView) rootView
                    .findViewById(R.id.lblPromos);
            lbl_name = (TextView) rootView.findViewById(R.id.lbl_name);
            lbl_name.setTypeface(MuseoSans.getBookTypeface());
            lblPromos.setTypeface(MuseoSans.getBookTypeface());

            lbl_name.setText(city.toUpperCase());

            lbl_fetured = (TextView) rootView.findViewById(R.id.lbl_fetured);
            lbl_fetured.setTypeface(MuseoSans.getBookTypeface());

            lbl_facility = (TextView) rootView.findViewById(R.id.lbl_facility);
            lbl_facility.setTypeface(MuseoSans.getBookTypeface());
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            lbl_facility.setVisibility(View.INVISIBLE);

            lblPrice = (TextView) rootView.findViewById(R.id.lblPrice);
            lblPrice.setTypeface(MuseoSans.getBookTypeface());
            lblPrice.setText(map.get("cheapest_fare"));

            lblFrom = (TextView) rootView.findViewById(R.id.lblFrom);
            lblFrom.setTypeface(MuseoSans.getBookTypeface());

            lblThumbsUp = (TextView) rootView.findViewById(R.id.lblThumbsUp);
            lblThumbsUp.setTypeface(MuseoSans.getBookTypeface());
            lblThumbsUp.setText(map.get("dest_thumbs_up"));

            ImageView imgThumbs = (ImageView) rootView
                    .findViewById(R.id.imgThumbs);

            // The thumbs-up label and icon show only when the first configuration row has
            // show_thumbs_up equal to "1"; otherwise both are hidden but keep their space.
            if (!Application.Configuration.get(0).get("show_thumbs_up")
                    .equals("1")) {
                lblThumbsUp.setVisibility(View.INVISIBLE);
                imgThumbs.setVisibility(View.INVISIBLE);
            }

            lblNext = (TextView) rootView.findViewById(R.id.lblNext);
            lblNext.setTypeface(MuseoSans.getBookTypeface());

            imgTransparent = (HorizontalImageView) rootView
                    .findViewById(R.id.imgTransparent);
            imgBack = (HorizontalImageView) rootView.findViewById(R.id.imgBack);
            imageLoader.DisplayImage(image1, imgBack);
            backscroll = (RelativeLayout) rootView.findViewById(R.id.frame);
            // Taps are detected on the transparent overlay, not on the image behind it.
            imgTransparent.setOnTouchListener(new NextOnTouchListener());

        } catch (Exception e) {

            // Any failure above is only printed, so the view is returned partly filled.
            e.printStackTrace();
        }

    }

    private class NextOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts from zero travel, measured from the touch-down point.
                    xDistance = yDistance = 0f;
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                // With no ACTION_MOVE since the down, both distances are 0 and so equal, and a
                // still tap passes. Otherwise the test uses clicked from the last move: for
                // example, travel of 4 and 6 pixels gives 10, which is under 15.
                case MotionEvent.ACTION_UP:

                    // treat the touch as a tap when the finger barely moved
                    if (xDistance == yDistance || clicked < 15) {
                        // An analytics failure is printed and does not stop the detail screen from
                        // opening.
                        try {
                            Map<String, String> articleParams = new HashMap<String, String>();

                            articleParams.put("id", mContent);

                            FlurryAgent.logEvent("Featured Destination clicked", articleParams);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        Intent intent = new Intent(getActivity(),
                                LocationDetailActivity.class);
                        intent.putExtra("id", mContent);
                        // Reads city_code from the child chosen in addWidgets, so map must be
                        // non-null by the time a tap arrives.
                        intent.putExtra("cityCode", map.get("city_code"));

                        // Locale.US keeps the yyyy-MM-dd digits ASCII whatever the device locale.
                        // The search starts today with no return date, one adult, no children and
                        // the economy cabin.
                        DateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd", Locale.US);
                        Date date1 = new Date();
                        long now = date1.getTime();
                        String dateNow = dateFormat.format(now);
                        intent.putExtra("from", dateNow);
                        intent.putExtra("to", "");
                        intent.putExtra("adults", "1");
                        intent.putExtra("children", "0");
                        intent.putExtra("cabin", "economy");
                        // Started through the fragment, so this fragment's onActivityResult
                        // receives request code 1.
                        startActivityForResult(intent, 1);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    final float curX = event.getX();
                    final float curY = event.getY();
                    xDistance = xDistance + Math.abs(curX - lastX);
                    yDistance = yDistance + Math.abs(curY - lastY);
                    clicked = xDistance + yDistance;
                    lastX = curX;
                    lastY = curY;
                    // Returning false on moves leaves the event unconsumed by this listener, so
                    // the view's own touch handling still gets it.
                    return false;
            }
            // DOWN and UP return true; consuming the DOWN keeps the rest of the gesture coming to
            // this listener.
            return true;
        }
    }

    /**
     * Decodes an asset file at full resolution (inSampleSize 1) into the given view and shows the
     * placeholder drawable if the asset cannot be opened. The finally block closes the stream
     * whenever it was opened.
     */
    private void setImage(String img, ImageView imgHeader) {
        InputStream istr = null;
        try {

            istr = getActivity().getAssets().open(img);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeStream(istr, null, options);
            imgHeader.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            imgHeader.setImageResource(R.drawable.placeholder);
        } finally {
            if (istr != null) {
                try {
                    istr.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Repeats the name derivation and lookup of addWidgets but updates only the thumbs-up text, so
     * a changed count appears without rebuilding the page. Before addWidgets has run, lblThumbsUp
     * is null and the resulting exception is only printed.
     */
    public void refresh() {
        try {
            String des = mContent.substring(mContent.indexOf("_") + 2,
                    mContent.length());
            String initial = mContent.substring(mContent.indexOf("_") + 1,
                    mContent.indexOf("_") + 2).toUpperCase();
            des = initial + des;

            if (des.contains("darussalam")) {
                des = "Brunei Darussalam";
            }

            Log.d("Homepage", des);

            list = Application.DestinationChildren.get(des);

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).get("id").equals(mContent)) {

                    map = list.get(i);
                    lblThumbsUp.setText(map.get("dest_thumbs_up"));
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
