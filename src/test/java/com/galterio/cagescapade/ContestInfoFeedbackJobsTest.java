/*
 * Checks the luggage contest, the info pages and the feedback and share actions for device "dev42"
 * against the backend from AppDriver. Contest and form pages are WebViews, so links are simulated
 * by calling the WebViewClient's shouldOverrideUrlLoading. Each test then asserts which URL was
 * loaded next or which activity was started. The contest test runs in order from the home button,
 * through the contest page, clue dialog and Tokyo guide, to the entry form. Its steps depend on
 * the state each earlier step leaves behind.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.backend;
import static com.galterio.cagescapade.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.cws.phonegap.cagapp.R;
import com.facebook.android.FbDialog;
import com.galterio.cagescapade.activities.ContestActivity;
import com.galterio.cagescapade.activities.LocationDetailActivity;

import info.androidhive.slidingmenu.adapter.AttractionsAdapter;

@RunWith(RobolectricTestRunner.class)
public class ContestInfoFeedbackJobsTest {
	/**
	 * The device id is appended to contest and form URLs, so the assertions build the expected
	 * URLs from it.
	 */
	private static final String DEVICE = "dev42";
	@Rule
	public TestRule server = AppDriver.withBackend();

	@Test
	public void contestPageClueHuntAndEntryForm() throws Exception {
		Activity home = AppDriver.open(AppDriver.startUpOnDevice(DEVICE));
		home.findViewById(R.id.btnContest).performClick();
		Intent fromHome = shadowOf(home).getNextStartedActivity();
		// The "Find the Luggage" menu item and the home contest button both lead to
		// ContestActivity.
		assertEquals(ContestActivity.class.getName(), AppDriver.menu(home, "Find the Luggage").getComponent().getClassName());

		Activity contest = AppDriver.open(fromHome);
		WebView web = (WebView) contest.findViewById(R.id.webContest);
		String page = backend.url() + "contest/" + DEVICE;
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// A plain form link is reloaded with the device id added, e.g. contest/form becomes
		// contest/form/dev42.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.url() + "contest/form");
		assertEquals(backend.url() + "contest/form/" + DEVICE, shadowOf(web).getLastLoadedUrl());
		// A submission result link sends the WebView back to the device's contest page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cagescapade://submission_result?result=ok");
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		assertEquals(View.VISIBLE, contest.findViewById(R.id.imgSearch).getVisibility());
		contest.findViewById(R.id.imgSearch).performClick();
		Dialog clue = ShadowDialog.getLatestDialog();
		assertEquals("Week 1", text(clue.getWindow().getDecorView(), R.id.lblWeekOne));
		assertTrue(text(clue.getWindow().getDecorView(), R.id.lblDes).startsWith("This week's luggage waits"));
		assertEquals("6 days left to find the luggage icon", text(clue.getWindow().getDecorView(), R.id.lblDaysLeft));

		// The explore link closes the contest screen and opens the Destinations list.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cagescapade://explore");
		assertTrue(contest.isFinishing());
		Activity destinations = AppDriver.open(shadowOf(contest).getNextStartedActivity());
		// The Tokyo guide is built with a controller so it can be paused and resumed by hand
		// around the entry form.
		ActivityController<LocationDetailActivity> tokyo = Robolectric.buildActivity(LocationDetailActivity.class,
				AppDriver.city(destinations, "Tokyo")).setup();
		((ViewPager) tokyo.get().findViewById(R.id.pager)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView attractions = (ListView) tokyo.get().findViewById(R.id.lst_attractions);
		List<String> marked = new ArrayList<String>();
		View mark = null, markRow = null;
		// getView with a null convert view builds every row fresh, so rows outside the visible
		// area are checked too; only Tokyo Tower may carry the clue mark.
		for (int i = 0; i < attractions.getAdapter().getCount(); i++) {
			View row = attractions.getAdapter().getView(i, null, attractions);
			if (row.findViewById(R.id.imgClue).getVisibility() == View.VISIBLE) {
				marked.add(text(row, R.id.lbl_attractions_name));
				mark = row.findViewById(R.id.imgClue);
				markRow = row;
			}
		}
		assertEquals(Arrays.asList("Tokyo Tower"), marked);
		// The marked row is passed back as the convert view for a copy of the first Tokyo
		// attraction with an empty img; the recycled row must hide the mark rather than keep it.
		HashMap<String, String> noPicture = new HashMap<String, String>(Application.Attractions.get("tokyo_japan").get(0));
		noPicture.put("img", "");
		View reused = new AttractionsAdapter((com.galterio.cagescapade.helpers.Activity) tokyo.get(),
				new ArrayList<HashMap<String, String>>(Arrays.asList(noPicture))).getView(0, markRow, attractions);
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.imgClue).getVisibility());

		mark.performClick();
		Dialog found = ShadowDialog.getLatestDialog();
		found.findViewById(R.id.imgFound).performClick();
		final Activity detail = tokyo.get();
		final Intent[] form = new Intent[1];
		// The found tap starts the entry form asynchronously, so the guide's started intents are
		// polled for up to 10 seconds.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				form[0] = shadowOf(detail).getNextStartedActivity();
				return form[0] != null;
			}
		}, 10000));

		tokyo.pause();
		Activity entry = AppDriver.open(form[0]);
		WebView formWeb = (WebView) entry.findViewById(R.id.webView);
		// The form opened from a found clue loads the form URL with a trailing slash after the
		// device id.
		assertEquals(backend.url() + "contest/form/" + DEVICE + "/", shadowOf(formWeb).getLastLoadedUrl());
		shadowOf(formWeb).getWebViewClient().shouldOverrideUrlLoading(formWeb, "cagescapade://submission_result?result=ok");
		assertTrue(entry.isFinishing());
		// Once the guide resumes after the form closes, the found dialog shows the thank-you
		// picture and hides the white image.
		tokyo.resume();
		ImageView thanks = (ImageView) found.findViewById(R.id.imgFound);
		assertEquals(R.drawable.clue_thankyou, shadowOf(thanks.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, found.findViewById(R.id.imgFoundWhite).getVisibility());
	}

	@Test
	public void infoPagesOpenTheirBundledHtml() throws Exception {
		Activity info = AppDriver.open(AppDriver.menu(AppDriver.open(AppDriver.startUpOnDevice(DEVICE)), "INFO"));
		assertEquals("About this app: info/about_this_app.html", page(info, R.id.lblAboutApp));
		assertEquals("Disclaimer: info/disclaimer.html", page(info, R.id.lblDisclaimer));
		info.findViewById(R.id.AboutAirport).performClick();
		Activity airport = AppDriver.open(shadowOf(info).getNextStartedActivity());
		List<String> pages = new ArrayList<String>();
		for (int label : new int[] { R.id.Introduction, R.id.lblPromotions, R.id.lblShopAtChangi, R.id.lblDineAtChangi,
				R.id.lblSeeAtChangi, R.id.lblCheckAtChangi, R.id.lblDownLoadChangi }) {
			pages.add(page(airport, label).replaceAll(".*/|\\.html", ""));
		}
		assertEquals(Arrays.asList("introduction", "promotions_at_changi", "shop_at_changi", "dine_at_changi", "see_at_changi",
				"check_in_early", "download_ichangi"), pages);
	}

	@Test
	public void feedbackAndSharing() throws Exception {
		Activity info = AppDriver.open(AppDriver.menu(AppDriver.open(AppDriver.startUpOnDevice(DEVICE)), "INFO"));
		info.findViewById(R.id.lblFeedback).performClick();
		Intent mail = (Intent) shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("feedback@app-feedback.example", mail.getData().getSchemeSpecificPart());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on "));

		info.findViewById(R.id.imgShareMail).performClick();
		Intent share = (Intent) shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith("https://play.google.com/store/apps/details?id=com.cws.phonegap.cagapp"));

		info.findViewById(R.id.imgShareFb).performClick();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed instanceof FbDialog);
		String url = shadowOf(AppDriver.find(feed.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		// The URL is passed as the assertion message so a failure shows what was loaded.
		assertTrue(url, url.contains("/dialog/stream.publish?") && url.contains("app_id=" + info.getString(R.string.facebookID)));
	}

	@Test
	public void clueStaysHiddenAfterAnOfflineStartWhenTheConnectionReturns() throws Exception {
		// The first start-up registers the device; the second runs with no active network, and the
		// connection comes back only before the home screen opens.
		AppDriver.startUpOnDevice(DEVICE);
		ConnectivityManager connection = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connection.getActiveNetworkInfo();
		shadowOf(connection).setActiveNetworkInfo(null);
		Intent main = AppDriver.startUp();
		shadowOf(connection).setActiveNetworkInfo(network);
		Activity home = AppDriver.open(main);
		// The clue search icon must stay invisible although the network is back by the time the
		// home screen is shown.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.imgSearch).getVisibility());
	}

	/** Taps an info label; returns the title and bundled page the opened web page screen shows. */
	private static String page(Activity screen, int label) throws Exception {
		screen.findViewById(label).performClick();
		Activity web = AppDriver.open(shadowOf(screen).getNextStartedActivity());
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		String asset = url.replace("file:///android_asset/", "");
		web.getAssets().open(asset).close();
		return text(web, R.id.lblview_Topbar_lable) + ": " + asset;
	}
}
