/*
 * getUrlAndToken sends one GET to the server's cdn_token/ endpoint and, on success, passes its url
 * and token fields to the CDNListener; a failed request gives no callback at all.
 */
package com.galterio.cagescapade.helpers;

import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the web service (cdn_token/) for the content-update address and its token, answered as
 * {"url": ..., "token": ...}, and hands both to the listener on the calling thread.
 */
public class CDNHelper {
	private CDNListener listener;
	// The client holds its response handler only weakly, so the helper keeps it until the answer.
	private JsonHttpResponseHandler handler;

	public CDNHelper(CDNListener listener) {
		this.listener = listener;
	}

	public void getUrlAndToken() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(WSHelper.getUserAgent());
		handler = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// optString gives an empty string for a missing field, so the listener can receive
				// empty values.
				listener.onUrlAndTokenRecieved(response.optString("url"), response.optString("token"));
			}
		};
		client.get(WSHelper.getServer() + "cdn_token/", handler);
	}
}
