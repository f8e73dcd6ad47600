/*
 * Implementers must supply every callback, including those for request kinds they never send;
 * onWSError also receives the URL that failed.
 */
package com.galterio.helpers.cagescapade.wshelper;

/**
 * Receives web-service results on the UI thread. Each String is the raw response body.
 */
public interface WSListener {

	public void onWSError(String message, String url);

	public void onGetPromotionReceived(String result);

	public void onGetDestinationReceived(String result);

	public void onGetFeaturedReceived(String result);

	public void onTripIdReceived(String result);

	public void onSearchResultsReceived(String result);

	public void onSaveFavReceived(String result);

	public void onSaveLikeReceived(String result);

	public void onClueFoundReceived(String result);
}
