/*
 * Shows a contest web page inside the app's drawer-based screen, logs analytics events to Flurry,
 * and routes links the page follows. onCreate sets the layout, logs the contest URL, builds the
 * menu and clue, then addWidgets wires the top bar and loads the first Application.Contest entry's
 * URL with getDeviceId_2() appended. Link taps go through a WebViewClient that either leaves for
 * DestinationsActivity, records a submission result, or reloads with the id. Back finishes the
 * screen only when the launching intent carried "goback"; otherwise it asks through showQuitAlert.
 */
package com.galterio.cagescapade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.widget.TextView;

public class ContestActivity extends Activity {

	@Override
	public void onBackPressed() {
		// Only the presence of the "goback" key matters; its value is never read.
		if (getIntent().getExtras().containsKey("goback")) {
			finish();
		} else {
			showQuitAlert();
		}
	}

	private WebView webContest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contest);

		// Wrapped so a missing contest entry or a logging failure is printed and the screen still
		// builds.
		try {
			Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("url", Application.Contest.get(0).get("contest_url"));
            FlurryAgent.logEvent("CONTEST", articleParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		addLeftMenu();
		SetClue();
		addWidgets();
	}

	private void addWidgets() {
		// When the shared attraction list is empty, restore() runs before the contest data is read
		// below.
		if (Application.Attractions.size() == 0) {
			restore();
		}
		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		View myLayout = (View) findViewById(R.id.incTopbar);
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);

		TextView lblview_Topbar_lable = (TextView) myLayout
				.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText(Application.Contest.get(0).get("name"));
		
		menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
		});

		webContest = (WebView) findViewById(R.id.webContest);
		webContest.setWebChromeClient(new MyWebChromeClient());
		// here we are registering our WebViewClient subclass object
		// to the WebView.
		webContest.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView web, String url) {

				// app links open the destinations screen or report the
				// submission result; other links get the device id appended
				if (url.startsWith("cagescapade://explore")) {
					
					try {
		    			FlurryAgent.logEvent("Contest start exploring");
		    		} catch (Exception e) {}
					
					// The result code is set before finish() so the caller receives it in
					// onActivityResult.
					setResult(12);

					Intent i = new Intent(getApplicationContext(),
							DestinationsActivity.class);
					// CLEAR_TOP removes activities above an existing DestinationsActivity in the
					// task, and finish() then closes this screen too.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(i, 1);
					finish();
				}else if (url.startsWith("cagescapade://submission_result"))
				{
					
					// The found flag is set for both outcomes, before the result is checked.
					Application.found = true;
					
					// A plain substring test, so "result=ok" anywhere in the URL counts as
					// success.
					if(url.contains("result=ok"))
					{
						try {
							Map<String, String> articleParams = new HashMap<String, String>();
			                articleParams.put("name", Application.Contest.get(0).get("name"));
			                FlurryAgent.logEvent("Device registered", articleParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// On success the page is reloaded with the same URL as the first load.
						webContest.loadUrl(Application.Contest.get(0).get(
								"contest_url")
								+ getDeviceId_2());
					}
					else
					{
						try {
							Map<String, String> articleParams = new HashMap<String, String>();
			                articleParams.put("name", Application.Contest.get(0).get("name"));
			                FlurryAgent.logEvent("Device register fail", articleParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}
				else {
					// The id goes after a "/" here, so a link ending "/rules" loads "/rules/"
					// followed by the id.
					web.loadUrl(url + "/" + getDeviceId_2());
				}

				// Every branch returns true, so the WebView never loads the tapped URL itself; any
				// load happens only through the calls above.
				return true;
			}
		});

		final WebSettings webSettings = webContest.getSettings();
		// JavaScript is enabled so the page's scripts run; the wide viewport makes the WebView
		// honour the page's viewport tag.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		// The first load joins contest_url and the id with no separator, unlike other links.
		webContest.loadUrl(Application.Contest.get(0).get("contest_url")
				+ getDeviceId_2());
	}

	/**
	 * A WebChromeClient that only passes progress through to the default handling.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		public MyWebChromeClient() {
			super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only defers to the default handling; no progress is shown.
			super.onProgressChanged(view, newProgress);
		}
	}
}
