/*
 * Runs the start-up screen. It animates a plane image, loads destination and featured data into
 * static collections on Application, and then opens MainActivity. Online, the chain is: a featured
 * request; then onGetFeaturedReceived parses the response and asks for destinations; then
 * onGetDestinationReceived merges the live values into destination JSON bundled in assets and
 * opens MainActivity. Each parse runs on a new Thread and then messages a Handler, which checks
 * connectivity again before the next call. The raw featured response and the merged destination
 * array are kept in default SharedPreferences, so an offline start or a failed request can rebuild
 * the same collections from the last successful run.
 */
package com.galterio.cagescapade.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.AutoUpdateHelper;
import com.galterio.cagescapade.helpers.CDNHelper;
import com.galterio.cagescapade.helpers.CDNListener;
import com.galterio.cagescapade.helpers.MMConversionTracking;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.cws.phonegap.cagapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own WSListener and CDNListener, so the web-service and CDN helpers report back
 * through the callbacks below. Only the featured, destination, promotion, error and URL-and-token
 * callbacks do any work.
 */
public class SplashActivity extends Activity implements WSListener, CDNListener {


    /**
     * These are the ten top-ten lists from the featured response being parsed. getfeature_splash
     * sets them at its start and nulls them at its end when parsing succeeds. addDifferentMust
     * reads top_fav_dest, top_culture, top_foodie and top_kids_friendly from these fields, so it
     * gives meaningful results only while that method runs.
     */
    JSONObject top_dest;
    JSONObject top_adventure;
    JSONObject top_culture;
    JSONObject top_foodie;
    JSONObject top_shared_dest;
    JSONObject top_see;
    JSONObject top_romantic;
    JSONObject top_fav_dest;
    JSONObject top_shopaholic;
    JSONObject top_kids_friendly;

    private static final long MIN_SPLASH_DURATION_MILLIS = 5000;
    private CDNHelper cdnHelper;
    /**
     * Holds "results" (the merged destination array), "featured_str" (the whole featured response)
     * and "android_id". It is set in onCreate before the worker thread that reads it is started.
     */
    private SharedPreferences preferences;
    private CDNListener cdnListener;
    /**
     * Listener handed to WSHelper for each request. It is assigned at the start of the onCreate
     * worker thread, before that thread messages the handler that first uses it.
     */
    private WSListener ws;
    private long startTime;
    private ImageView imgSplash;
    private String loadingfinish="false";
    private  boolean showtime=false;
    /**
     * Hand-off between getPromotion and the five-argument addValue. getPromotion gives it a new
     * list for each promotion group, and addValue appends one row per item to it.
     */
    private ArrayList<HashMap<String, Object>> proList;

    /**
     * Destination array parsed from the asset files by getDes. getDestination merges live values
     * into its objects in place, and every builder method reads from it.
     */
    private JSONArray resultsFromAssets;
    private ImageView imgPlane;
    private Animation animTranslate;
    private boolean eulaAccepted = false;
    private boolean loadingFinished = false;
    private String android_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The sequence is: set up and position the animated plane, start the URL-and-token
        // request, then hand the cache and preference work to a worker thread whose handler picks
        // the next step.
        super.onCreate(savedInstanceState);
        try{
            // Exceptions from conversion tracking are only logged, and the splash carries on
            // loading.
            MMConversionTracking.trackConversion(SplashActivity.this,"YOUR_CONVERSION_ID");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        setContentView(R.layout.activity_splash);
        animTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);

        imgPlane = (ImageView) findViewById(R.id.imgPlane);
        imgPlane.startAnimation(animTranslate);
        getResources();
        // Places the plane at 14.1% of the screen width from the left and 30% of the height from
        // the top. On a 1080 x 1920 display this is (int)(1080 * 0.141) = 152 px left and
        // (int)(1920 * 0.3) = 576 px down.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Copying the existing params keeps the view's width and height. The two alignment rules
        // below make the margins count from the parent's top-left corner.
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(imgPlane.getLayoutParams());
        marginParams.setMargins((int) (width * 0.141), (int) (height * 0.3), 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        imgPlane.setLayoutParams(layoutParams);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        cdnHelper = new CDNHelper(this);
        // Asks CDNHelper for the update URL and token. onUrlAndTokenRecieved, which this class
        // implements, passes such a pair on to AutoUpdateHelper.
        cdnHelper.getUrlAndToken();
        // Created on the main thread, so handleMessage runs there and can start activities and
        // show dialogs. It runs once, after the worker below, and picks one of three outcomes.
        // Offline with a cache, it opens MainActivity with "restore" set to "no". Offline with no
        // cache, it shows the dialog. Online, it sends the featured request.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if(!isOnline())
                {
                    if(Application.offlineMode)
                    {
                        Intent i1 = new Intent(SplashActivity.this, MainActivity.class);
                        i1.putExtra("restore", "no");
                        startActivity(i1);
                        SplashActivity.this.finish();
                    }
                    else
                        showNoInternetDialog();
                }
                else
                    WSHelper.getFeatured(ws);
            }
        };

        // Does the cache rebuild and the preference writes off the main thread. It messages the
        // handler after the try block, so the start-up decision is made even when a step throws.
        Thread checkUpdate = new Thread()
        {
            public void run()
            {
                try {
                    // Must be set before the handler message at the end of run, because the
                    // handler passes ws to WSHelper.
                    ws = SplashActivity.this;
                    if(!isOnline())
                    {
                        // Offline: rebuild the data from the last cached responses. Offline mode
                        // is set only once an earlier online run has kept them, else the handler
                        // shows the no-internet dialog.
                        Application.offlineMode=!preferences.getString("results", "").equals("");
                        // The cache holds a bare JSON array, so it is wrapped in a "results"
                        // object to match the shape getDestination expects from a live response.
                        String s =  preferences.getString("results", "");
                        Log.d("s",s);
                        getDestination("{\"results\":" + s + "}");
                        // featured_str holds the featured response exactly as received, so it goes
                        // to getfeature_splash unchanged.
                        s=  preferences.getString("featured_str", "");
                        getfeature_splash(s);
                    }
                    // The device id is written under "android_id" on every start, online or
                    // offline.
                    android_id = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    preferences.edit().putString("android_id",android_id).commit();
                    imgSplash = (ImageView) findViewById(R.id.imgSplash);
                    startTime = System.currentTimeMillis();

                    // Turns full-screen off for the window, so the status bar is shown from here
                    // on.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        };
        checkUpdate.start();

    }

    /**
     * Any stop finishes the activity, including the stop that follows startActivity for
     * MainActivity. The splash therefore never stays in the back stack.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.finish();
    }


    @Override
    public void onWSError(String result, String forPath){
        // Errors show as a short toast and are not retried: the load chain goes on with the
        // response kept from the last online run in its place, or, with nothing kept yet, stops
        // at the no-internet dialog as an offline start does.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        // The "results" cache is checked for both kinds of failure, so a failed featured request
        // ends at the dialog when only featured_str is cached. forPath is matched by substring: a
        // path containing "featured/" replays the featured step, and every other path is treated
        // as the destination step.
        if (preferences.getString("results", "").equals(""))
            showNoInternetDialog();
        else if (forPath.contains("featured/"))
            onGetFeaturedReceived(preferences.getString("featured_str", ""));
        else
            onGetDestinationReceived("{\"results\":" + preferences.getString("results", "") + "}");
    }

    /**
     * Search, clue, favourite, like and trip-id results have no role during start-up, so these
     * callbacks are left empty.
     */
    @Override
    public void onSearchResultsReceived(String result) {

    }

    /**
     * Uses the same parser as the promotion array inside the featured response, so result must be
     * the text of a JSON array of promotion groups.
     */
    @Override
    public void onGetPromotionReceived(String result) {
        getPromotion(result);
    }
    /**
     * Second step of the chain. The response is cached and parsed on a worker thread, and
     * destinations are requested afterwards only when online. If the connection drops during the
     * parse, the chain stops here with the splash still showing.
     */
    @Override
    public void onGetFeaturedReceived(String result) {
        Log.d("fe",result);
        // A Handler built with no argument binds to the looper of the thread running this
        // callback, and handleMessage runs on that thread.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if(isOnline())
                     WSHelper.getDestiniation(ws);
            }
        };

        Thread checkUpdate = new Thread()
        {
            public void run()
            {
                try {
                    // The response is cached before it is parsed. A response that then fails to
                    // parse still replaces the previous featured_str.
                    preferences.edit().putString("featured_str",result).commit();
                    getfeature_splash(result);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);

            }
        };

        checkUpdate.start();
    }

    /**
     * Parses a featured response shaped {"results": {...}}. It fills MustVisit, TopTenTabtitle,
     * TopTenList, featured, Contest, Configuration and PromotionListNew on Application. Everything
     * sits in one try block: a missing required key, or a list used for today's pick that has no
     * items, skips every step after it, including the featured id and the promotions.
     */
    private void getfeature_splash(String result)
    {
        try
        {
            // MustVisit is replaced on each call, so one run's picks never mix with another's. The
            // other Application collections filled here are added to and are not reset by this
            // method.
            Application.MustVisit=new ArrayList<HashMap<String,Object>>();
            JSONObject json = new JSONObject(result);

            JSONObject jresult=json.getJSONObject("results");
            // getContest catches its own JSON errors, so a bad contest or configuration block does
            // not stop the top-ten parsing.
            getContest(jresult);
                JSONObject featured= jresult.getJSONObject("featured");
                JSONArray promotion=jresult.getJSONArray("promotion");
                // All ten lists must be present. The first missing one throws and ends the parse.
                JSONObject top_10= jresult.getJSONObject("top_10");
                 top_dest=top_10.getJSONObject("top_dest");
                top_adventure=top_10.getJSONObject("top_adventure");
                 top_culture=top_10.getJSONObject("top_culture");
                 top_foodie=top_10.getJSONObject("top_foodie");
                 top_shared_dest=top_10.getJSONObject("top_shared_dest");
                 top_see=top_10.getJSONObject("top_see");
                 top_romantic=top_10.getJSONObject("top_romantic");
                 top_fav_dest=top_10.getJSONObject("top_fav_dest");
                 top_shopaholic=top_10.getJSONObject("top_shopaholic");
                  top_kids_friendly=top_10.getJSONObject("top_kids_friendly");
                // Only eight lists become top-ten tabs. top_shared_dest and top_fav_dest are used
                // for the daily picks but get no tab.
                addValue(top_dest,"thumbs_up");
                addValue(top_see,"thumbs_up");
                addValue(top_shopaholic,"thumbs_up");
                addValue(top_foodie,"thumbs_up");
                addValue(top_romantic,"thumbs_up");
                addValue(top_adventure,"thumbs_up");
                addValue(top_culture,"thumbs_up");
                addValue(top_kids_friendly,"thumbs_up");
                // Picks two Must Visit entries based on the day of the week in the default
                // Calendar. Each day compares the top item ids of two lists. If they differ, both
                // tops are added with the given headers. If they match, addDifferentMust keeps the
                // first list and looks for a partner whose top differs. Monday and Saturday use
                // the same pair, as do Tuesday and Sunday.
                int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                if(Calendar.MONDAY==day) // Monday Must Visit
                {
                    // An empty items array makes getJSONObject(0) throw here, which ends the whole
                    // parse before the featured id and the promotions.
                    String a=top_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_fav_dest. getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                       // Example: on a Monday where top_dest and top_fav_dest start with the same
                       // id X, this branch runs. addDifferentMust finds top_fav_dest equal again
                       // and moves on to test top_culture against X.
                       addDifferentMust(top_dest,"Top Rated Destination");
                    }
                    else
                    {
                        addmust(top_dest,top_fav_dest,"Top Rated Destination","Top Most Favorited Destination");
                    }
                }
                else if(Calendar.TUESDAY==day) // Tuesday Must Visit
                {
                    String a=top_culture.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_foodie. getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                       addDifferentMust(top_culture,"Top Culture Destination");
                    }
                    else
                    {
                        addmust(top_culture,top_foodie,"Top Culture Destination","Top Foodie Destination");
                    }
                }
                else if(Calendar.WEDNESDAY==day) // Wednesday Must Visit
                {
                    String a=top_shared_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_kids_friendly. getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                        addDifferentMust(top_shared_dest,"Top Most Shared Destination");
                    }
                    else
                    {
                        addmust(top_shared_dest,top_kids_friendly,"Top Most Shared Destination","Top Kid-friendly Destination");
                    }
                }
                else if(Calendar.THURSDAY==day) // Thursday Must Visit
                {
                    String a=top_romantic.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_culture.getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                        addDifferentMust(top_romantic,"Top Romantic Getaways Destination");
                    }
                    else
                    {
                        addmust(top_romantic,top_culture,"Top Romantic Getaways Destination","Top Culture Destination");
                    }
                }
                else if(Calendar.FRIDAY==day) // Friday Must Visit
                {
                    String a=top_shopaholic.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_kids_friendly.getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                        addDifferentMust(top_shopaholic,"Top Shopping Destination");
                    }
                    else
                    {
                        addmust(top_shopaholic,top_kids_friendly,"Top Shopping Destination","Top Kid-friendly Destination");
                    }
                }
                else if(Calendar.SATURDAY==day) // Saturday Must Visit
                {
                    String a=top_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_fav_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                        addDifferentMust(top_dest,"Top Rated Destination");
                    }
                    else
                    {
                        addmust(top_dest,top_fav_dest,"Top Rated Destination","Top Most Favorited Destination");
                    }
                }
                else if(Calendar.SUNDAY==day) // Sunday Must Visit
                {
                    String a=top_culture.getJSONArray("items").getJSONObject(0).get("id").toString();
                    String b=top_foodie.getJSONArray("items").getJSONObject(0).get("id").toString();
                    if(a.equals(b))
                    {
                        addDifferentMust(top_culture,"Top Culture Destination");
                    }
                    else
                    {
                        addmust(top_culture,top_foodie,"Top Culture Destination","Top Foodie Destination");
                    }
                }
                // Only the featured destination's id is recorded, as a one-entry map.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", featured.get("id").toString());

                Application.featured.add(map);

            // Clears the list fields once the picks are made. This line is reached only when every
            // step above succeeded.
            top_dest=null;
            top_adventure=null;
            top_culture=null;
            top_foodie=null;
            top_shared_dest=null;
            top_see =null;
            top_romantic=null;
            top_fav_dest =null;
            top_shopaholic=null;
            top_kids_friendly=null;
           // The promotion array is turned back into text because getPromotion also serves
           // onGetPromotionReceived, which receives raw text.
           getPromotion(promotion.toString());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // Pairs the given list's top item with the first other list whose top item differs
    private void addDifferentMust(JSONObject topList,String header)
    {

        // Candidates are tried in a fixed order: top_fav_dest, top_culture, top_foodie, then
        // top_kids_friendly, and the partner's header comes from the branch taken. When topList is
        // top_culture, the culture test always matches its own top and control falls through to
        // foodie. When all four tops share the id, nothing is added and MustVisit stays empty for
        // the day.
        try {
            String a = topList.getJSONArray("items").getJSONObject(0).get("id").toString();
            String b = top_fav_dest.getJSONArray("items").getJSONObject(0).get("id").toString();
            if (!a.equals(b)) {
                // Example: on a Tuesday where culture and foodie both start with X and fav_dest
                // starts with Y, this branch pairs culture's X with fav_dest's Y under "Top
                // Favorited Destination".
                addmust(topList, top_fav_dest, header, "Top Favorited Destination");
            } else {
                String c = top_culture.getJSONArray("items").getJSONObject(0).get("id").toString();
                if (!a.equals(c)) {
                    addmust(topList, top_culture, header, "Top Culture Destination");
                } else {
                    String d = top_foodie.getJSONArray("items").getJSONObject(0).get("id").toString();
                    if (!a.equals(d)) {
                        addmust(topList, top_foodie,header, "Top Foodie Destination");
                    } else {
                        d = top_kids_friendly.getJSONArray("items").getJSONObject(0).get("id").toString();
                        if (!a.equals(d)) {
                            addmust(topList, top_kids_friendly,header, "Top Kid-friendly Destination");
                        }
                    }
                }
           }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    private void addmust(JSONObject firstList,JSONObject secondList,String fistType,String secondType)
    {
        // Adds the first item of each list to MustVisit, first list then second. Each entry
        // carries the caller's header as its type plus the list's own title and type. If reading
        // the second list fails, the first entry remains on its own.
        JSONArray items = null;
        String title = "";
        JSONObject firstItem = null;
        String typeName = "";
        try {
            items = firstList.getJSONArray("items");
            title = firstList.get("title").toString();
            typeName = firstList.get("type").toString();
            firstItem = items.getJSONObject(0);
            addMustVistList(firstItem, fistType, title, typeName);
            items = secondList.getJSONArray("items");
            title = secondList.get("title").toString();
            typeName = secondList.get("type").toString();
            JSONObject secondItem = items.getJSONObject(0);
            addMustVistList(secondItem, secondType, title, typeName);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Turns one top-ten list into a tab. Each item becomes a row with its id, the value found
     * under the key passed as thumbs_up, and the list's title and type. The tab key joins title
     * and type with no separator, so a list titled "Top" with type "dest" is filed under
     * "Topdest".
     */
    private void addValue(JSONObject topList,String thumbs_up)
    {
        try {
            JSONArray arry = topList.getJSONArray("items");
            String title = topList.get("title").toString();
            String type = topList.get("type").toString();
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            // Any item missing "id" or the value key throws. That ends the loop, and the list is
            // registered under neither collection.
            for (int i = 0; i < arry.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject json1 = arry.getJSONObject(i);
                map.put("id", json1.get("id").toString());
                map.put("thumbs_up",json1.get(thumbs_up).toString());
                if (json1.get("id").toString().contains("bangkok"))
                    Log.d("thumbs", json1.get(thumbs_up).toString());
                map.put("title", title);
                map.put("type", type);
                list.add(map);

            }
            // The key is appended to the tab order before the rows are stored under the same key.
            Application.TopTenTabtitle.add(title + type);
            Application.TopTenList.put(title + type, list);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void addMustVistList(JSONObject json,String type,String title,String typeName) {
        // The count stored as thumbs_up comes from the first key present, checked in the order
        // "fav", "shared", "thumbs_up". With none of the three, get throws and this item is not
        // added to MustVisit.
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("id", json.get("id").toString());
            String  thumbs_up="";
            if(json.has("fav"))
                 thumbs_up=json.get("fav").toString();
            else if(json.has("shared"))
                thumbs_up=json.get("shared").toString();
            else
                thumbs_up=json.get("thumbs_up").toString();
            map.put("thumbs_up",thumbs_up);
            map.put("type",type);
            map.put("title", title);
            map.put("typeName", typeName);
            Application.MustVisit.add(map);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Last step of the chain. getDestination builds the destination collections on a worker
     * thread, then MainActivity opens with "restore" set to "no". If connectivity has dropped by
     * then, nothing opens and the splash stays up. onWSError also replays the cached array through
     * here.
     */
    @Override
    public void onGetDestinationReceived(final String result) {

        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if(isOnline())
                {
                    Intent i = new Intent(SplashActivity.this,
                            MainActivity.class);
                    i.putExtra("restore", "no");

                    startActivity(i);
                    finish();
                }
            }
        };
        Thread checkUpdate = new Thread() {
            public void run() {
                try {
                    getDestination(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
            }
        };
        checkUpdate.start();

    }


 /**
  * Expects {"results": [...]} with one object per live destination. Live entries are merged into
  * the asset copies by id, the merged array is cached as "results", and the per-destination
  * collections are rebuilt from it. A live entry whose id matches no asset file is dropped.
  */
 public void getDestination(String str)
 {
     try{

         // An empty cache, which the offline path passes before any online load has been cached,
         // makes this throw. The catch then skips everything below, so no destination collection
         // is rebuilt.
         JSONObject json = new JSONObject(str);
         JSONArray arr = json.getJSONArray("results");
         // getDes reloads the asset array and clears DestinationGroup and DestinationChildren
         // before the builders below add to them.
         getDes( getAllDestinationFromAssets());
         for(int j = 0; j < arr.length(); j++) {
             JSONObject temp = arr.getJSONObject(j);
             // Every live entry must carry all of these keys. The first missing key throws, which
             // skips the rest of the merge, the cache write and all the builders.
             String dest_thumbs_up=temp.get("dest_thumbs_up").toString();
             String cheapest_fare=temp.get("cheapest_fare").toString();
             String weather_min_1=temp.get("weather_min_1").toString();
             String weather_min_3=temp.get("weather_min_3").toString();
             String weather_min_2=temp.get("weather_min_2").toString();
             String weather_min_4=temp.get("weather_min_4").toString();
             String weather_icon_2=temp.get("weather_icon_2").toString();
             String exchange_rate=temp.get("exchange_rate").toString();
             String weather_max_3=temp.get("weather_max_3").toString();
             String weather_max_2=temp.get("weather_max_2").toString();
             String weather_max_1=temp.get("weather_max_1").toString();
             String weather_icon_4=temp.get("weather_icon_4").toString();
             String weather_icon_3=temp.get("weather_icon_3").toString();
             String weather_icon_1=temp.get("weather_icon_1").toString();
             String weather_max_4=temp.get("weather_max_4").toString();
             String id = temp.get("id").toString();
             // Merge the live values into the matching asset destination
             for (int k = 0; k < resultsFromAssets.length(); k++) {
                 JSONObject jsonA = resultsFromAssets.getJSONObject(k);
                 // listing is read from the live entry on every pass, before the id check. A live
                 // entry without one therefore throws on the first asset and aborts the whole
                 // method.
                 JSONObject listing= temp.getJSONObject("listing");
                 if (!id.equals(jsonA.get("id").toString()))
                     continue;
                 // The four listing arrays update thumbs_up inside the matching asset listing. The
                 // remaining live values overwrite the asset's top-level fields as strings.
                 JSONArray shop = listing.getJSONArray("shop");
                 getDynamic(shop,"shop",k);
                 JSONArray see = listing.getJSONArray("see");
                 getDynamic(see,"see",k);
                 JSONArray eat = listing.getJSONArray("eat");
                 getDynamic(eat,"eat",k);
                 JSONArray stay = listing.getJSONArray("stay");
                 getDynamic(stay,"stay",k);
                 resultsFromAssets.getJSONObject(k).put("dest_thumbs_up", dest_thumbs_up);
                 resultsFromAssets.getJSONObject(k).put("cheapest_fare", cheapest_fare);
                 resultsFromAssets.getJSONObject(k).put("weather_min_1", weather_min_1);
                 resultsFromAssets.getJSONObject(k).put("weather_min_3", weather_min_3);
                 resultsFromAssets.getJSONObject(k).put("weather_min_2", weather_min_2);
                 resultsFromAssets.getJSONObject(k).put("weather_min_4", weather_min_4);
                 resultsFromAssets.getJSONObject(k).put("weather_icon_2", weather_icon_2);
                 resultsFromAssets.getJSONObject(k).put("exchange_rate", exchange_rate);
                 resultsFromAssets.getJSONObject(k).put("weather_max_3", weather_max_3);
                 resultsFromAssets.getJSONObject(k).put("weather_max_2", weather_max_2);
                 resultsFromAssets.getJSONObject(k).put("weather_max_1", weather_max_1);
                 resultsFromAssets.getJSONObject(k).put("weather_icon_4", weather_icon_4);
                 resultsFromAssets.getJSONObject(k).put("weather_icon_3", weather_icon_3);
                 resultsFromAssets.getJSONObject(k).put("weather_icon_1", weather_icon_1);
                 resultsFromAssets.getJSONObject(k).put("weather_max_4", weather_max_4);
                 // The search for this id stops at the first asset carrying it.
                 break;
             }

         }
         // The merged array is cached, not the live response. A later offline run re-merges this
         // full array into freshly loaded assets and gets the same values back.
         preferences.edit().putString("results", resultsFromAssets.toString()).commit();
         // getDestinationGroup must run before getDestinationChildren, which groups cities under
         // the country rows it leaves in DestinationGroup.
         getDestinationGroup(resultsFromAssets);
         getDestinationChildren(resultsFromAssets);
         getPhraseBook(resultsFromAssets);
         getAbout(resultsFromAssets);
         getGallery(resultsFromAssets);
         getAttractions(resultsFromAssets);
         getItineraries(resultsFromAssets);
         getShopDineStay(resultsFromAssets);
         getEvent(resultsFromAssets);
     }
     catch (Exception e)
     {
         e.printStackTrace();
     }
 }

    /**
     * Matches items by position, not by search. Live item i is compared with asset item i under
     * the same listing key, and thumbs_up is copied only when their ids agree. For example, live
     * shop ids [a, b] against asset ids [b, a] copy nothing. A live array longer than the asset
     * one throws at the first extra index, ending the loop with earlier updates kept.
     */
    private void getDynamic(JSONArray shop,String key,int j) {
        try {
            for (int i = 0; i < shop.length(); i++) {
                JSONObject js = shop.getJSONObject(i);
                String idS = resultsFromAssets.getJSONObject(j).getJSONObject("listing").getJSONArray(key).getJSONObject(i).get("id").toString();
                if (js.get("id").toString().equals(idS))
                    resultsFromAssets.getJSONObject(j).getJSONObject("listing").getJSONArray(key).getJSONObject(i).put("thumbs_up", js.get("thumbs_up").toString());
                if (idS.equals("chiangmai_Chiang_Mai_Night_Safari"))
                    Log.d("chiangmai_Chiang_Mai_Night_Safari", js.get("thumbs_up").toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one promotion row from an item plus its group's url, logo, phone and code, and
     * appends it to proList, so getPromotion must set proList first. Dates are read as yyyy-MM-dd
     * and written as dd MMM yyyy. The output format uses the default locale, so the month
     * abbreviation follows the device language.
     */
    private void addValue(JSONObject item,String PromotionUrl,String Logo,String Phone,String code) {

        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("lbl_price", item.get("price").toString());
            Date date;
            String formattedDate="";
            String formattedDate_to="";
            try {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(item.get("from").toString());

                Format formatter = new SimpleDateFormat("dd MMM yyyy");
                formattedDate = formatter.format(date);

                date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(item.get("to").toString());
                 formatter = new SimpleDateFormat("dd MMM yyyy");
                formattedDate_to = formatter.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            map.put("lbl_detail_light", "Travel from " + formattedDate + " to " + formattedDate_to);
            map.put("lbl_location", item.get("destination").toString());
            // Items of type "transfer" also name their stop from "via". Any other type gets the
            // plain origin text.
            if(item.get("type").toString().equals("transfer"))
                map.put("lbl_from", "from Singapore, via " + item.get("via").toString());
            else
                map.put("lbl_from", "from Singapore");
            map.put("url",PromotionUrl);
            map.put("logo",Logo);
            map.put("phone",Phone);
            map.put("code",code);
            proList.add(map);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds two views of the events. Application.Event maps each destination id to its events in
     * source order. Application.EventActivity maps each of 16 two-character codes to the events of
     * all destinations with that code, sorted by city.
     */
    private void getEvent(JSONArray results) {
        try {
            ArrayList<HashMap<String, Object>> Janlist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Feblist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Marlist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Aprlist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Maylist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Junlist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Jullist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Auglist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Seplist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Octlist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Novlist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Declist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Bilist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Molist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Valist = new ArrayList<HashMap<String, Object>>();
            ArrayList<HashMap<String, Object>> Yelist = new ArrayList<HashMap<String, Object>>();

            // Orders events by city title. Collections.sort is stable, so events of the same city
            // keep their order of appearance.
            Comparator<HashMap<String, Object>> comparator = new Comparator<HashMap<String, Object>>() {
                @Override
                public int compare(HashMap<String, Object> arg0, HashMap<String, Object> arg1) {
                    if(!arg0.get("city").toString().equals(arg1.get("city").toString()))
                    return arg0.get("city").toString().compareTo(arg1.get("city").toString());
                    else return 0;
                }
            };

            for (int i = 0; i < results.length(); i++) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                JSONObject json = results.getJSONObject(i);
                String id = json.get("id").toString();
                String city=json.get("title").toString();
                String country=json.get("country").toString();
                String city_code=json.get("city_code").toString();
                JSONArray arry = json.getJSONArray("events");
                for (int j = 0; j < arry.length(); j++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    JSONObject ev = arry.getJSONObject(j);
                    String display_date = ev.get("display_date").toString();
                    String description = ev.get("description").toString();
                    String title = ev.get("title").toString();
                    String dest = ev.get("dest").toString();
                    String img = ev.get("img").toString();
                    String img_header = ev.get("img_header").toString();
                    String event_id = ev.get("id").toString();
                    // The bucket key is the first two characters of "month": "01" to "12", or the
                    // codes "Bi", "Mo", "Va" and "Ye". A month shorter than two characters throws
                    // and ends the method before any bucket is stored. An event whose prefix
                    // matches none of the 16 codes appears only in its destination's list.
                    String month=ev.get("month").toString().substring(0,2);
                    map.put("date", display_date);
                    map.put("event_detail", description);
                    map.put("title",
                            title);
                    map.put("dest",
                            dest);
                    map.put("img",
                            img);
                    map.put("img_header",
                            img_header);
                    map.put("event_id",
                            event_id);
                    map.put("month", month);

                    map.put("city", city);
                    map.put("country", country);
                    map.put("id", id);
                    map.put("city_code", city_code);

                    if(month.equals("01"))
                        Janlist.add(map);
                    else if(month.equals("02"))
                        Feblist.add(map);
                    else if(month.equals("03"))
                        Marlist.add(map);
                    else if(month.equals("04"))
                        Aprlist.add(map);
                    else if(month.equals("05"))
                        Maylist.add(map);
                    else if(month.equals("06"))
                        Junlist.add(map);
                    else if(month.equals("07"))
                        Jullist.add(map);
                    else if(month.equals("08"))
                         Auglist.add(map);
                    else if(month.equals("09"))
                        Seplist.add(map);
                    else if(month.equals("10"))
                        Octlist.add(map);
                    else if(month.equals("11"))
                        Novlist.add(map);
                    else if(month.equals("12"))
                        Declist.add(map);
                    else if(month.equals("Bi"))
                        Bilist.add(map);
                    else if(month.equals("Mo"))
                        Molist.add(map);
                    else if(month.equals("Va"))
                        Valist.add(map);
                    else if(month.equals("Ye"))
                        Yelist.add(map);

                    list.add(map);
                }
                // Each destination's list is stored as soon as it is built. A later failure
                // therefore leaves earlier destinations in Event, while EventActivity keeps
                // whatever it held before.
                Application.Event.put(id, list);
            }
            // Sorting happens only after every destination has been read, so each bucket is
            // ordered across all cities.
            Collections.sort(Janlist, comparator);
            Collections.sort(Junlist,comparator);
            Collections.sort(Novlist, comparator);
            Collections.sort(Feblist, comparator);
            Collections.sort(Jullist,comparator);
            Collections.sort(Declist, comparator);
            Collections.sort(Marlist, comparator);
            Collections.sort(Auglist,comparator);
            Collections.sort(Bilist, comparator);
            Collections.sort(Aprlist, comparator);
            Collections.sort(Seplist,comparator);
            Collections.sort(Yelist, comparator);
            Collections.sort(Maylist, comparator);
            Collections.sort(Octlist,comparator);
            Collections.sort(Molist, comparator);
            Collections.sort(Valist, comparator);

            // All 16 buckets are stored even when empty, so after a successful run every code has
            // a list.
            Application.EventActivity.put("01", Janlist);
            Application.EventActivity.put("02",Feblist);
            Application.EventActivity.put("03",Marlist);
            Application.EventActivity.put("04",Aprlist);
            Application.EventActivity.put("05",Maylist);
            Application.EventActivity.put("06",Junlist);
            Application.EventActivity.put("07",Jullist);
            Application.EventActivity.put("08",Auglist);
            Application.EventActivity.put("09",Seplist);
            Application.EventActivity.put("10",Octlist);
            Application.EventActivity.put("11",Novlist);
            Application.EventActivity.put("12",Declist);
            Application.EventActivity.put("Bi",Bilist);
            Application.EventActivity.put("Mo",Molist);
            Application.EventActivity.put("Va",Valist);
            Application.EventActivity.put("Ye",Yelist);
        } catch (Exception e) {
        e.printStackTrace();
    }




    }
    /**
     * Gives each destination one combined list: shop items first, then eat items tagged "dine",
     * then stay items tagged "stay". A destination missing "id", "listing" or one of the three
     * arrays throws, and destinations after it get no entry.
     */
    private void getShopDineStay(JSONArray results) {
        try {
            for (int i = 0; i < results.length(); i++) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

                JSONObject json = results.getJSONObject(i);
                String id = json.get("id").toString();
                JSONObject listjson=json.getJSONObject("listing");
                JSONArray arry = listjson.getJSONArray("shop");
                getdiffstyle(arry, list, "shop",id);
                arry = listjson.getJSONArray("eat");
                getdiffstyle(arry, list, "dine",id);
                arry = listjson.getJSONArray("stay");
                getdiffstyle(arry, list, "stay",id);
                Application.ShopDineStay.put(id, list);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Appends one row per item with the style tag, the destination id under "id" and the item's
     * own id under "attractionsid". "type" starts empty and "open" starts as "no". Errors are
     * swallowed without a log: a bad item ends this style with earlier items kept, and the caller
     * goes on to the next style.
     */
    private void getdiffstyle(JSONArray arry, ArrayList<HashMap<String, Object>> list, String style,String id) {
        try {
            for (int j = 0; j < arry.length(); j++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject shopdinestay = arry.getJSONObject(j);
                String attractionsid = shopdinestay.get("id").toString();
                String img = shopdinestay.get("img").toString();
                String dest = shopdinestay.get("dest").toString();
                String description = shopdinestay.get("description").toString();
                String title = shopdinestay.get("title").toString();
                String thumbs_up = shopdinestay.get("thumbs_up").toString();
                String img_map = shopdinestay.get("img_map").toString();
                String address = shopdinestay.get("address").toString();
                String lat = shopdinestay.get("lat").toString();
                String lng = shopdinestay.get("lng").toString();
                String price_range=shopdinestay.get("price_range").toString();
                String phone= shopdinestay.get("phone").toString();
                String url= shopdinestay.get("url").toString();
                map.put("lat", lat);
                map.put("lng", lng);
                map.put("thumbs_up", thumbs_up);
                map.put("img_map", img_map);
                map.put("location", address);
                map.put("attractionsid", attractionsid);
                map.put("dest", dest);
                map.put("detail", description);
                map.put("img", img);
                map.put("title", title);
                map.put("type", "");
                map.put("style", style);
                map.put("price_range", price_range);
                map.put("phone", phone);
                map.put("url", url);
                map.put("open", "no");
                map.put("id",id);
                list.add(map);
            }
        }   catch (Exception e) {
        }
    }

    /**
     * Maps each destination id to its "suggestions" entries. Any missing key throws and stops the
     * loop, so later destinations get no entry.
     */
    private void getItineraries(JSONArray results) {

        try {
            for (int i = 0; i < results.length(); i++) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

                JSONObject json = results.getJSONObject(i);
                String id = json.get("id").toString();


                JSONArray arry = json.getJSONArray("suggestions");
                for (int j = 0; j < arry.length(); j++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    JSONObject Itineraries = arry.getJSONObject(j);
                    String Itinerariesid = Itineraries.get("id").toString();
                    String img = Itineraries.get("img").toString();
                    String dest = Itineraries.get("dest").toString();
                    String img_header = Itineraries.get("img_header").toString();
                    String description = Itineraries.get("description").toString();
                    String title = Itineraries.get("title").toString();
                    map.put("Itinerariesid", Itinerariesid);
                    map.put("dest", dest);
                    map.put("img_header", img_header);
                    map.put("img", img);
                    map.put("description", description);
                    map.put("title", title);
                    list.add(map);
                }
                Application.Itineraries.put(id, list);
            }
        }


        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps each destination id to its "see" listing. Each row also carries the destination's
     * title, big image, country and city code, so one row holds everything about its attraction.
     * The country is stored under "destination", and the image list img_att is stored as JSON
     * text.
     */
    private void getAttractions(JSONArray results) {
        try {

            for (int i = 0; i < results.length(); i++) {
                ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

                JSONObject json = results.getJSONObject(i);
                String id = json.get("id").toString();
                String city=json.get("title").toString();
                String img_big=json.get("img_big").toString();
                String country=json.get("country").toString();
                String city_code=json.get("city_code").toString();
                JSONObject listjson=json.getJSONObject("listing");
                JSONArray arry = listjson.getJSONArray("see");
                for (int j = 0; j < arry.length(); j++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject attractions = arry.getJSONObject(j);
                    String attractionsid = attractions.get("id").toString();
                    String img = attractions.get("img").toString();
                    String dest = attractions.get("dest").toString();
                    String description = attractions.get("description").toString();
                    String title = attractions.get("title").toString();
                    String thumbs_up = attractions.get("thumbs_up").toString();
                    String img_map = attractions.get("img_map").toString();
                    String address = attractions.get("address").toString();
                    String lat = attractions.get("lat").toString();
                    String lng = attractions.get("lng").toString();
                    JSONArray ar = attractions.getJSONArray("img_att");
                    map.put("lat", lat);
                    map.put("lng", lng);
                    map.put("city_code", city_code);
                    map.put("thumbs_up", thumbs_up);
                    map.put("img_map", img_map);
                    map.put("address", address);
                    map.put("attractionsid", attractionsid);
                    map.put("dest", dest);
                    map.put("description", description);
                    map.put("img", img);
                    map.put("title", title);
                    map.put("img_att", ar.toString());
                    map.put("img_big", img_big);
                    map.put("city", city);
                    map.put("destination", country);
                    map.put("id", id);
                    list.add(map);
                }
                Application.Attractions.put(id, list);
            }
            }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps each destination id to its gallery entries, each tagged with the destination's id and
     * title. A missing key stops the loop for the remaining destinations.
     */
    private void getGallery(JSONArray results) {
        try {
            for (int i = 0; i < results.length(); i++) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                JSONObject json = results.getJSONObject(i);
                 String id = json.get("id").toString();
                String city=json.get("title").toString();
                JSONArray arry = json.getJSONArray("gallery");
                for (int j = 0; j < arry.length(); j++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    JSONObject galleryJson = arry.getJSONObject(j);
                    String galleryid = galleryJson.get("id").toString();
                    String img = galleryJson.get("img").toString();
                    String dest = galleryJson.get("dest").toString();
                    String category=galleryJson.get("category").toString();
                    String img_thumbnail=galleryJson.get("img_thumbnail").toString();
                    String url= galleryJson.get("url").toString();
                    String item= galleryJson.get("item").toString();
                    map.put("galleryid", galleryid);
                    map.put("dest", dest);
                    map.put("category", category);
                    map.put("img", img);
                    map.put("img_thumbnail", img_thumbnail);
                    map.put("url", url);
                    map.put("item", item);
                    map.put("city", city);
                    map.put("id", id);
                    list.add(map);
                }
                Application.gallery.put(id, list);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one row per destination, wrapped in a one-element list under its id. The row copies
     * the destination's fact fields and the four weather slots. img_dest stays a JSONArray object
     * rather than text, which is why the map holds Object values.
     */
    private void getAbout(JSONArray results) {
        try {
            for (int i = 0; i < results.length(); i++) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                JSONObject json = results.getJSONObject(i);
                String id=json.get("id").toString();
                String cityName = json.get("title").toString();
                String city_code= json.get("city_code").toString();
                String currency = json.get("currency").toString();
                String introduction = json.get("introduction").toString();
                String img_big = json.get("img_big").toString();
                String img = json.get("img").toString();
                String dialing_code=json.get("dialing_code").toString();
                String visa=json.get("visa").toString();
                String healthy_safety_tips=json.get("healthy_safety_tips").toString();
                String sin_embassy=json.get("sin_embassy").toString();
                String airlines_serving=json.get("airlines_serving").toString();
                String time_zone=json.get("time_zone").toString();
                String when_to_go=json.get("when_to_go").toString();
                String money=json.get("money").toString();
                String transport=json.get("transport").toString();
                String police=json.get("police").toString();
                String travel_time=json.get("travel_time").toString();
                String exchange_rate=json.get("exchange_rate").toString();
                String weather_max_1=json.get("weather_max_1").toString();
                String weather_max_2=json.get("weather_max_2").toString();
                String weather_max_3=json.get("weather_max_3").toString();
                String weather_max_4=json.get("weather_max_4").toString();
                String weather_min_1=json.get("weather_min_1").toString();
                String weather_min_2=json.get("weather_min_2").toString();
                String weather_min_3=json.get("weather_min_3").toString();
                String weather_min_4=json.get("weather_min_4").toString();
                String weather_icon_1=json.get("weather_icon_1").toString();
                String weather_icon_2=json.get("weather_icon_2").toString();
                String weather_icon_3=json.get("weather_icon_3").toString();
                String weather_icon_4=json.get("weather_icon_4").toString();
                JSONArray img_dest=json.getJSONArray("img_dest");
                map.put("cityName", cityName);
                map.put("img",img);
                map.put("currency", currency);
                map.put("city_code", city_code);
                map.put("introduction",introduction);
                map.put("img_big", img_big);
                map.put("dialing_code", dialing_code);
                map.put("visa", visa);
                map.put("healthy_safety_tips", healthy_safety_tips);
                map.put("sin_embassy", sin_embassy);
                map.put("airlines_serving", airlines_serving);
                map.put("time_zone", time_zone);
                map.put("when_to_go", when_to_go);
                map.put("money", money);
                map.put("transport", transport);
                map.put("travel_time", travel_time);
                map.put("police", police);
                map.put("exchange_rate", exchange_rate);
                map.put("weather_max_1", weather_max_1);
                map.put("weather_max_2", weather_max_2);
                map.put("weather_max_3", weather_max_3);
                map.put("weather_max_4", weather_max_4);
                map.put("weather_min_1", weather_min_1);
                map.put("weather_min_2", weather_min_2);
                map.put("weather_min_3", weather_min_3);
                map.put("weather_min_4", weather_min_4);
                map.put("weather_icon_1", weather_icon_1);
                map.put("weather_icon_2", weather_icon_2);
                map.put("weather_icon_3", weather_icon_3);
                map.put("weather_icon_4", weather_icon_4);
                map.put("img_dest", img_dest);
                map.put("id", id);
                list.add(map);
                Application.About.put(id,list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each destination id to its phrase pairs, with the "foreign" text stored under "local".
     * A destination without "phrasebook" ends the loop.
     */
    private void getPhraseBook(JSONArray results) {

            try {
                for (int i = 0; i < results.length(); i++) {

                    JSONObject json = results.getJSONObject(i);
                    JSONArray arry = json.getJSONArray("phrasebook");
                    String id=json.get("id").toString();

                    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

                    for (int j = 0; j < arry.length(); j++) {

                        JSONObject jsonPh = arry.getJSONObject(j);
                        HashMap<String, Object> map = new HashMap<String, Object>();

                        String foreign = jsonPh.get("foreign").toString();
                        String english = jsonPh.get("english").toString();
                        map.put("english", english);
                        map.put("local", foreign);
                        list.add(map);
                    }
                    Application.PhraseBook.put(id,list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



    }

    /**
     * Adds one country row per destination to both DestinationGroup and a second list.
     * groupDestinationGroup then replaces DestinationGroup with the deduplicated rows, so the
     * one-per-destination rows added here do not survive a successful run.
     */
    private void getDestinationGroup(JSONArray results) {

        try {
            ArrayList<HashMap<String, String>> fake = new ArrayList<HashMap<String, String>>();
            for(int i=0;i<results.length();i++)
            {
                HashMap<String, String> map = new HashMap<String, String>();
                String country=results.getJSONObject(i).get("country").toString();
                map.put("destination", country);
                Application.DestinationGroup.add(map);
                fake.add(map);
            }
            groupDestinationGroup(fake);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a summary row for each destination and groups the rows by country. Every id is also
     * appended to Application.Allid, which this method does not clear.
     */
    private void getDestinationChildren(JSONArray results) {
        try {
            ArrayList<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();
            for(int i=0;i<results.length();i++)
            {
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject json = results.getJSONObject(i);
                String city=json.get("title").toString();
                String img=json.get("img").toString();
                String img_big=json.get("img_big").toString();
                String country=json.get("country").toString();
                String id=json.get("id").toString();
                String city_code=json.get("city_code").toString();
                String keyword = json.get("keyword").toString();
                String cheapest_fare = json.get("cheapest_fare").toString();
                String dest_thumbs_up = json.get("dest_thumbs_up").toString();
                map.put("dest_thumbs_up", dest_thumbs_up);
                map.put("city",city);
                map.put("image",img);
                map.put("img_big",img_big);
                map.put("keyword", keyword);
                map.put("cheapest_fare", cheapest_fare);
                map.put("id",id);
                Application.Allid.add(id);
                map.put("destination", country);
                map.put("city_code", city_code);
                cities.add(map);
            }
            groupDestinationChildren(cities);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Removes duplicate countries
    private void groupDestinationGroup(ArrayList<HashMap<String, String>> fake) {

        // HashMap equality compares contents, so rows with the same country collapse: four
        // destinations in three countries give three rows. A HashSet does not keep insertion
        // order, so the resulting country order need not match the asset order.
        Set<HashMap<String, String>> uniqueValues = new HashSet<HashMap<String, String>>(fake);

        Object[] o = uniqueValues.toArray();
        ArrayList<HashMap<String, String>> fake1 = new ArrayList<HashMap<String, String>>();
        for(int i=0;i<o.length;i++)
            fake1.add((HashMap<String, String>)o[i]);

        Application.DestinationGroup=fake1;
    }

    /**
     * For each country row in DestinationGroup, stores the cities of that country in results
     * order. For example, with country rows A and B and cities A1, B1, A2, key A gets [A1, A2]. A
     * country absent from DestinationGroup gets no entry, so the deduplicated group list must
     * already be in place.
     */
    private void groupDestinationChildren(ArrayList<HashMap<String, String>> cities) {

        for (int i = 0; i < Application.DestinationGroup.size(); i++)
        {
            String s = Application.DestinationGroup.get(i).get("destination").toString();
            ArrayList<HashMap<String, String>> arry = new ArrayList<HashMap<String, String>>();
            for (int j = 0; j < cities.size(); j++) {
                String d = cities.get(j).get("destination").toString();
                if (s.equals(d))
                    arry.add(cities.get(j));
            }
            Application.DestinationChildren.put(s,arry);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClueFoundReceived(String result) {

    }

    @Override
    public void onSaveFavReceived(String result) {

    }

    /**
     * Reads every file in the destinations_auto asset folder as one JSON object. It returns them
     * wrapped as {"results": [...]} text for getDes. A file that is not valid JSON is skipped, but
     * a read error returns null at once, discarding files already read.
     */
    public String getAllDestinationFromAssets()
    {
        JSONArray jsonArray = new JSONArray();
        try {
            String list[] = getAssets().list("destinations_auto");
            for (int i = 0; i < list.length; i++) {
                try {
                    InputStream is = getAssets().open("destinations_auto/" + list[i]);
                    // available() sets the buffer size, and the file is taken with a single read
                    // call.
                    int size = is.available();

                    byte[] buffer = new byte[size];

                    is.read(buffer);
                    is.close();
                    String json = new String(buffer, "UTF-8");
                    // A file shorter than 20 characters makes this substring throw, which the
                    // inner catches do not cover. The outer catch then ends the loop, and the
                    // files read so far are returned.
                    Log.d("assets", json.toString().substring(0,20));
                    JSONObject jso = new JSONObject(json);
                    jsonArray.put(jso);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        JSONObject jsonall = new JSONObject();
        try {
            jsonall.put("results",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonall.toString();
    }
    public void getDes(String str)
    {
        // Clears DestinationGroup and DestinationChildren first, so each run rebuilds the grouping
        // from scratch. If the text fails to parse, resultsFromAssets keeps its previous value.
        try{
            Application.DestinationGroup= new ArrayList<HashMap<String, String>>();
            Application.DestinationChildren = new HashMap<String, ArrayList<HashMap<String, String>>>();
            JSONObject json = new JSONObject(str);
                    resultsFromAssets = json.getJSONArray("results");
        }
        catch (JSONException e)
        {
            Log.d("getDes", "fail");
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveLikeReceived(String result) {

    }

    @Override
    public void onTripIdReceived(String result) {

    }

    public void getPromotion(String str)
   {

        // Expects a JSON array of promotion groups, each with code, url, logo, phone and items.
        // PromotionListNew is replaced, then each group adds one inner list of rows in group
        // order. A group missing one of those keys stops the loop, and the groups already added
        // remain.
        try {
            Application.PromotionListNew=new ArrayList<ArrayList<HashMap<String, Object>>>();
            JSONArray jarry=new JSONArray(str);
            for(int j=0;j<jarry.length();j++)

            {
                // A fresh proList for each group keeps that group's rows in their own inner list.
                proList=new ArrayList<HashMap<String, Object>>();
                JSONObject json=jarry.getJSONObject(j);
                String code=json.get("code").toString();
                String PromotionUrl=json.get("url").toString();
                String Logo=json.get("logo").toString();
                String Phone=json.get("phone").toString();
                JSONArray items= json.getJSONArray("items");


                for(int i=0;i<items.length();i++)
                {
                    JSONObject item=items.getJSONObject(i);
                   addValue(item,PromotionUrl,Logo,Phone,code);
                }
                Application.PromotionListNew.add(proList);
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }



    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online. Having no active network counts as
        // offline.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onUrlAndTokenRecieved(String url, String token) {
        // Hands the update URL and token to AutoUpdateHelper.
        AutoUpdateHelper updater = new AutoUpdateHelper(this,url,token);
        // A new AutoUpdateHelper is created for each URL and token pair received.
        updater.startAutoupdateForURL();
    }
    public static void getContest(JSONObject result)
    {
        // Reads the contest and configuration objects from the featured results and appends one
        // map to each of Application.Configuration and Application.Contest. Configuration is added
        // before the contest fields are read, so a contest missing a field still leaves
        // Configuration added while Contest stays unchanged. A missing contest or configuration
        // object adds neither.
        try{
            JSONObject contest=result.getJSONObject("contest");
            JSONObject configuration=result.getJSONObject("configuration");
            String show_map=configuration.getString("show_map").toString();
            String show_thumbs_up=configuration.getString("show_thumbs_up").toString();
            String featured_destination=configuration.getString("featured_destination").toString();
           HashMap<String,String>map1= new HashMap<String, String>();
            map1.put("show_map",show_map);
            map1.put("show_thumbs_up",show_thumbs_up);
            map1.put("featured_destination",featured_destination);
            Application.Configuration.add(map1);
            String name=contest.get("name").toString();
            String clue=contest.get("clue").toString();
            String contest_id=contest.get("contest_id").toString();
            String clue_img=contest.get("clue_img").toString();
            String contest_url=contest.get("contest_url").toString();
            String clue_id=contest.get("clue_id").toString();
            String form_url=contest.get("form_url").toString();
            String contest_icon=contest.get("contest_icon").toString();
            String week=contest.get("week").toString();
            String navbar_icon=contest.get("navbar_icon").toString();
            String clue_img_found=contest.get("clue_img_found").toString();
            String end_date=contest.get("end_date").toString();
            String contest_img=contest.get("contest_img").toString();
            String clue_img_overlay=contest.get("clue_img_overlay").toString();
            String contest_img_front=contest.get("contest_img_front").toString();
            HashMap<String,String>map= new HashMap<String, String>();
            map.put("name",name);
            map.put("clue",clue);
            map.put("contest_id",contest_id);
            map.put("clue_img",clue_img);
            map.put("contest_url",contest_url);
            map.put("clue_id",clue_id);
            map.put("form_url",form_url);
            map.put("contest_icon",contest_icon);
            map.put("week",week);
            map.put("navbar_icon",navbar_icon);
            map.put("end_date",end_date);
            map.put("clue_img_found",clue_img_found);
            map.put("contest_img",contest_img);
            map.put("clue_img_overlay",clue_img_overlay);
            map.put("contest_img_front",contest_img_front);

            Application.Contest.add(map);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public  void showNoInternetDialog()
    {

        // The only button ends the whole process, not just this activity, so every thread and
        // screen of the app stops with it.
        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).setMessage("No internet Access")
                .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int p = android.os.Process.myPid();
                        android.os.Process.killProcess(p);
                    }
                })
                .create();

        alertDialog.show();

        // The message view is looked up after show(), once the dialog's content exists. It is then
        // centred and given the book typeface from MuseoSans.
        TextView alertMessage = (TextView) alertDialog.findViewById(android.R.id.message);
        alertMessage.setTypeface(MuseoSans.getBookTypeface());
        alertMessage.setGravity(Gravity.CENTER);
    }
}
