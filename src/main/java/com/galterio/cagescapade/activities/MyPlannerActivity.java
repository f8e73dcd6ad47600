/*
 * Lists the user's saved bookmark destinations and opens a detail screen for the tapped one.
 * onCreate sets up the layout, side menu and clue, then addWidgets reads every stored destination
 * into listarry, one string map per row, which feeds MyPlannerAdapter. Tapping a row reads the
 * destination, attraction and shop/dine/stay tables again, keeps the records whose destination id
 * matches the tapped destination, and passes them with that row's name, city code and id to
 * MyPlannerDetailActivity. The add button opens DestinationsActivity with an empty "match" extra.
 * Every web-service callback is empty, so no response changes this screen.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MPAttractionHandler;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MPShopDineStayHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.changiareport.cagescapade.views.WrappedListView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import info.androidhive.slidingmenu.adapter.MyPlannerAdapter;
import info.androidhive.slidingmenu.model.MPAttraction;
import info.androidhive.slidingmenu.model.MPDestination;
import info.androidhive.slidingmenu.model.MPShopDineStay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyPlannerActivity extends Activity implements WSListener {

    /**
     * One map per stored destination, in the order getAllContacts returns them, with the keys id,
     * date, destination, img and city_code; the tapped row position indexes it directly.
     */
    private ArrayList<HashMap<String, String>> listarry;
    private WrappedListView lstPlan;
    private MyPlannerAdapter listAdapter;
    private Button btnAddnew;

    @Override
    public void onBackPressed() {
        showQuitAlert();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content, so
        // this call has to stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_myplanner);
        addLeftMenu();
        SetClue();
        addWidgets();
        // Analytics logging is wrapped so that a failure there cannot stop the screen from being
        // created.
        try {
            FlurryAgent.logEvent("MY BOOKMARKS");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addWidgets() {

        if (Application.Attractions.size() == 0) {
            restore();
        }

        final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
        View myLayout = findViewById(R.id.incTopbar);

        ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);
        final TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
        lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
        lblview_Topbar_lable.setText("MY BOOKMARKS");
        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDrawerLayout().openDrawer(relative_left); // 获取drawerLayout;
            }
        });


        btnAddnew = (Button)findViewById(R.id.btnAddTrip);
        btnAddnew.setTypeface(MuseoSans.getBookTypeface());
        btnAddnew.setOnClickListener(new OnAddClickListener());

        // The list is built fresh on every call, so rows are never carried over from an earlier
        // build.
        listarry = new ArrayList<HashMap<String, String>>();


        //load from database
        try {
            MPDestinationHandler db = new MPDestinationHandler(this);

            List<MPDestination> destinations = db.getAllContacts();

            for (int i = 0 ; i < destinations.size() ; i ++ ) {
                MPDestination des = destinations.get(i);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", des.getDestinationId());
                map.put("date", des.getLastUpdate());
                map.put("destination", des.getCityName());
                map.put("img", des.getImage());
                map.put("city_code", des.getCityCode());

                listarry.add(map);
            }



        } catch (Exception ex) {
            ex.printStackTrace();
        }




        lstPlan = (WrappedListView)findViewById(R.id.lstPlan);
        listAdapter = new MyPlannerAdapter(this ,listarry);
        lstPlan.setAdapter(listAdapter);

        // The click handler relies on the adapter rows matching the database order, since it
        // indexes a freshly read destination list with the same position.
        lstPlan.setOnItemClickListener(new OnDesClicked());
    }

    private class OnAddClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(MyPlannerActivity.this, DestinationsActivity.class);
            intent.putExtra("match", "");
            startActivityForResult(intent, 1);
        }
    }



    private class OnDesClicked implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            // Any exception, such as a position past the end of the re-read list, is printed and
            // no detail screen is opened.
            try {

                MPDestinationHandler db = new MPDestinationHandler(MyPlannerActivity.this);

                List<MPDestination> destinations = db.getAllContacts();


                MPAttractionHandler db1 = new MPAttractionHandler(MyPlannerActivity.this);

                List<MPAttraction> attraction = db1.getAllContacts();


                MPShopDineStayHandler db2 = new MPShopDineStayHandler(MyPlannerActivity.this);

                List<MPShopDineStay> shops = db2.getAllContacts();

                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                // Reading the tables again here means the attraction and shop lists reflect the
                // database at tap time, not at screen creation.
                MPDestination des = destinations.get(pos); // curr destination

                // A linear scan keeps only attractions of this destination; for destination id "7"
                // and attractions tagged "7", "3", "7", two maps are added.
                for (int j = 0 ; j < attraction.size() ; j ++ ) {

                    MPAttraction attr = attraction.get(j);

                    if (des.getDestinationId().equals(attr.getDestinationId())) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        // "id" holds the destination id, while the attraction's own id goes under
                        // "attractionsid".
                        map.put("id", attr.getDestinationId());
                        map.put("title", attr.gettitle());
                        map.put("imgHeader", attr.getimgHeader());
                        map.put("imgMap", attr.getimgMap());
                        map.put("lat", attr.getlat());
                        map.put("lng", attr.getlng());
                        map.put("des", attr.getDes());
                        map.put("dest", attr.getdest());
                        map.put("img_att", attr.getimg_att());
                        map.put("location", attr.getLocation());
                        map.put("attractionsid", attr.getattractionId());

                        list.add(map);

                    }

                }


                // Shops are appended after all attractions, so the detail list holds attractions
                // first, then shops; shop maps carry position and type instead of map, coordinate
                // and description keys.
                for (int k = 0 ; k < shops.size() ; k ++ ) {

                    MPShopDineStay shop = shops.get(k);

                    if (des.getDestinationId().equals(shop.getDestinationId())) {

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("id", shop.getDestinationId());
                        map.put("title", shop.gettitle());
                        map.put("imgHeader", shop.getimgHeader());
                        map.put("position", shop.getposition());
                        map.put("type", shop.gettype());
                        map.put("attractionsid", shop.getattractionsid());

                        list.add(map);

                    }

                }


                Intent i = new Intent(MyPlannerActivity.this, MyPlannerDetailActivity.class);
                // An ArrayList of HashMaps of strings is Serializable, which is what lets the
                // whole list travel as one extra.
                i.putExtra("listarry", list);
                // Name, city code and id come from the listarry row, whereas the filtered records
                // came from the re-read destination at the same position.
                i.putExtra("destination", listarry.get(pos).get("destination").toString());
                i.putExtra("city_code", listarry.get(pos).get("city_code"));
                i.putExtra("id", listarry.get(pos).get("id"));

                // Both the add button and a row tap launch with request code 1.
                startActivityForResult(i, 1);



            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    }


    /**
     * These callbacks exist only to satisfy WSListener; this screen does nothing with any response
     * or error.
     */
    @Override
    public void onTripIdReceived(String tripId) {

    }

    @Override
    public void onSearchResultsReceived(String results) {

    }

    @Override
    public void onSaveFavReceived(String response) {

    }

    @Override
    public void onSaveLikeReceived(String response) {

    }

    @Override
    public void onClueFoundReceived(String clue) {

    }

    @Override
    public void onGetPromotionReceived(String response) {

    }




    @Override
    public void onGetDestinationReceived(String response) {

    }

    @Override
    public void onGetFeaturedReceived(String response) {

    }


    @Override
    public void onWSError(String error, String origin) {

    }
}
