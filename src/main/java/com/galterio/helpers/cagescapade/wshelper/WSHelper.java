/*
 * Builds HTTP requests to the app's web service and reports their outcome to a WSListener. Every
 * request goes through send, which adds identity headers and a signature over the URL and
 * timestamp. send then runs the call on the application's background runner and fills one
 * WSCallbackWrapper with the body, a cached body or an error message. post only prepares the JSON
 * body and content type. getServer is read on each call, so a change to the "ws_server" preference
 * redirects later requests without a restart.
 */
package com.galterio.helpers.cagescapade.wshelper;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Helpers;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Sends the web-service requests on the background executor and posts each result to the UI
 * thread through a WSCallbackWrapper. Requests taking a JSON argument are POSTs with that JSON as
 * the body. Only the featured and destination GETs fall back on the cache when a request fails.
 */
public class WSHelper {

	/**
	 * Shared by every request; send reads it only for requests marked cached, keyed by the full
	 * URL string.
	 */
	static WSCache cache = new WSCache();

	private static final String SERVER = "https://escapade.example/escapade/api/";
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

	public static void clearCache() {
		cache.clear();
	}

	/**
	 * The base URL, ending in "/": the default SharedPreferences key "ws_server" if set.
	 */
	public static String getServer() {
		return PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).getString("ws_server", SERVER);
	}

	public static String getUserAgent() {
		return Application.getInstance().getPackageName() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	/**
	 * The X-SessionID: the hex md5 of the client secret, the exact URL requested and the
	 * X-Timestamp value.
	 */
	public static String signUrl(String url, String timeStamp) {
		// The url is the full URI including any query string, so a different query or timestamp
		// yields a different hash.
		return Hashing.md5().hashString(CLIENT_SECRET + url + timeStamp, Charsets.UTF_8).toString();
	}

	public static void getFeatured(WSListener ws) {
		send(ws, new HttpGet(getServer() + "featured/"), true);
	}

	public static void getDestiniation(WSListener ws) {
		send(ws, new HttpGet(getServer() + "destination_dynamic/"), true);
	}

	/**
	 * Every value is sent as a JSON string, the passenger counts included.
	 */
	public static void getTripId(WSListener ws, String cityCode, String from, String to, String adults, String children, String cabin) {
		JSONObject json = new JSONObject();
		try {
			json.put("city_code", cityCode);
			json.put("from", from);
			json.put("to", to);
			json.put("adults", adults);
			json.put("children", children);
			json.put("cabin", cabin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(ws, "search/", json);
	}

	public static void getSearchResults(WSListener ws, JSONObject json) {
		post(ws, "fare/", json);
	}

	public static void getSearchResults1(WSListener ws, JSONObject json) {
		post(ws, "fare/", json);
	}

	public static void getFavResults(WSListener ws, JSONObject json) {
		post(ws, "favourite/", json);
	}

	public static void getLikeResults(WSListener ws, JSONObject json) {
		post(ws, "thumbsup/", json);
	}

	public static void getUnLikeResults(WSListener ws, String likeId, JSONObject json) {
		// The id is URL-encoded into the query, so the signature computed in send covers it as
		// part of the URL.
		post(ws, "thumbsup/unlike/?id=" + URLEncoder.encode(likeId), json);
	}

	public static void getClueResults(WSListener ws, JSONObject json) {
		post(ws, "clue_history/", json);
	}

	private static void post(WSListener ws, String path, JSONObject json) {
		HttpPost request = new HttpPost(getServer() + path);
		try {
			request.setEntity(new StringEntity(json.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// StringEntity encodes the JSON text as UTF-8 bytes, and this header states the same
		// charset.
		request.setHeader("Content-Type", "application/json; charset=UTF-8");
		send(ws, request, false);
	}

	private static void send(WSListener ws, final HttpUriRequest request, final boolean cached) {
		final String url = request.getURI().toString();
		// Cloned because SimpleDateFormat is mutable and not thread-safe, so setTimeZone never
		// alters the shared Helpers pattern.
		SimpleDateFormat format = (SimpleDateFormat) Helpers.DATEFORMAT_WS.clone();
		// Formatting in GMT makes the timestamp independent of the device's time zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String timeStamp = format.format(Calendar.getInstance().getTime());
		request.setHeader("User-Agent", getUserAgent());
		request.setHeader("X-ClientID", CLIENT_ID);
		request.setHeader("X-Timestamp", timeStamp);
		// The timestamp and signature are fixed here, before the background hop, so a request that
		// waits in the queue is still sent with the time it was enqueued.
		request.setHeader("X-SessionID", signUrl(url, timeStamp));
		final WSCallbackWrapper wrapper = new WSCallbackWrapper(request, ws, null);

		Application.getInstance().runInBackground(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					// Any exception, from connecting to reading the body, ends with the
					// connectivity message, including one caused by a malformed server URL.
					HttpResponse response = new DefaultHttpClient().execute(request);
					int status = response.getStatusLine().getStatusCode();
					String result = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					// Any 2xx counts as success; for example, 201 delivers its body, while 304 or
					// 404 take the error path with the status in the message.
					if (status >= 200 && status < 300) {
						wrapper.setResponse(result);
					} else {
						error = "The server could not handle the request (" + status + "). Please try again later.";
					}
				} catch (Exception e) {
					e.printStackTrace();
					error = "Unable to access internet. Please ensure you have a valid internet connection and try again.";
				}
				if (error != null) {
					// The lookup uses the exact URL, so after the server preference changes, the
					// cache misses entries stored under the old one.
					Object data = cached ? cache.getCachedData(url) : null;
					if (data != null) {
						wrapper.setCachedResult((String) data);
					} else {
						wrapper.setError(error);
					}
				}
				// The wrapper is posted on every path, success or failure, so the main thread
				// always receives it.
				new Handler(Looper.getMainLooper()).post(wrapper);
			}
		});
	}
}
