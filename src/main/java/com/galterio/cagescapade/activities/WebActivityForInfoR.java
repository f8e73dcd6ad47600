/*
 * Shows the page named by the intent's "path" extra in a WebView under the "title" label, with the
 * left menu. The WebView keeps its default settings, so JavaScript stays off, and no client is
 * set. This screen has no clue setup, no Flurry logging and no submission handling.
 */
package com.galterio.cagescapade.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

public class WebActivityForInfoR extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		// Unlike WebActivityForInfo, SetClue is not called here.
		addLeftMenu();

		addWidgets();

	}

	private void addWidgets() {

		if (Application.Attractions.size() == 0) {
			restore();
		}

		final RelativeLayout relative_left = (RelativeLayout) findViewById(R.id.relative_left);
		View myLayout = findViewById(R.id.incTopbar);
		ImageView menu = (ImageView) myLayout.findViewById(R.id.imgMenu);
		TextView lblview_Topbar_lable = (TextView) myLayout.findViewById(R.id.lblview_Topbar_lable);
		lblview_Topbar_lable.setTypeface(MuseoSans.getBookTypeface());
		lblview_Topbar_lable.setText(getIntent().getExtras().getString("title"));
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDrawerLayout().openDrawer(relative_left);
			}
		});
		WebView w = (WebView) findViewById(R.id.webView);
		// With no WebViewClient set, links the page follows are handed to the system rather than
		// loaded in this view.
		w.loadUrl(getIntent().getExtras().getString("path"));

	}


}
