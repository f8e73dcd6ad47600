/*
 * An in-memory map from request URL to response data, with each item expiring 15 minutes after
 * putToCache, measured by Helpers.getTodaySGT. Expired items are removed lazily, on the lookup
 * that finds them stale.
 */
package com.galterio.helpers.cagescapade.wshelper;

import com.galterio.cagescapade.helpers.Helpers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public class WSCache extends HashMap<String, WSCache.CacheItem> {

	private static final long serialVersionUID = -7839288596462583246L;

	public static class CacheItem {
		public Object data;
		public Date expiry;
	}
	
	public Object getCachedData(String url) {
		
		Object ret = null;
		
		CacheItem ci = this.get(url);
		if (ci != null) {
			Date todaySGT = Helpers.getTodaySGT().getTime();

			// An item stays readable until the current time passes its expiry; that lookup then
			// removes it and returns null.
			if (todaySGT.after(ci.expiry)) {
				this.remove(url);
			} else {
				ret = ci.data;
			}
		}
		
		return ret;
	}
	
	public synchronized void putToCache(String url, Object data) {
		CacheItem ci = new CacheItem();
		ci.data = data;

		//Add 15 mins expiry
		Calendar expiryTime = Helpers.getTodaySGT();
		expiryTime.add(Calendar.MINUTE, 15);
		ci.expiry = expiryTime.getTime();
		this.put(url, ci);
	}
	
	public void clearCacheForKeyContaining(String key) {
		// Iterating over a copy of the keys lets entries be removed without a
		// ConcurrentModificationException. For example, key "fare/" drops every URL containing it.
		HashSet<String> toRemove = new HashSet<String>(this.keySet());
		for (String k : toRemove) {
			if (k.contains(key)) {
				this.remove(k);
			}
		}
	}
}
