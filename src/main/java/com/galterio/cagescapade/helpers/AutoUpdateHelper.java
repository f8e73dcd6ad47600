/*
 * startAutoupdateForURL fetches the remote list, and update compares it with the saved copy and
 * the pending table to build three lists for the Downloader service: paths to fetch, their
 * Last-Modified values, and paths to remove. The new list and the token are saved before the
 * service starts, so the pending table is what keeps unfinished paths queued on later runs.
 */
package com.galterio.cagescapade.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galterio.cagescapade.Downloader;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import info.androidhive.slidingmenu.model.AutoCounter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fetches the update list url + "metadata.json" + token, a JSON object of path (relative to
 * files/escapades/) to Last-Modified, and compares it with the copy kept in
 * files/escapades/metadata.json. Changed or new paths, and those still pending in AutoSqliteHelper,
 * are downloaded; paths gone from the list are removed. Downloader does both.
 */
public class AutoUpdateHelper {
	private Context context;
	private String url;
	private String token;
	// The client holds its response handler only weakly, so the update in progress is kept here.
	private static JsonHttpResponseHandler running;

	public AutoUpdateHelper(Context context, String url, String token) {
		// The application context is kept because the handler can outlive the calling activity.
		this.context = context.getApplicationContext();
		this.url = url;
		this.token = token;
	}

	public void startAutoupdateForURL() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(WSHelper.getUserAgent());
		running = new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				update(response);
			}
		};
		// The token is appended straight after the file name, so it must carry its own separator.
		client.get(url + "metadata.json" + token, running);
	}

	private void update(JSONObject remote) {
		// The answer has arrived, so the handler no longer needs holding.
		running = null;
		File dir = new File(context.getFilesDir(), "escapades");
		dir.mkdirs();
		File meta = new File(dir, "metadata.json");
		JSONObject local = new JSONObject();
		try {
			// A missing or unreadable file leaves the local list empty, so every remote path
			// counts as changed.
			local = new JSONObject(Files.toString(meta, Charsets.UTF_8));
		}
		catch (Exception e) {
			Log.d("AutoUpdateHelper", "no metadata yet");
		}
		AutoSqliteHelper db = new AutoSqliteHelper(context);
		ArrayList<String> known = new ArrayList<String>();
		for (AutoCounter row : db.getAllContacts()) {
			known.add(row.getKey());
		}
		ArrayList<String> pending = new ArrayList<String>();
		ArrayList<String> pendingLastUpdate = new ArrayList<String>();
		ArrayList<String> remove = new ArrayList<String>();
		Iterator<String> keys = remote.keys();
		while (keys.hasNext()) {
			String path = keys.next();
			String lastUpdate = remote.optString(path);
			// Example: remote {a: T1, b: T2}, local {a: T1, c: T0}, pending [b]. a is unchanged
			// and not pending, so skipped; b is pending, so queued again; c is absent remotely, so
			// removed below.
			if (known.contains(path) || !lastUpdate.equals(local.optString(path))) {
				pending.add(path);
				pendingLastUpdate.add(lastUpdate);
				// Adding only unknown paths avoids duplicate rows, since the table has no unique
				// key.
				if (!known.contains(path)) {
					db.addContact(new AutoCounter(path));
				}
			}
		}
		keys = local.keys();
		while (keys.hasNext()) {
			String path = keys.next();
			if (!remote.has(path)) {
				remove.add(path);
				db.deleteContact(new AutoCounter(path));
			}
		}
		try {
			// The new list is saved before downloading ends; a path stays queued on later runs
			// while its pending row remains, even though the saved list shows it current.
			Files.write(remote.toString(), meta, Charsets.UTF_8);
		}
		catch (IOException e) {
			Log.e("AutoUpdateHelper", "Cannot write " + meta, e);
		}
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token).commit();

		Intent intent = new Intent(context, Downloader.class);
		// The base url goes as the intent data. pendingLastUpdateList is parallel to pendingList:
		// entry i is the Last-Modified of path i.
		intent.setData(Uri.parse(url));
		intent.putStringArrayListExtra("pendingList", pending);
		intent.putStringArrayListExtra("removeList", remove);
		intent.putStringArrayListExtra("pendingLastUpdateList", pendingLastUpdate);
		// The service's reply is only logged; arg1 equal to RESULT_OK marks a download.
		intent.putExtra(Downloader.EXTRA_MESSENGER, new Messenger(new Handler() {
			public void handleMessage(Message msg) {
				Log.d("AutoUpdateHelper", msg.arg1 == Activity.RESULT_OK ? "update downloaded" : "nothing downloaded");
			}
		}));
		context.startService(intent);
	}
}
