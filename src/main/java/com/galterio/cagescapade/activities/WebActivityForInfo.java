/*
 * Loads the page named by the intent's "path" extra into a WebView with JavaScript on, under a
 * top-bar label taken from the "title" extra. Every navigation goes through ContestClient. It
 * loads ordinary URLs itself and catches the submission-result scheme, where it sets
 * Application.found, which TopTenActivity.onResume reads later. A successful result is logged and
 * closes the activity; a failed one is logged and leaves the form open. Flurry logging reads the
 * first entry of Application.Contest, and any exception there is printed and otherwise ignored.
 */
package com.galterio.cagescapade.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class WebActivityForInfo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		addLeftMenu();
		SetClue();
		addWidgets();

		try {
			Map<String, String> articleParams = new HashMap<String, String>();
			// If Application.Contest is empty, get(0) throws; it is caught, so only the log event
			// is lost.
			articleParams.put("url", Application.Contest.get(0).get("form_url"));
			FlurryAgent.logEvent("CONTEST FORM", articleParams);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void addWidgets() {

		// Runs before the extras and views are read, so state is reloaded before any of it is
		// used.
		if (Application.Attractions.size() == 0) {
			restore();
		}

		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		View myLayout = findViewById(R.id.incTopbar);
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		// The intent must carry extras with "title" and "path"; a null extras bundle makes
		// addWidgets throw.
		lblview_Topbar_lable.setText(getIntent().getExtras().getString("title"));
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
		});

		WebView w = (WebView) findViewById(R.id.webView);

		w.setWebChromeClient(new MyWebChromeClient());

		WebSettings settings = w.getSettings();

		settings.setJavaScriptEnabled(true);

		settings.setUseWideViewPort(true);
		w.setWebViewClient(new ContestClient());

		w.loadUrl(getIntent().getExtras().getString("path"));
	}

	private class ContestClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView web, String url) {
			Log.d("url", url);
			// The contest form reports its outcome through this custom scheme
			if (url.startsWith("cagescapade://submission_result")) {

				// found is set for both outcomes, before the result is checked.
				Application.found = true;

				if (url.contains("result=ok")) {

					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("name", Application.Contest.get(0).get("name"));
						FlurryAgent.logEvent("Device registered", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only success closes the screen; on failure the user remains on the form.
					finish();
				} else {
					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("name", Application.Contest.get(0).get("name"));
						FlurryAgent.logEvent("Device register fail", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				web.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

	}

	private class MyWebChromeClient extends WebChromeClient {
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
