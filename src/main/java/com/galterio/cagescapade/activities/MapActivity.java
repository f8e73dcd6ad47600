/*
 * Shows one place on a Google map. The latitude, longitude, title and location text arrive as
 * intent extras, and one custom pin is added with the title and the location text as its info
 * text. The camera then centres on that pin. Opening the screen is also logged to Flurry as a MAP
 * event keyed by the location text.
 */
package com.galterio.cagescapade.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Window;

import com.NYXDigital.NiceSupportMapFragment;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MapActivity extends FragmentActivity{
    
    private GoogleMap map;
    FragmentManager fm;
    /**
     * Static, so the last position shown is shared by every instance of this activity.
     */
    static LatLng lc;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.activity_map);
        
        //setup our map fragment
        fm = getSupportFragmentManager();
        Fragment fr = fm.findFragmentById(R.id.map);
        NiceSupportMapFragment smf = (NiceSupportMapFragment)fr;
        
        map = smf.getMap();
        
        // Both coordinates are parsed from the string forms of the extras. A non-numeric value
        // throws NumberFormatException, which is not caught here.
        lc = new LatLng(Double.parseDouble(this.getIntent().getExtras().get("lat").toString()), Double.parseDouble(this.getIntent().getExtras().get("lng").toString()));
        //add the location marker
        
        MarkerOptions m = new MarkerOptions().position(lc).title(this.getIntent().getExtras().get("title").toString()).icon(BitmapDescriptorFactory.fromResource(R.drawable.btn_map_pin)).snippet(this.getIntent().getExtras().get("location").toString());
        // The marker is added before the camera moves. The camera first jumps to the pin at zoom
        // 15, then animates to zoom 15 over 2000 ms.
        map.addMarker(m);
        
        //move our camera to this area
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(lc,15));
        //zoom
        map.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
        
        try {
            
            //logging to Flurry 
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("id", this.getIntent().getExtras().get("location").toString());
            FlurryAgent.logEvent("MAP", articleParams);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }
}
