/*
 * Handles an Apache HttpClient response for a download: a status below 300 yields the entity
 * bytes, and the Last-Modified value seen is held for getLastModified, which otherwise gives the
 * current GMT time.
 */
package com.galterio.cagescapade.downloader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Returns the body of a successful response as bytes and keeps its Last-Modified header. An error
 * status throws HttpResponseException, so no error page is saved.
 */
public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {

	/**
	 * Set only by handleResponse and never cleared, so a later response without the header keeps
	 * the earlier value.
	 */
	private String lastModified;

	@Override
	public byte[] handleResponse(HttpResponse response) throws IOException {
		StatusLine status = response.getStatusLine();
		// Redirects (3xx) fail too, not just 4xx and 5xx.
		if (status.getStatusCode() >= 300) {
			throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
		}
		Header header = response.getFirstHeader("Last-Modified");
		if (header != null) {
			lastModified = header.getValue();
		}
		return EntityUtils.toByteArray(response.getEntity());
	}

	/**
	 * Without a Last-Modified header this is the current time, in the form Downloader parses.
	 */
	public String getLastModified() {
		if (lastModified == null) {
			// Locale.US keeps English day and month names whatever the device language; no zone
			// name is appended.
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			return sdf.format(new Date());
		}
		return lastModified;
	}
}
