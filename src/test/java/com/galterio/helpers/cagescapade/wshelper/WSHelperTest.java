package com.galterio.helpers.cagescapade.wshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class WSHelperTest {

	private final ArrayList<String> calls = new ArrayList<String>();

	private final WSListener listener = new WSListener() {
		public void onWSError(String message, String url) { record("onWSError " + message + " | " + url); }
		public void onGetPromotionReceived(String result) { record("onGetPromotionReceived " + result); }
		public void onGetDestinationReceived(String result) { record("onGetDestinationReceived " + result); }
		public void onGetFeaturedReceived(String result) { record("onGetFeaturedReceived " + result); }
		public void onTripIdReceived(String result) { record("onTripIdReceived " + result); }
		public void onSearchResultsReceived(String result) { record("onSearchResultsReceived " + result); }
		public void onSaveFavReceived(String result) { record("onSaveFavReceived " + result); }
		public void onSaveLikeReceived(String result) { record("onSaveLikeReceived " + result); }
		public void onClueFoundReceived(String result) { record("onClueFoundReceived " + result); }
	};

	private void record(String call) {
		calls.add((Looper.myLooper() == Looper.getMainLooper() ? "ui " : "worker ") + call);
	}

	private String next() throws InterruptedException {
		for (int i = 0; i < 400 && calls.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, calls.size());
		return calls.remove(0);
	}

	private void useServer(String url) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("ws_server", url).commit();
	}

	@Test
	public void featuredThenClueReachTheirCallbacksOnTheUiThread() throws Exception {
		Backend backend = Backend.start(0);
		try {
			useServer(backend.url());
			WSHelper.getFeatured(listener);
			assertTrue(calls.isEmpty());
			String featured = next();
			assertTrue(featured, featured.startsWith("ui onGetFeaturedReceived {"));
			JSONObject contest = new JSONObject(featured.substring(featured.indexOf('{'))).getJSONObject("results").getJSONObject("contest");

			JSONObject json = new JSONObject();
			json.put("clue_id", contest.getString("clue_id"));
			json.put("device_id", "test-device");
			json.put("contest_id", contest.getString("contest_id"));
			WSHelper.getClueResults(listener, json);
			assertEquals("ui onClueFoundReceived 1", next());
		} finally {
			backend.stop();
		}
	}

	@Test
	public void unreachableServerGivesTheMessageFirst() throws Exception {
		Backend backend = Backend.start(0);
		backend.stop();
		useServer(backend.url());
		JSONObject json = new JSONObject();
		json.put("category", "destination");
		json.put("item", "bangkok_thailand");
		json.put("device_id", "test-device");
		WSHelper.getLikeResults(listener, json);
		assertEquals("ui onWSError Unable to access internet. Please ensure you have a valid internet connection and try again. | "
				+ backend.url() + "thumbsup/", next());
	}
}
