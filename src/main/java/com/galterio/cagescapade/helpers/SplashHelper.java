/*
 * Keeps a downloadable splash image in the app's files directory and shows it in an ImageView,
 * falling back to a bundled drawable. downloadSplashScreens cancels earlier requests, then sends a
 * HEAD request carrying the Last-Modified value stored for that URL. Only a 200 reply whose
 * Last-Modified is newer leads to a GET. Once every task in the shared static list has succeeded,
 * updateSplashFiles copies each file into place and records its Last-Modified, so the next check
 * can skip an unchanged image.
 */
package com.galterio.cagescapade.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.galterio.cagescapade.Application;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.cws.phonegap.cagapp.R;
import com.google.common.io.Files;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class SplashHelper {
	private static final String SPLASH_FILENAME = "splash.jpg";
	private static final String SPLASH_PATH = "/splash_helper/";
	private static final String PREFERENCES_SPLASHLASTMODIFIED = "splash_last_modified";
	/**
	 * Holds the tasks of the current download round; updateSplashFiles saves only when all of them
	 * have succeeded, and both it and cancelAllRequests empty the list.
	 */
	private static ArrayList<SplashDownloadTask> requests = new ArrayList<SplashDownloadTask>();
	
	public static void setSplashScreen(ImageView imgView) {
		loadImage(imgView, SPLASH_FILENAME, R.drawable.splash);
	}
	
	public static void downloadSplashScreens(Context ctx, String apiUrl) {
		// Cancelling first leaves only the new task in the list, so an older round can never block
		// or join this one.
		cancelAllRequests();
		SplashDownloadTask task = new SplashDownloadTask(SPLASH_FILENAME, apiUrl);
		requests.add(task);
		download(task);
	}
	
	private static void loadImage(ImageView imgView, String splashFileName, int defaultDrawableId) {
		Drawable drawable = null;
		try {
			File splashFile = new File(getSplashDir(), splashFileName);
			// A missing file, a file that does not decode, or any exception while decoding, falls
			// back to the bundled R.drawable.splash.
			if (splashFile.exists()) {
				drawable = new BitmapDrawable(imgView.getResources(), splashFile.getAbsolutePath());
			}
		} catch (Exception e) {
		}
		if (drawable==null || ((BitmapDrawable)drawable).getBitmap()==null) {
			drawable = imgView.getResources().getDrawable(defaultDrawableId);
		}
		
		imgView.setImageDrawable(drawable);
		
		// Black is the background unless the image's top-left pixel can be read.
		int background = imgView.getResources().getColor(android.R.color.black);
		try {
			// Taking pixel (0,0) lets the background around a scaled image match the image's
			// corner colour.
			background = ((BitmapDrawable)drawable).getBitmap().getPixel(0, 0);
		} catch (Exception e) {
		}
		imgView.setBackgroundColor(background);
	}
	
	private static void download(final SplashDownloadTask task) {
		// Prefs are keyed by the URL itself; a URL never saved reads as an empty string.
		String lastModified = getPrefs().getString(task.url, "");
		Date temp = new Date(0);
		try {
			 // If the stored text does not parse, the epoch is kept, so any parsed server date
			 // counts as newer.
			 temp = DateUtils.parseDate(lastModified);
		} catch (DateParseException e1) {
		}
		final Date lastModifiedDate = temp;
		final AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setUserAgent(WSHelper.getUserAgent());
		// The stored value is sent as-is, so a server may answer 304 without a body.
		httpClient.addHeader("If-Modified-Since", lastModified);
		Log.v(SplashHelper.class.getName(), task.splashFilename+". Cached Last Modified: "+lastModified);
		task.requestHandleHead = httpClient.head(task.url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// If no last-modified header is present or it fails to parse, this stays at the
				// epoch and the comparison below cannot pass, so nothing is downloaded.
				Date responseLastModifiedDate =  new Date(0);
				for (Header h: headers) {
					if ("last-modified".equalsIgnoreCase(h.getName())) {
						try {
							task.responseLastModified = h.getValue();
							responseLastModifiedDate = DateUtils.parseDate(task.responseLastModified);
							Log.v(SplashHelper.class.getName(), task.splashFilename+". Response Last Modified: "+task.responseLastModified);
						} catch (DateParseException e) {
						}
					}
				}
				// Example: stored date at the epoch and server date after it gives compareTo -1,
				// so the file is fetched; equal dates give 0 and the fetch is skipped.
				if (statusCode==HttpStatus.SC_OK && lastModifiedDate.compareTo(responseLastModifiedDate)<0) {
					Log.v(SplashHelper.class.getName(), task.splashFilename+". We are going to download new file.");
					// FileAsyncHttpResponseHandler writes the body to a temporary file that
					// onSuccess receives.
					task.requestHandleGet = httpClient.get(task.url, new FileAsyncHttpResponseHandler(Application.getInstance()) {
						@Override
						public void onSuccess(int statusCode, Header[] headers, File file) {
							Log.v(SplashHelper.class.getName(), "Splash file downloaded at "+file.getAbsolutePath()+".");
							task.success = true;
							task.result = file;
							// This task is now marked done; the save only goes ahead if no other
							// task in the round is still pending.
							updateSplashFiles();
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Log.w(SplashHelper.class.getName(), task.splashFilename+". Fail downloading file.", error);
						}
					});
				} else {
					Log.v(SplashHelper.class.getName(), task.splashFilename+". Already has latest file.");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The async client passes a 304 reply to onFailure, which here means the cached
				// image is current.
				if (statusCode==HttpStatus.SC_NOT_MODIFIED) {
					Log.v(SplashHelper.class.getName(), task.splashFilename+". Already has latest file.");
				} else {
					Log.w(SplashHelper.class.getName(), task.splashFilename+". Fail checking HEAD.", error);
				}
			}
		});
	}
	
	private static void cancelAllRequests() {
		for (SplashDownloadTask t: requests) {
			if (t.requestHandleHead!=null) {
				// cancel(true) allows interrupting a request already running.
				t.requestHandleHead.cancel(true);
			}
			if (t.requestHandleGet!=null) {
				t.requestHandleGet.cancel(true);
			}
		}
		requests.clear();
	}
	
	/**
	 * synchronized keeps two finishing downloads from copying files and writing prefs at the same
	 * time.
	 */
	synchronized static void updateSplashFiles() {
		Iterator<SplashDownloadTask> iterator = requests.iterator();
		// only save once every pending download has finished
		while (iterator.hasNext()) {
			if (!iterator.next().success) {
				return;
			}
		}
		SharedPreferences.Editor editor = getPrefs().edit();
		for (SplashDownloadTask t: requests) {
			try {
				File splashFile = new File(getSplashDir(), t.splashFilename);
				// Files.copy overwrites any existing splash image with the downloaded file.
				Files.copy(t.result, splashFile);
				Log.v(SplashHelper.class.getName(), t.splashFilename+". Copied to "+splashFile.getAbsolutePath());
				// The date is stored only after a copy succeeds, so a failed copy leaves the old
				// date and the next check fetches again.
				editor.putString(t.url, t.responseLastModified);
			} catch (IOException e) {
				Log.e(SplashHelper.class.getName(), t.splashFilename+". Error saving image file.", e);
			}
		}
		editor.commit();
		requests.clear();
	}
	
	private static File getSplashDir() {
		File dir = new File(Application.getInstance().getFilesDir(), SPLASH_PATH);
		// mkdirs returns false when the directory already exists; the result is not needed.
		dir.mkdirs(); // makes sure directory exists
		return dir;
	}
	
	private static SharedPreferences getPrefs() {
		// A separate preferences file from Prefs, holding one Last-Modified string per splash URL.
		return Application.getInstance().getSharedPreferences(PREFERENCES_SPLASHLASTMODIFIED, Context.MODE_PRIVATE);
	}

	/**
	 * Tracks one splash download: its target file name, URL, request handles for cancelling, the
	 * Last-Modified text from HEAD, and the downloaded file once GET succeeds.
	 */
	static class SplashDownloadTask {
		boolean success = false;
		String splashFilename;
		String url;
		RequestHandle requestHandleHead;
		RequestHandle requestHandleGet;
		String responseLastModified;
		File result;
		
		public SplashDownloadTask(String splashFilename, String url) {
			this.splashFilename = splashFilename;
			this.url = url;
		}
	}
}
