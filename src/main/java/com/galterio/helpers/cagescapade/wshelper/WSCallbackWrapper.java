/*
 * Delivers one web service outcome to a WSListener. The caller sets an error, a fresh response or
 * a cached result, then runs it. run reports a non-empty error; otherwise it prefers the fresh
 * response over the cached one and routes the result to one callback, chosen by the first matching
 * substring of the URI path. Afterwards it dismisses the dialog and stores fresh, non-empty
 * results in WSHelper.cache.
 */
package com.galterio.helpers.cagescapade.wshelper;

import org.apache.http.client.methods.HttpUriRequest;
import org.holoeverywhere.app.ProgressDialog;

public class WSCallbackWrapper implements Runnable {

	private String response, cachedResult, error;
	private HttpUriRequest request;
	private WSListener callbackActivity;
	private ProgressDialog dialog;
	
	public WSCallbackWrapper(HttpUriRequest request, WSListener activity, ProgressDialog dialog) {
		this.request = request;
		this.callbackActivity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		String result = null;
		boolean addToCache = false;
		try {
			// A non-empty error takes priority, and any response that was set is then ignored.
			if (error != null && error.length() > 0) {
				callbackActivity.onWSError(error, request.getURI().toString());
			} else {
				// Only a fresh response is marked for caching, so replaying a cached result does
				// not extend its expiry.
				if (response != null) { 
					result = response;
					addToCache = true;
				} else {
					result = cachedResult;
				}
				
				try {
					// Order matters because the first match wins: a path containing both "search/"
					// and "fare/" goes to onTripIdReceived. A path that matches nothing gets no
					// callback, yet a fresh result is still cached.
					if (request.getURI().getPath().contains("promotion")) {
						callbackActivity.onGetPromotionReceived(result);
					} else if (request.getURI().getPath().contains("destination_dynamic/")) {
						callbackActivity.onGetDestinationReceived(result);
					} else if (request.getURI().getPath().contains("featured/")) {
						callbackActivity.onGetFeaturedReceived(result);
					} else if (request.getURI().getPath().contains("search/")) {
						callbackActivity.onTripIdReceived(result);
					} else if (request.getURI().getPath().contains("fare/")) {
						callbackActivity.onSearchResultsReceived(result);
					} else if (request.getURI().getPath().contains("favourite/")) {
						callbackActivity.onSaveFavReceived(result);
					} else if (request.getURI().getPath().contains("thumbsup/")) {
						callbackActivity.onSaveLikeReceived(result);
					} else if (request.getURI().getPath().contains("clue_history/")) {
						callbackActivity.onClueFoundReceived(result);
					}
				} catch (Exception e) {
					// A callback that throws is reported as a generic error, and its result is not
					// cached.
					callbackActivity.onWSError("Error encountered. Please ensure you have a valid internet connection and try again.", request.getURI().toString());
					addToCache = false;
					e.printStackTrace();
				}
			}
		} catch(Exception e) {
			callbackActivity.onWSError("Unable to access internet. Please ensure you have a valid internet connection and try again.", request.getURI().toString());
			addToCache = false;
			e.printStackTrace();
		}
		
		// The dialog is dismissed on every path, including after errors.
		if (dialog != null) {
			dialog.dismiss();
		}
		
		if (addToCache && result != null && result.length() > 0) {
			// Keyed by the full URI string, the same form passed to onWSError after the message.
			WSHelper.cache.putToCache(request.getURI().toString(), result);
		}
	}
	
	/**
	 * The setters must be called before run executes, because run reads these fields only once.
	 */
	public void setResponse(String response) {
		this.response = response;
	}
	
	public void setCachedResult(String result) {
		cachedResult = result;
	}
	
	public void setError(String error) {
		this.error = error;
	}

}
