/*
 * Callback for CDNHelper, called once with the url and token of a successful answer.
 */
package com.galterio.cagescapade.helpers;

/**
 * Receives the content-update address and the token that CDNHelper asks the web service for.
 */
public interface CDNListener {
	void onUrlAndTokenRecieved(String url, String token);
}
