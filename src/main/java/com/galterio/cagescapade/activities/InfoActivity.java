/*
 * Shows the info screen. Two labels open HTML pages from the app's assets in WebActivityForInfoR,
 * one opens AboutChangiActivity, one starts a feedback email, and two icons share the app by email
 * or through a Facebook feed dialog. onCreate creates the Facebook object from the app id string
 * resource before the listeners are attached. addWidgets must run before addListener because it
 * fills the view fields the listeners are set on. A Facebook share goes through two callbacks:
 * TestUiServerListener gets the post id from the dialog, then TestPostRequestListener fetches that
 * post and confirms with a toast and an analytics event.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class InfoActivity extends Activity 
{
	TextView lblAboutApp,AboutAirport,lblDisclaimer,lblFeedback;
	ImageView imgShareFb,imgShareMail;
	private String APP_ID;
	/**
	 * Created in onCreate from the facebookID string; used by postToWall and by the request that
	 * fetches a new post.
	 */
	Facebook authenticatedFacebook ;
	

	@Override
	public void onBackPressed() 
	{
		// Back goes to showQuitAlert instead of the default finish.
		showQuitAlert();
	}
	     
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);            
		setContentView(R.layout.activity_info);
		// The Facebook object must exist before addListener wires the share icon to postToWall.
		APP_ID=getResources().getString(R.string.facebookID);
		authenticatedFacebook= new Facebook(APP_ID);
		addLeftMenu();
		SetClue();
		// Fills the view fields; if this call came after addListener, the listeners would be set
		// on null fields.
		addWidgets();
		addListener();
		  // Analytics errors are printed and ignored, so the screen still opens.
		  try {
				FlurryAgent.logEvent("INFO");
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@SuppressWarnings("deprecation")
	private void addWidgets() {
		// When the shared Attractions list is empty, restore is called before the screen is built.
		if(Application.Attractions.size() == 0 ){
			restore();
		}
		final RelativeLayout relative_left=(RelativeLayout)this.findViewById(R.id.relative_left);
		View myLayout =this.findViewById(R.id.incTopbar);
		ImageView menu=(ImageView)myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable=(TextView)myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText("INFO");
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InfoActivity.this.getDrawerLayout().openDrawer(relative_left);				
			}
		});
		lblAboutApp=(TextView)findViewById(R.id.lblAboutApp);
		AboutAirport=(TextView)findViewById(R.id.AboutAirport);
		lblDisclaimer=(TextView)findViewById(R.id.lblDisclaimer);
		lblFeedback = (TextView)findViewById(R.id.lblFeedback);
		imgShareFb=(ImageView)findViewById(R.id.imgShareFb);
		imgShareMail=(ImageView)findViewById(R.id.imgShareMail);
		
		lblAboutApp.setTypeface(MuseoSans.getBookTypeface());
		AboutAirport.setTypeface(MuseoSans.getBookTypeface());
		lblDisclaimer.setTypeface(MuseoSans.getBookTypeface());
		lblFeedback.setTypeface(MuseoSans.getBookTypeface());
		
	}

	private void addListener(){
		
		lblAboutApp.setOnClickListener(new OnAboutClicked());
		AboutAirport.setOnClickListener(new OnAboutAriportClicked());
		lblDisclaimer.setOnClickListener(new OnDisclaimerClicked());
		lblFeedback.setOnClickListener(new OnFeedBackEmail());
		imgShareFb.setOnClickListener(new OnFaceClicked());
		imgShareMail.setOnClickListener(new OnEmailShareClicked());
	}
	/**
	 * Opens the SDK's stream.publish dialog with a fixed name, store link and description; the
	 * result arrives in TestUiServerListener.
	 */
	public void postToWall(){
   


        Bundle parameters = new Bundle();
        parameters.putString("name","Weekend Escapades");
        parameters.putString("link","https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp");
        parameters.putString("description","Connecting to the Google Play Store");

        authenticatedFacebook.dialog(this, "stream.publish", parameters, new TestUiServerListener());
    }

    public class TestUiServerListener implements Facebook.DialogListener {

        @Override
        public void onComplete(Bundle values) {

            // The dialog's result bundle carries post_id when a post was made; without it, this
            // handler shows the user nothing.
            final String postId = values.getString("post_id");

            if (postId != null) {

                Log.d("Facebook-Example", "Dialog Success! post_id=" + postId);

                // Fetches the new post by id in the background, and TestPostRequestListener
                // confirms it.
                AsyncFacebookRunner asyncRunner= new AsyncFacebookRunner(authenticatedFacebook);
                asyncRunner.request(postId, new TestPostRequestListener());

            } else {

                InfoActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });

            }               

        }

        /**
         * Dialog errors are only printed, with no message to the user.
         */
        @Override
        public void onFacebookError(FacebookError e) {
        	e.printStackTrace();
        }
		@Override
		public void onError(DialogError e) {
			e.printStackTrace();
			
			
		}

        @Override
        public void onCancel() {
            
        }

    }

    public class TestPostRequestListener implements AsyncFacebookRunner.RequestListener {

        @Override
        public void onComplete(String response, Object state) {

            Log.d("Tests", "Got response: " + response);

            try {
                // fails for a response without a post id
                Util.parseJson(response).getString("id");
                // Reached only when the response parsed and had an id; the analytics event and
                // toast are posted to the UI thread.
                InfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	FlurryAgent.logEvent("App shared via Facebook");
                        Toast.makeText(InfoActivity.this, "Post Success", Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Throwable t) {
            	// Any parse failure or missing id ends here, so no toast is shown.
            	t.printStackTrace();
            }

        }

        /**
         * Request failures in this and the callbacks below are only printed.
         */
        @Override
        public void onIOException(IOException e, Object state) {
        	e.printStackTrace();
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                                            Object state) {
        	e.printStackTrace();
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                                            Object state) {
        	e.printStackTrace();
        }

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			e.printStackTrace();
		}

    }
	/**
	 * Shares the app through a chooser to any app that accepts plain text; the body is built with
	 * Html.fromHtml, so the line break and link arrive as formatted text.
	 */
	private class OnEmailShareClicked implements View.OnClickListener{
		
		@Override
		public void onClick(View arg0) {
			FlurryAgent.logEvent("App shared via Email");
			Intent emailIntent = new Intent();
			emailIntent.setAction(Intent.ACTION_SEND);
			emailIntent.setType("text/plain"); 
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Weekend Escapades"); 
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Found a comprehensive guide to weekend getaways near Singapore"+"<br>"+"<a href=\"https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp\">"+"you should check it out!"+"</a>"+"https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp"));


	         InfoActivity.this.startActivity(Intent.createChooser(emailIntent, "Send email"));
			
		}
		
	}
	private class OnFaceClicked implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			postToWall();
	        }
		
	}
	private class OnFeedBackEmail implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			FlurryAgent.logEvent("Feedback clicked");
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email
			// addresses, and the subject is filled in.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts( 
			    "mailto","feedback@app-feedback.example", null)); 
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Weekend Escapades app"); 
			InfoActivity.this.startActivity(Intent.createChooser(emailIntent, "Send email"));
			
		}			
	}
	private class OnDisclaimerClicked implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			
			// Logs which asset page is opened; errors are only printed, so the page still opens.
			try {
				 Map<String, String> articleParams = new HashMap<String, String>();
				 articleParams.put("page","info/disclaimer.html");
				
				    FlurryAgent.logEvent("Info detail viewed",articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// WebActivityForInfoR receives the screen title and a file URL under the app's asset
			// folder; every screen launched from this activity uses request code 1.
			Intent i=new Intent(InfoActivity.this, WebActivityForInfoR.class);
			i.putExtra("title", "Disclaimer");
			i.putExtra("path", "file:///android_asset/info/disclaimer.html");
			InfoActivity.this.startActivityForResult(i, 1);
			
		}
		
	}
	private class OnAboutClicked implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			 // Same pattern as the disclaimer: log the page, then open the about page from the
			 // assets.
			 try {
				 Map<String, String> articleParams = new HashMap<String, String>();
				 articleParams.put("page","info/about_this_app.html");
				
				    FlurryAgent.logEvent("Info detail viewed",articleParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Intent i=new Intent(InfoActivity.this, WebActivityForInfoR.class);
			i.putExtra("title", "About this app");
			i.putExtra("path", "file:///android_asset/info/about_this_app.html");
			InfoActivity.this.startActivityForResult(i, 1);
			
		}
		
	}
private class OnAboutAriportClicked implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			
			// Opens the airport page directly, with no extras and no analytics event.
			Intent i=new Intent(InfoActivity.this, AboutChangiActivity.class);
			InfoActivity.this.startActivityForResult(i, 1);
		}
		
	}

}
