/*
 * Caches string or byte content across app runs. Each item's bytes go to a file in a
 * webcachehelper folder under the external cache directory, named by the MD5 hex of its id. A
 * SharedPreferences entry under the same id records the cache time, expiry time and file name,
 * joined by "----". Readers parse that entry, compare its expiry with the current time, and read
 * the file only while it is unexpired. The first getInstance call runs cleanup, which prunes
 * expired or unparseable entries and deletes files that no surviving entry names.
 */
package com.galterio.cagescapade.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.galterio.cagescapade.Application;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WebCacheHelper {
	private static WebCacheHelper instance;
	private static final String PREFERENCES_WEBCACHE = "webcache";
	/**
	 * The value is 604,800,000 ms, computed in int arithmetic, which fits within int range before
	 * it is widened to long.
	 */
	private static final long DEFAULT_EXPIRY = 7*24*60*60*1000; // 7 days by default

	private WebCacheHelper() { 
	}

	/**
	 * Cleanup runs only when the instance is first created, so stale entries are purged once per
	 * process.
	 */
	public static WebCacheHelper getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new WebCacheHelper();
			WebCacheHelper.cleanup();
			return instance;
		}
	}
	
	public void put(String uniqueId, String content) {
		put(uniqueId, content, DEFAULT_EXPIRY);
	}
	
	/**
	 * If UTF-8 encoding fails, nothing is stored and the failure is only logged.
	 */
	public void put(String uniqueId, String content, long expiryInterval) {
		try {
			put(uniqueId, content.getBytes("UTF-8"), expiryInterval);
		} catch (UnsupportedEncodingException e) {
			Log.e("WebCacheHelper", "Error putting cache " + uniqueId + ". UnsupportedEncodingException");
			e.printStackTrace();
		}
	}
	
	public void put(String uniqueId, byte[] content) {
		put(uniqueId, content, DEFAULT_EXPIRY);
	}	

	public void put(String uniqueId, byte[] content, long expiryInterval) {
		// Hashing gives any id, such as a URL, a fixed-length hex file name; the same id always
		// maps to the same file, so a repeat put overwrites it.
		String filename = Hashing.md5().hashString(uniqueId).toString();
		// getTime() returns epoch milliseconds, so the GMT zone does not affect the stored
		// numbers.
		Date d = Calendar.getInstance(TimeZone.getTimeZone("gmt")).getTime();
		String entry = makeEntry(filename, d, expiryInterval);
		
		writeToFile(filename, content);
		// The entry is committed synchronously while the file is still being written on another
		// thread, so the entry can be visible before its file exists.
		getPrefs().edit().putString(uniqueId, entry).commit();
	}

	/**
	 * True only while the entry parses and its expiry is strictly in the future; the file itself
	 * is not checked.
	 */
	public boolean contains(String uniqueId) {
		boolean ret = false;
		
		CacheItem ci = getCacheItem(uniqueId);
		if (ci != null) {
			Date now = Calendar.getInstance(TimeZone.getTimeZone("gmt")).getTime();
			if (now.getTime() < ci.expiry) {
				ret = true;
			}
		}
	
		return ret;
	}

	/**
	 * Returns the epoch-millisecond time of the put, or 0 when the entry is missing or expired.
	 */
	public long getCacheTime(String uniqueId) {
		long ret = 0;

		CacheItem ci = getCacheItem(uniqueId);
		if (ci != null) {
			Date now = Calendar.getInstance(TimeZone.getTimeZone("gmt")).getTime();
			if (now.getTime() < ci.expiry) {
				ret = ci.cachetime;
			}
		}
	
		return ret;
	}	
	
	/**
	 * Returns null when the entry is missing or expired, or when the file cannot be read.
	 */
	public String getAsString(String uniqueId) {
		String ret = null;
		
		CacheItem ci = getCacheItem(uniqueId);
		if (ci != null) {
			Date now = Calendar.getInstance(TimeZone.getTimeZone("gmt")).getTime();
			
			if (now.getTime() < ci.expiry) {
				byte[] cache = readCacheFile(ci.filename);
				if (cache != null) {
					try {
						ret = new String(cache, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.e("WebCacheHelper", "Error reading from cache " + ci.filename + ". UnsupportedEncodingException");
						e.printStackTrace();
					}
				}
			}
		}
		
		return ret;
	}
	
	//Private methods
	private static byte[] readCacheFile(String filename) {
		// Returns null when external storage is not mounted or reading the file throws.
		byte[] ret = null;
		File cacheDir = getCacheDir();
		
		if (cacheDir != null) {
			File file = new File(cacheDir, "/webcachehelper/"+filename);
			try {
				ret = ByteStreams.toByteArray(Files.newInputStreamSupplier(file));
			} catch (IOException e) {
				Log.e("WebCacheHelper", "Error reading from cache " + filename);
				e.printStackTrace();
			}
		}
		
		
		return ret;
	}

	private static void writeToFile(final String filename, final byte[] data) {
		
		// The caller returns before the bytes are written, and write errors are only logged. The
		// target folder must already exist; cleanup's mkdirs creates it.
		new Thread() {
			@Override
			public void run() {
				File cacheDir = getCacheDir();
				if (cacheDir != null) {
					File file = new File(cacheDir, "/webcachehelper/"+filename);
					try {						
						ByteStreams.write(data, Files.newOutputStreamSupplier(file));
					} catch (Exception e) {
						Log.e("WebCacheHelper", "Error writing to cache file "+filename);
						e.printStackTrace();
					}
				}				
			}
		}.start();
	}

	private static File getCacheDir() {
		// Returns null unless external storage is mounted, and callers then skip the file step.
		String extStorage = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorage)) {
			return Application.getInstance().getExternalCacheDir();
		}
		return null;
	}	
	
	private static CacheItem getCacheItem(String uniqueId) {
		CacheItem ret = null;
		
		String entry = getPrefs().getString(uniqueId, "");
		String[] params = entry.split("----");

		// An entry with fewer than three parts or non-numeric times yields null. For example,
		// "1000----604801000----abc" gives cachetime 1000, expiry 604801000 and filename abc.
		if (params.length >= 3) {
			ret = new CacheItem();
			try {
				ret.cachetime = Long.parseLong(params[0]);
				ret.expiry = Long.parseLong(params[1]);
			} catch (NumberFormatException e) {
				ret = null;
			}
			if (ret != null) {
				ret.filename = params[2];
			}
		}
		
		return ret;
	}

	private static String makeEntry(String filename, Date now, long expiryInterval) {
		long timestamp = now.getTime();
		// With a timestamp of 1000 and the default interval, expiryTime is 604801000.
		long expiryTime = timestamp + expiryInterval;
		return timestamp + "----" + expiryTime + "----" + filename;
	}
	
	/**
	 * Works in two passes: first it removes unparseable or expired preference entries, then it
	 * deletes any file not named by a surviving entry.
	 */
	private static void cleanup() {
		List<String> validFilenames = new ArrayList<String>();
		Map<String, ?> prefs = getPrefs().getAll();
		
		SharedPreferences.Editor editor = getPrefs().edit();
		
		Iterator<?> it = prefs.entrySet().iterator();
		
		while (it.hasNext()) {
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>)it.next();
			
			CacheItem cache = getCacheItem(entry.getKey());
			if (cache == null) {
				editor.remove(entry.getKey());
			} else {

				Date now = Calendar.getInstance(TimeZone.getTimeZone("gmt")).getTime();
				
				if (now.getTime() >= cache.expiry) {
					editor.remove(entry.getKey());
				} else {
					validFilenames.add(cache.filename);
				}
			}
		}

		// The removals are committed before any files are deleted, so the preferences never point
		// at files that cleanup has removed.
		editor.commit();
		
		File cacheDir = getCacheDir();
		if (cacheDir != null) {
			File dir = new File(cacheDir, "/webcachehelper/");
			// This is the only place the webcachehelper folder is created, and writeToFile depends
			// on it existing.
			dir.mkdirs();
			
			File[] listOfFiles = dir.listFiles(); 
		
			for (File file : listOfFiles) {
			    if (!validFilenames.contains(file.getName())) {
			    	file.delete();
			    }
			}
		}
	}
	
	private static SharedPreferences getPrefs() {
		return Application.getInstance().getSharedPreferences(PREFERENCES_WEBCACHE, Context.MODE_PRIVATE);
	}
	
	/**
	 * Both times are epoch milliseconds; filename is the MD5 hex name of the file inside the
	 * webcachehelper folder.
	 */
	private static class CacheItem {
		public long cachetime;
		public long expiry;
		public String filename;
	}
}
