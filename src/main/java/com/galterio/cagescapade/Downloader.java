/*
 * Background service that syncs files under the app's private "escapades" folder. For each request
 * it first deletes the files named in the removal list. It then fetches each pending relative path
 * over HTTP from the request's base URI with a stored token appended, writes the bytes to the
 * matching local path, stamps the file with the server's Last-Modified time and removes the item
 * from the pending table kept by AutoSqliteHelper. Every path is checked to stay under the folder
 * before it is used. Finally the caller's Messenger receives RESULT_OK in arg1 if at least one
 * download finished, otherwise RESULT_CANCELED.
 */
package com.galterio.cagescapade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galterio.cagescapade.downloader.ByteArrayResponseHandler;
import com.galterio.cagescapade.helpers.AutoSqliteHelper;

import info.androidhive.slidingmenu.model.AutoCounter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Downloader extends IntentService {

	public static final String EXTRA_MESSENGER = "com.galterio.cagescapade.downloader.EXTRA_MESSENGER";
	/**
	 * Created in onCreate and shut down in onDestroy, so one connection manager serves every
	 * intent handled while the service lives.
	 */
	private HttpClient client = null;
	private SharedPreferences prefs;
	private JSONObject oldMetajson;
	private File meta;

	public Downloader() {
		super("Downloader");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		client = new DefaultHttpClient();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		client.getConnectionManager().shutdown();
	}

	@Override
	public void onHandleIntent(Intent intent) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The token is appended verbatim to each download URL; if the preference is missing, an
		// empty token is used.
		String token = prefs.getString("token", "");
		// Stays RESULT_CANCELED unless some download completes, so an empty pending list, or
		// failure of every item, reports cancelled.
		int message = Activity.RESULT_CANCELED;
		final ArrayList<String> pending = (ArrayList) intent.getExtras().get("pendingList");
		final ArrayList<String> remove = (ArrayList) intent.getExtras().get("removeList");
		final ArrayList<String> pendingLastUpdate = (ArrayList) intent.getExtras().get("pendingLastUpdateList");
		for (int j = 0; j < remove.size(); j++) {
			try {
				String path = getFilesDir() + "/escapades/";
				// Skips entries whose canonical path leaves the folder, such as
				// "../shared_prefs/x.xml".
				if (!isInside(new File(path), new File(path + remove.get(j)))) {
					continue;
				}
				String abPath = path + remove.get(j);
				// Splits "a/b/c.jpg" into the directory ".../escapades/a/b" and, below, the
				// fileName "/c.jpg". File(parent, child) joins them back to
				// ".../escapades/a/b/c.jpg" despite the leading slash in the child.
				abPath = abPath.substring(0, abPath.lastIndexOf("/"));
				File currentFile = new File(abPath);
				if (currentFile.exists()) {

					String fileDes = remove.get(j);
					String fileName = fileDes.substring(fileDes.lastIndexOf("/"), fileDes.length());
					File output1 = new File(abPath, fileName);
					output1.delete();
					Log.d("delete file:", abPath + fileName);
				}
			}
			catch (Exception e) {
				// A failed removal is logged and the loop moves on to the next entry.
				e.printStackTrace();
			}
		}
		String path = getFilesDir() + "/escapades/";
		oldMetajson = null;
		meta = null;
		File dir = new File(path);
		if (dir.exists())
		{
			meta = new File(dir, "metadata.json");
			oldMetajson = new JSONObject();
		}
		AutoSqliteHelper auto_mes = new AutoSqliteHelper(Downloader.this);
		// download pending items
		for (int j = 0; j < pending.size(); j++) {
			try {
				if (!isInside(new File(path), new File(path + pending.get(j)))) {
					continue;
				}
				// Prepare our GET method
				final String url = intent.getData().toString() + pending.get(j) + token;
				final HttpGet getMethod = new HttpGet(url);

				// Execute GET
				ResponseHandler<byte[]> responseHandler = new ByteArrayResponseHandler();
				// The whole response body is held in memory before it is written.
				byte[] responseBody = client.execute(getMethod, responseHandler);


				// Stream response to file
				String abPath = path + pending.get(j);
				abPath = abPath.substring(0, abPath.lastIndexOf("/"));
				File currentFile = new File(abPath);
				// Creates any missing parent folders so the FileOutputStream below can open the
				// file.
				if (!currentFile.exists()) {
					currentFile.mkdirs();
				}

				String fileDes = pending.get(j);
				String fileName = fileDes.substring(fileDes.lastIndexOf("/"), fileDes.length());

				File output = new File(abPath, fileName);

				FileOutputStream fos = new FileOutputStream(output.getPath());
				try {
					fos.write(responseBody);
					fos.flush();
				} finally {
					fos.close();
				}

				// Reads the HTTP date form with the zone fixed to GMT; parse consumes only as much
				// text as the pattern needs, so a trailing " GMT" is ignored.
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				String lastdate = ((ByteArrayResponseHandler) responseHandler).getLastModified();
				output.setLastModified(sdf.parse(lastdate).getTime());
				message = Activity.RESULT_OK;
				final AutoCounter contact = new AutoCounter(pending.get(j));
				// Remove the finished item from the pending table
				auto_mes.deleteContact(contact);
				Log.d(lastdate,output.getPath());

			}
			catch (IOException e) {
				Log.e(getClass().getName(), "Exception in download", e);
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
		}



		Bundle extras = intent.getExtras();

		if (extras != null) {
			// Sends one message whose arg1 carries the overall result code from the loop above.
			Messenger messenger = (Messenger) extras.get(EXTRA_MESSENGER);
			Message msg = Message.obtain();

			msg.arg1 = message;

			try {
				messenger.send(msg);
			}
			catch (RemoteException e) {
				Log.w(getClass().getName(), "Exception sending message", e);
			}
		}
	}
	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
	 * as ".../escapades2/x" from counting as inside ".../escapades", and it makes the base folder
	 * itself return false.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Reads a whole file as UTF-8 text, sizing the buffer from available() and reading once;
	 * returns null if opening or reading throws.
	 */
	public String loadMeta(File file) {
		// Open stream to read file
		String result = null;
		try {
			FileInputStream inStream = new FileInputStream(file);
			// Get the size of the file
			int size = inStream.available();
			byte[] buffer = new byte[size];
			inStream.read(buffer);
			inStream.close();
			result = new String(buffer, "UTF-8");
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
