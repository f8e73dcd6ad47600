/*
 * Displays one itinerary entry whose header image path, title and description arrive as intent
 * extras, and logs the view as a Flurry event. onCreate sets the layout first. addWidgets then
 * binds the views, applies the MuseoSans typefaces, fills the views from the extras and calls
 * addListener last, so the views exist before any listener is attached. The text button and the
 * icon both close the screen through the same listener class. setImage loads the header from the
 * app's assets and falls back to a placeholder.
 */
package com.galterio.cagescapade.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ItinerariesDetailActivity extends Activity{
     
    
     TextView lblType,lblDes,lblCopyRight;
     Button btnClose;
     Typeface book,light;
     ImageView imgHeader;
     ImageView btnCloseIcon;
    
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Must come before setContentView, because requesting a window feature after the content
          // is set makes Android throw.
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          this.setContentView(R.layout.activity_itineraries_detail);
          //Initilize our widget
          addWidgets();
          
          // Only the analytics call is guarded here. A missing "id" extra throws from toString,
          // the stack trace is printed and the screen still opens.
          try{
          //logging to Flurry
          Map<String, String> articleParams = new HashMap<String, String>();
          articleParams.put("dest_id", this.getIntent().getExtras().get("id").toString());
          articleParams.put("title", this.getIntent().getExtras().get("type").toString());
          
          
          FlurryAgent.logEvent("Itinerary", articleParams);   
          }catch(Exception e){
               e.printStackTrace();
          }
               
     }

     //Initilize our widget
     private void addWidgets(){
         
          // When Application.Attractions is empty, the shared Application data is reloaded through
          // restore() before the rest of the screen is built.
          if(Application.Attractions.size() == 0){
               restore();
           }
          //Load the MuseoSans Font
          book = MuseoSans.getBookTypeface();
          light = MuseoSans.getLightTypeface();
         
          lblType = (TextView)findViewById(R.id.lblType);
          lblDes = (TextView)findViewById(R.id.lblDes);
          imgHeader = (ImageView)findViewById(R.id.imgHeader);
          btnCloseIcon = (ImageView)findViewById(R.id.btnCloseIcon);
          lblCopyRight = (TextView)findViewById(R.id.lblCopyRight);
          lblCopyRight.setTypeface(light);

          lblType.setTypeface(book);
          lblDes.setTypeface(light);
          btnClose = (Button)findViewById(R.id.btnClose);
          btnClose.setTypeface(book);
          
          
          //load the header image from the assets
          this.setImage(this.getIntent().getExtras().get("img").toString(), imgHeader);
          lblType.setText(this.getIntent().getExtras().get("type").toString());
          lblDes.setText(this.getIntent().getExtras().get("des").toString());
                  
          //trigged our listener
          addListener();
     }
     
     //handled our event
     private void addListener(){
          // Both close controls share one listener class, so each one only finishes the activity.
          btnClose.setOnClickListener(new OnCloseClicked());
          btnCloseIcon.setOnClickListener(new OnCloseClicked());
     }
     
     //close our current activity
     private class OnCloseClicked  implements View.OnClickListener{
          @Override
          public void onClick(View v) {
               finish();
          }
     }
     
     //decode the asset image, falling back to the placeholder
     private void setImage(String url, ImageView img){
         
          InputStream imgstream = null;
          try {
               // The url is a path relative to the assets folder. If that file is missing, open
               // throws IOException and the placeholder drawable is shown instead.
               imgstream = getAssets().open(url);
               BitmapFactory.Options options = new BitmapFactory.Options();
               // A sample size of 1 decodes at full resolution; a value of 2 would halve each
               // dimension and use a quarter of the memory.
               options.inSampleSize = 1;
               Bitmap bmp = BitmapFactory.decodeStream(imgstream, null, options);
               img.setImageBitmap(bmp);
          } catch (IOException e2) {
               e2.printStackTrace();
               img.setImageResource(R.drawable.placeholder);
          } finally {
               
               // The stream is still null when open itself failed, so in that case there is
               // nothing to close.
               if (imgstream != null) {
                    try {
                         imgstream.close();
                    } catch (IOException e) {
                         e.printStackTrace();
                    }
               }
          }

          
          
     }

}
